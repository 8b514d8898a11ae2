/*
 * Acts as a factory that gives the sharedlet framework an AddressToolView on request.
 */
package com.zenvotro.addresstoolsharedlet;

import com.zenvotro.sharedlet.SharedletView;
import com.zenvotro.sharedlet.SharedletViewInfo;

public class AddressToolViewInfo
    implements SharedletViewInfo {

  public SharedletView createView() {
    // Each call builds a new view; none is cached or reused.
    return new AddressToolView();
  }
}
