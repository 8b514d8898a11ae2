// Stand-in for Netscape's netscape.security.PrivilegeManager, which only Netscape's Java VM
// has; the view calls it only there (AppletSecurity.isNetscape()), so here it grants nothing.
package netscape.security;

public class PrivilegeManager {
  /**
   * Empty body never throws, unlike Netscape's, which throws when refused.
   */
  public static void enablePrivilege(String privilege) {
  }
}
