// Stand-in for the Zenvotro host's CapabilitiesManager: the user's role in each sharedlet,
// which the host sets and every listener is told of.
package com.zenvotro.sharedlet;

import java.util.Hashtable;
import java.util.Vector;

public class CapabilitiesManager {
  private Hashtable roles = new Hashtable();
  private Vector listeners = new Vector();

  public String getRole(String mime) {
    return (String) roles.get(mime);
  }

  public void setRole(String mime, String role) {
    roles.put(mime, role);
    for (int i = 0; i < listeners.size(); i++) {
      ((CapabilityListener) listeners.elementAt(i)).roleChanged(role);
    }
  }

  public void addCapabilityListener(CapabilityListener listener) {
    listeners.addElement(listener);
  }
}
