// Stand-in for the Zenvotro host's naming context: the services and session parameters
// that the host binds and a sharedlet looks up.
package com.zenvotro.naming;

import java.util.Hashtable;

public class Context {
  private Hashtable bindings = new Hashtable();

  public void bind(String name, Object value) {
    bindings.put(name, value);
  }

  public Object lookup(String name) throws NamingException {
    Object value = bindings.get(name);
    if (value == null) {
      throw new NamingException(name);
    }
    return value;
  }
}
