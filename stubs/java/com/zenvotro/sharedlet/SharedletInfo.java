// Stand-in for the Zenvotro host's SharedletInfo: what a sharedlet tells its host about itself.
package com.zenvotro.sharedlet;

import java.util.Vector;

public interface SharedletInfo {
  String getDescription();

  String getMIMEType();

  double getVersion();

  Vector getViewInfos();

  Vector getLogicInfos();

  String[] getSupportedDocumentTypes();
}
