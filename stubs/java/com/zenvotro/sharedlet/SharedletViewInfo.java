// Stand-in for the Zenvotro host's SharedletViewInfo: the host creates a sharedlet's view with it.
package com.zenvotro.sharedlet;

public interface SharedletViewInfo {
  SharedletView createView();
}
