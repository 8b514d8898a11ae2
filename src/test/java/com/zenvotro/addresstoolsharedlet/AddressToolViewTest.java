package com.zenvotro.addresstoolsharedlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvotro.host.MeetingWebServer;
import com.zenvotro.host.SharedletHost;
import com.zenvotro.sharedlet.LauncherService;
import com.zenvotro.sharedlet.PersistentStoreService;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Runs the view as the host stand-in joins it, against the meeting web server stand-in.
public class AddressToolViewTest {
  static final String WEB = "http://www.example.com/";
  static final long INDEX_TIME = 1165838400000L;

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  MeetingWebServer server;
  PersistentStoreService store;
  Vector launched = new Vector();
  AddressToolView view;
  File agenda, slides; // the presenter's paths, as the index gives them

  void start(String userID) throws Exception {
    File www = tmp.newFolder("www");
    File meeting = new File(www, "meetings/m1");
    meeting.mkdirs();
    write(new File(meeting, "agenda.txt"), "Agenda: figures");
    write(new File(meeting, "slides notes.txt"), "Slides: costs");
    agenda = new File(tmp.getRoot(), "presenter/agenda.txt");
    slides = new File(tmp.getRoot(), "presenter/slides notes.txt");
    write(new File(meeting, "index.xml"), "<Documents>" + file("agenda.txt", agenda, 15) + file("slides notes.txt", slides, 13)
        + "<URL><Name>" + WEB + "</Name><Visible>Yes</Visible></URL></Documents>");
    server = new MeetingWebServer(www, "alice", "secret");
    store = new PersistentStoreService(tmp.newFolder("store"));
    view = (AddressToolView) SharedletHost.start(server, "m1", userID, new LauncherService() {
      public boolean launch(URL url) {
        launched.addElement(url.getPath());
        return super.launch(url);
      }
    }, store);
  }

  static String file(String name, File path, int size) {
    return "<File><Name>" + name + "</Name><Path>" + path + "</Path><Visible>Yes</Visible><LastModified>"
        + INDEX_TIME + "</LastModified><Size>" + size + "</Size></File>";
  }

  static void write(File f, String text) throws Exception {
    f.getParentFile().mkdirs();
    FileOutputStream out = new FileOutputStream(f);
    out.write(text.getBytes("UTF-8"));
    out.close();
  }

  static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), "UTF-8");
  }

  @After
  public void stop() {
    java.awt.Window[] windows = java.awt.Window.getWindows();
    for (int i = 0; i < windows.length; i++) {
      windows[i].dispose();
    }
    if (server != null) {
      server.stop();
    }
  }

  @Test
  public void listsTheIndexAndFindsTheMissingFiles() throws Exception {
    start("alice");
    MyComboBox box = view.m_addressComboBox;
    assertEquals(3, box.getElementCount());
    assertEquals(agenda.getPath(), box.getElementAt(0));
    assertEquals(slides.getPath(), box.getElementAt(1));
    assertEquals(WEB, box.getElementAt(2));
    assertTrue(view.m_nextButton.isEnabled());
    assertEquals(agenda.getPath(), view.m_nextButton.getToolTipText());
    assertEquals(2, view.m_missingFilesVector.size());
    assertTrue(view.m_selectDownloadDialog.isVisible());
  }

  @Test
  public void aRefusedCredentialLeavesTheListEmpty() throws Exception {
    start("mallory");
    assertEquals(0, view.m_addressComboBox.getElementCount());
    assertFalse(view.m_nextButton.isEnabled());
  }
}
