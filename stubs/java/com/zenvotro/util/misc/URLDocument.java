// Stand-in for the Zenvotro client library's URLDocument: a web address in a meeting.
package com.zenvotro.util.misc;

public class URLDocument extends MeetingDocument {
  public URLDocument(String name) {
    this(name, false);
  }

  public URLDocument(String name, boolean prepared) {
    super(name, prepared);
  }

  public boolean isFile() {
    return false;
  }
}
