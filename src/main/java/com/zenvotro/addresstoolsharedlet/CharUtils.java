package com.zenvotro.addresstoolsharedlet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CharUtils {

  // Encodes a document's name for a URL path: "slides notes.txt" becomes "slides%20notes.txt"
  public static String convertString(String s) {
    try {
      return URLEncoder.encode(s, "UTF-8").replaceAll("\\+", "%20");
    }
    catch (UnsupportedEncodingException e) {
      return s;
    }
  }
}
