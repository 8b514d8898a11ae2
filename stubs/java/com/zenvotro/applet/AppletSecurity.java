// Stand-in for the Zenvotro client library's AppletSecurity: tells whether the code runs in
// Netscape's Java VM.
package com.zenvotro.applet;

public class AppletSecurity {
  public static boolean isNetscape() {
    return System.getProperty("java.vendor", "").startsWith("Netscape");
  }
}
