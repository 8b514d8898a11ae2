// Stand-in for the Zenvotro host's SharedletView: a view that the host shows and activates.
package com.zenvotro.sharedlet;

public interface SharedletView {
  void activate();

  void deactivate();

  String getID();

  String getSharedletMIME();

  SharedletViewRenderer getRenderer(String mimeType);
}
