// Stand-in for the Zenvotro host's ContextManager: hands out its one initial context.
package com.zenvotro.naming;

public class ContextManager {
  private static Context initialContext = new Context();

  public static Context getInitialContext() {
    return initialContext;
  }
}
