// Stand-in for the Zenvotro client library's FileDocument: a file in a meeting, either prepared
// on the meeting's web server or picked on this machine.
package com.zenvotro.util.misc;

public class FileDocument extends MeetingDocument {
  private String path;
  private long lastModified;
  private long size;

  public FileDocument(String name, String path, long lastModified, long size) {
    this(name, path, true, lastModified, size, true);
  }

  public FileDocument(String name, String path, boolean visible, long lastModified, long size,
      boolean prepared) {
    super(name, prepared);
    this.path = path;
    this.lastModified = lastModified;
    this.size = size;
  }

  public boolean isFile() {
    return true;
  }

  public String getpath() {
    return path;
  }

  public long getLastModified() {
    return lastModified;
  }

  public void setLastModified(long lastModified) {
    this.lastModified = lastModified;
  }

  public long getSize() {
    return size;
  }
}
