// Stand-in for the Zenvotro host's LauncherService, which opens a document in the application
// the machine has for it. It cannot open applications here: it logs the URL it was asked to
// open and answers whether that file exists.
package com.zenvotro.sharedlet;

import com.zenvotro.util.misc.LogManager;

import java.io.File;
import java.net.URL;

public class LauncherService {
  public boolean launch(URL url) {
    LogManager.log("LauncherService", "Launch " + url);
    return new File(url.getPath()).exists();
  }
}
