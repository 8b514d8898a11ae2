// Stand-in for the Zenvotro host's SharedletRCUtil: keeps the roles that a sharedlet declares,
// which the host lists; the capabilities it declares are taken and not used here.
package com.zenvotro.sharedlet;

import java.util.Vector;

public class SharedletRCUtil {
  private Vector roles = new Vector();

  public void setCapabilities(String capabilities) {
  }

  public void setModeratable(String name, String capability) {
  }

  public void setRole(String role, String capabilities, String viewID) {
    roles.addElement(role);
  }

  public Vector getRoles() {
    return roles;
  }
}
