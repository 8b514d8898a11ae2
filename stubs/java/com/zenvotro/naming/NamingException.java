// Stand-in for the Zenvotro host's naming service: a name that is not bound.
package com.zenvotro.naming;

public class NamingException extends Exception {
  public NamingException(String name) {
    super("Name not bound: " + name);
  }
}
