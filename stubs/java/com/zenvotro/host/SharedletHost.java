// Stand-in for the Zenvotro meeting client, the host program that loads a sharedlet: it binds
// the services and the session parameters, creates the Address Tool's view through its view
// info, shows it in a window beside a chooser of the sharedlet's roles and activates it.
// Arguments: web root, meeting ID, user ID, password (defaults: the sample meeting).
package com.zenvotro.host;

import com.zenvotro.addresstoolsharedlet.AddressToolSharedletInfo;
import com.zenvotro.naming.Context;
import com.zenvotro.naming.ContextManager;
import com.zenvotro.sharedlet.CapabilitiesManager;
import com.zenvotro.sharedlet.LauncherService;
import com.zenvotro.sharedlet.PersistentStoreService;
import com.zenvotro.sharedlet.SharedletView;
import com.zenvotro.sharedlet.SharedletViewInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JFrame;

public class SharedletHost {
  public static void main(String[] args) throws Exception {
    String webRoot = args.length > 0 ? args[0] : "stubs/www";
    String meetingID = args.length > 1 ? args[1] : "demo";
    String userID = args.length > 2 ? args[2] : "guest";
    String password = args.length > 3 ? args[3] : "zenvotro";
    MeetingWebServer server = new MeetingWebServer(new File(webRoot), userID, password);
    PersistentStoreService store = new PersistentStoreService(
        new File(System.getProperty("user.home"), ".zenvotro"));
    start(server, meetingID, userID, new LauncherService(), store);
  }

  public static SharedletView start(MeetingWebServer server, String meetingID, String userID,
      LauncherService launcherService, PersistentStoreService store) {
    final String mime = AddressToolSharedletInfo.g_sharedletMIME;
    final CapabilitiesManager capabilitiesManager = new CapabilitiesManager();
    capabilitiesManager.setRole(mime, "Host");
    String webServer = "http://127.0.0.1:" + server.getPort();
    Context env = ContextManager.getInitialContext();
    env.bind("services/LauncherService", launcherService);
    env.bind("services/CapabilitiesManager", capabilitiesManager);
    env.bind("services/PersistentStoreService", store);
    env.bind("session_param/webServer", webServer);
    env.bind("session_param/passwordURL", webServer + "/password");
    env.bind("session_param/meetingDir", "/meetings");
    env.bind("session_param/meetingID", meetingID);
    env.bind("session_param/user.ID", userID);

    AddressToolSharedletInfo info = new AddressToolSharedletInfo();
    final SharedletView view = ((SharedletViewInfo) info.getViewInfos().elementAt(0)).createView();

    final JComboBox roles = new JComboBox(info.getRoles());
    roles.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        capabilitiesManager.setRole(mime, (String) roles.getSelectedItem());
      }
    });
    JFrame frame = new JFrame(info.getDescription());
    frame.getContentPane().add((Component) view.getRenderer("application/java").getRendering(),
        BorderLayout.CENTER);
    frame.getContentPane().add(roles, BorderLayout.EAST);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        view.deactivate();
        System.exit(0);
      }
    });
    frame.pack();
    frame.setVisible(true);
    view.activate();
    return view;
  }
}
