// Stand-in for the Zenvotro client library's LogManager: prints each message with its category.
package com.zenvotro.util.misc;

public class LogManager {
  public static void log(String category, String message) {
    System.out.println("[" + category + "] " + message);
  }

  public static void warn(String category, String message) {
    System.err.println("[" + category + "] WARNING: " + message);
  }

  public static void err(String category, String message) {
    System.err.println("[" + category + "] ERROR: " + message);
  }

  public static void err(String category, String message, Throwable t) {
    err(category, message + ": " + t);
  }
}
