/*
 * Describes the address tool sharedlet: a MIME type, description, version 1.0, one view info and
 * no logic infos, with the constructor registering a navigate capability and per-role settings
 * through inherited setters.
 */
package com.zenvotro.addresstoolsharedlet;

import com.zenvotro.sharedlet.SharedletInfo;
import com.zenvotro.sharedlet.SharedletRCUtil;

import java.util.Vector;

public class AddressToolSharedletInfo
    extends SharedletRCUtil
    implements SharedletInfo {
  public static String g_sharedletMIME =
      "application/x-sharedlet-addresstool";
  /**
   * Returned itself, not copied, by getSupportedDocumentTypes.
   */
  private static final String[] supportedDocumentTypes = {""};

  private Vector viewInfos = new Vector();
  /**
   * Never filled here, so getLogicInfos yields an empty Vector.
   */
  private Vector logicInfos = new Vector();

  public AddressToolSharedletInfo() {
    viewInfos.addElement(new AddressToolViewInfo());

    setCapabilities("navigate");
    setModeratable("Navigate", "navigate");
    // Host and Presenter get navigate here, while Participant below gets empty strings.
    setRole("Host", "navigate", "Address Tool");
    setRole("Presenter", "navigate", "Address Tool");
    setRole("Participant", "", "");
  }

  public String getDescription() {
    return "Session Address Tool";
  }

  public String getMIMEType() {
    return g_sharedletMIME;

  }

  public double getVersion() {
    return 1.0d;
  }

  public Vector getViewInfos() {
    return viewInfos;

  }

  public Vector getLogicInfos() {
    return logicInfos;

  }

  public String[] getSupportedDocumentTypes() {
    return supportedDocumentTypes;
  }
}
