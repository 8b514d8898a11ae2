// Stand-in for the Zenvotro host's SharedletRCUtil: keeps the capabilities, the moderatable
// capabilities and the roles that a sharedlet declares.
package com.zenvotro.sharedlet;

import java.util.Hashtable;
import java.util.Vector;

public class SharedletRCUtil {
  private String capabilities = "";
  private Hashtable moderatables = new Hashtable();
  private Vector roles = new Vector();
  private Hashtable roleCapabilities = new Hashtable();

  public void setCapabilities(String capabilities) {
    this.capabilities = capabilities;
  }

  public void setModeratable(String name, String capability) {
    moderatables.put(name, capability);
  }

  public void setRole(String role, String capabilities, String viewID) {
    roles.addElement(role);
    roleCapabilities.put(role, capabilities);
  }

  public Vector getRoles() {
    return roles;
  }
}
