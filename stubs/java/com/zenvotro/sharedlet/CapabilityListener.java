// Stand-in for the Zenvotro host's CapabilityListener: told of capability and role changes.
package com.zenvotro.sharedlet;

import com.zenvotro.concepts.UserID;

public interface CapabilityListener {
  void remoteCapabilityChanged(String name, boolean value, UserID user);

  void capabilityChanged(String name, boolean value);

  void roleChanged(String newRole);
}
