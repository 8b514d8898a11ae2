// Stand-in for the Zenvotro host's PersistentStoreService: parameters that last between runs,
// kept in a properties file in its folder, and a folder for temporary files inside it.
package com.zenvotro.sharedlet;

import com.zenvotro.util.misc.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PersistentStoreService {
  private File folder;
  private File propertiesFile;
  private Properties parameters = new Properties();

  public PersistentStoreService(File folder) {
    this.folder = folder;
    folder.mkdirs();
    propertiesFile = new File(folder, "parameters.properties");
    try {
      if (propertiesFile.exists()) {
        FileInputStream in = new FileInputStream(propertiesFile);
        parameters.load(in);
        in.close();
      }
    } catch (IOException e) {
      LogManager.err("PersistentStoreService", "Unable to read " + propertiesFile, e);
    }
  }

  public synchronized String getParameter(String name) {
    return parameters.getProperty(name);
  }

  public synchronized void setParameter(String name, String value) {
    if (value == null) {
      parameters.remove(name);
    } else {
      parameters.setProperty(name, value);
    }
    try {
      FileOutputStream out = new FileOutputStream(propertiesFile);
      parameters.store(out, "Zenvotro persistent store");
      out.close();
    } catch (IOException e) {
      LogManager.err("PersistentStoreService", "Unable to write " + propertiesFile, e);
    }
  }

  public String getTemporaryFileRoot() {
    File root = new File(folder, "temp");
    root.mkdirs();
    return root.getAbsolutePath();
  }

  public File createTemporaryFile(String name) throws IOException {
    int dot = name.lastIndexOf('.');
    String prefix = dot > 0 ? name.substring(0, dot) : name;
    String suffix = dot > 0 ? name.substring(dot) : null;
    return File.createTempFile(prefix, suffix, new File(getTemporaryFileRoot()));
  }
}
