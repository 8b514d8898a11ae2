// Stand-in for the Zenvotro client library's MeetingDocument: a document listed in a meeting.
package com.zenvotro.util.misc;

public abstract class MeetingDocument {
  private String name;
  private boolean prepared;

  protected MeetingDocument(String name, boolean prepared) {
    this.name = name;
    this.prepared = prepared;
  }

  public String getName() {
    return name;
  }

  public boolean isPrepared() {
    return prepared;
  }

  public abstract boolean isFile();
}
