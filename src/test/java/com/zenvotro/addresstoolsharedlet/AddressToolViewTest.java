/*
 * Drives AddressToolView end to end: start writes a meeting folder holding two files and an index
 * that lists them plus one web address, starts a local web server that accepts only user alice,
 * and has SharedletHost create, show and activate the view. Tests then call the view's handlers
 * directly and check its fields, the files on disk, the persistent store and the paths handed to
 * the launcher. The naming context is static and shared by all tests, so each start rebinds every
 * service and session parameter before the view is created. After each test, stop disposes the
 * showing windows and stops the server.
 */
package com.zenvotro.addresstoolsharedlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvotro.host.MeetingWebServer;
import com.zenvotro.host.SharedletHost;
import com.zenvotro.naming.ContextManager;
import com.zenvotro.sharedlet.CapabilitiesManager;
import com.zenvotro.sharedlet.LauncherService;
import com.zenvotro.sharedlet.PersistentStoreService;
import com.zenvotro.util.misc.FileDocument;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JToolTip;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Runs the view as the host stand-in joins it, against the meeting web server stand-in.
public class AddressToolViewTest {
  /**
   * The index's one web address, listed third after the two files.
   */
  static final String WEB = "http://www.example.com/";
  /**
   * Written as each file's LastModified in the index and used to age a local copy relative to it.
   */
  static final long INDEX_TIME = 1165838400000L;

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  MeetingWebServer server;
  PersistentStoreService store;
  /**
   * Path of each URL the view asks the launcher to open, in call order; tests read the last one.
   */
  Vector launched = new Vector();
  AddressToolView view;
  File agenda, slides; // the presenter's paths, as the index gives them

  /**
   * The server always accepts alice, so any other userID fails HTTP Basic authentication against
   * it.
   */
  void start(String userID) throws Exception {
    File www = tmp.newFolder("www");
    File meeting = new File(www, "meetings/m1");
    meeting.mkdirs();
    write(new File(meeting, "agenda.txt"), "Agenda: figures");
    write(new File(meeting, "slides notes.txt"), "Slides: costs");
    agenda = new File(tmp.getRoot(), "presenter/agenda.txt");
    slides = new File(tmp.getRoot(), "presenter/slides notes.txt");
    // The sizes 15 and 13 are the UTF-8 byte lengths of "Agenda: figures" and "Slides: costs". The
    // presenter paths are never created here, so both files start out missing unless a test writes
    // them first.
    write(new File(meeting, "index.xml"), "<Documents>" + file("agenda.txt", agenda, 15) + file("slides notes.txt", slides, 13)
        + "<URL><Name>" + WEB + "</Name><Visible>Yes</Visible></URL></Documents>");
    server = new MeetingWebServer(www, "alice", "secret");
    store = new PersistentStoreService(tmp.newFolder("store"));
    // The launcher records the path and then delegates, so launch still answers whether that file
    // exists.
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

  void command(String command) {
    view.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
  }

  /**
   * A release at (2, 2) with one click, time 0 and no modifiers, passed straight to the view's
   * handlers rather than dispatched.
   */
  static MouseEvent releasedInside(JButton button) {
    return new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1, false);
  }

  /**
   * Polls every 50 ms for at most 200 rounds, about 10 s, because the download finishes off the
   * test thread.
   */
  void awaitDownload() throws Exception {
    for (int i = 0; i < 200 && view.m_downloadCompleteDialog == null; i++) {
      Thread.sleep(50);
    }
    assertTrue(view.m_downloadCompleteDialog.isVisible());
  }

  /**
   * Selects the dialog's second radio button and types the folder into its text field.
   */
  void typeDirectory(String directory) {
    view.m_selectDownloadDialog.jRadioButton2.setSelected(true);
    view.m_selectDownloadDialog.jTextField1.setText(directory);
  }

  /**
   * Walks every window depth first and returns the text of the first showing JToolTip, or null if
   * none is showing.
   */
  static String shownTip() {
    String tip = null;
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length && tip == null; i++) {
      tip = shownTip(windows[i]);
    }
    return tip;
  }

  static String shownTip(Component c) {
    if (c instanceof JToolTip && c.isShowing()) {
      return ((JToolTip) c).getTipText();
    }
    Component[] children = c instanceof Container ? ((Container) c).getComponents() : new Component[0];
    for (int i = 0; i < children.length; i++) {
      String tip = shownTip(children[i]);
      if (tip != null) {
        return tip;
      }
    }
    return null;
  }

  @After
  public void stop() {
    // Only showing windows are disposed, so dialogs left by one test can't be found by shownTip in
    // the next.
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++) {
      if (windows[i].isShowing()) {
        windows[i].dispose();
      }
    }
    if (server != null) {
      server.stop();
    }
  }

  @Test
  public void listsTheIndexAndFindsTheMissingFiles() throws Exception {
    start("alice");
    MyComboBox box = view.m_addressComboBox;
    // Entries keep index order: agenda, slides, then the web address.
    assertEquals(3, box.getElementCount());
    assertEquals(agenda.getPath(), box.getElementAt(0));
    assertEquals(slides.getPath(), box.getElementAt(1));
    assertEquals(WEB, box.getElementAt(2));
    assertTrue(view.m_nextButton.isEnabled());
    // Before anything is opened, the next button's tip names the first document.
    assertEquals(agenda.getPath(), view.m_nextButton.getToolTipText());
    // Neither presenter path exists, so both files count as missing and the download dialog opens
    // on start.
    assertEquals(2, view.m_missingFilesVector.size());
    assertTrue(view.m_selectDownloadDialog.isVisible());
  }

  @Test
  public void aRefusedCredentialLeavesTheListEmpty() throws Exception {
    // mallory's credentials get 401 from the server, so nothing is listed and next stays disabled.
    start("mallory");
    assertEquals(0, view.m_addressComboBox.getElementCount());
    assertFalse(view.m_nextButton.isEnabled());

    File reply = tmp.newFile("empty-password-reply");
    // This binding persists in the shared context until the next start rebinds passwordURL; the
    // empty file gives an empty reply.
    ContextManager.getInitialContext().bind("session_param/passwordURL", reply.toURI().toString());
    view = (AddressToolView) new AddressToolViewInfo().createView();
    // The Host role set by start is still in the shared CapabilitiesManager, so the download
    // button stays at index 0.
    assertEquals(0, view.getComponentIndex(view.m_downloadButton));
    assertEquals(0, view.m_addressComboBox.getElementCount());
  }

  @Test
  public void downloadsEveryMissingFileToTheTemporaryFolder() throws Exception {
    start("alice");
    command("Download");
    awaitDownload();
    // With default settings both files go to the store's temporary folder.
    String folder = store.getTemporaryFileRoot();
    assertEquals("Agenda: figures", read(new File(folder, "agenda.txt")));
    assertEquals("Slides: costs", read(new File(folder, "slides notes.txt")));
    // The key is the meeting ID, a dot and the file name; its value is the folder the file was
    // saved to.
    assertEquals(folder, store.getParameter("m1.slides notes.txt"));

    // Both files are now present, so another download finds nothing missing.
    view.m_downloadButton_mouseReleased(releasedInside(view.m_downloadButton));
    assertTrue(view.m_noMissingFileDialog.isVisible());
  }

  @Test
  public void advancedModeInvalidFolderAndCancel() throws Exception {
    start("alice");
    File folder = tmp.newFolder("chosen");
    command("Advanced");
    // A folder that does not exist opens the invalid folder dialog and writes nothing.
    typeDirectory(new File(folder, "none").getPath());
    command("Download");
    assertTrue(view.m_invalidDirDialog.isVisible());
    assertEquals(0, folder.list().length);

    typeDirectory(folder.getPath());
    // Unchecking the first box leaves only the slides file to download, hence one file in the
    // folder.
    view.m_selectDownloadDialog.checkBoxes[0].setSelected(false);
    command("Download");
    awaitDownload();
    assertEquals(1, folder.list().length);
    assertEquals("Slides: costs", read(new File(folder, "slides notes.txt")));

    view.m_downloadButton_mouseReleased(releasedInside(view.m_downloadButton));
    // agenda was never downloaded, so it is still the one missing file.
    assertEquals(1, view.m_missingFilesVector.size());
    command("Cancel");
    assertNull(view.m_selectDownloadDialog);
    assertEquals(1, folder.list().length);
    // Cancel drops the dialog and neither downloads nor records agenda.
    assertNull(store.getParameter("m1.agenda.txt"));
  }

  @Test
  public void anOlderLocalCopyIsMissingANewerOneIsLaunched() throws Exception {
    File local = new File(tmp.getRoot(), "presenter");
    // Written now, so agenda's local copy is newer than INDEX_TIME and counts as present.
    write(new File(local, "agenda.txt"), "local agenda");
    write(new File(local, "slides notes.txt"), "old slides");
    // One second older than the index says, so slides counts as missing.
    new File(local, "slides notes.txt").setLastModified(INDEX_TIME - 1000);
    start("alice");
    assertEquals(1, view.m_missingFilesVector.size());
    assertEquals("slides notes.txt", ((FileDocument) view.m_missingFilesVector.elementAt(0)).getName());

    view.m_nextButton_mouseReleased(releasedInside(view.m_nextButton));
    // agenda is present, so its presenter path is launched without a download.
    assertEquals(agenda.getPath(), launched.lastElement());
  }

  @Test
  public void nextAndPreviousOpenEachDocument() throws Exception {
    start("alice");
    view.m_nextButton_mouseReleased(releasedInside(view.m_nextButton));
    // Opening the first document leaves previous disabled; the tips name the neighbours.
    assertFalse(view.m_previousButton.isEnabled());
    assertEquals(slides.getPath(), view.m_nextButton.getToolTipText());
    // Only the document being opened is offered for download.
    assertEquals(1, view.m_selectDownloadDialog.getSelectedFiles().size());
    command("Download");
    awaitDownload();
    assertEquals(new File(store.getTemporaryFileRoot(), "agenda.txt").getPath(), launched.lastElement());

    view.m_nextButton_mouseReleased(releasedInside(view.m_nextButton));
    command("Cancel");
    // Cancelling on slides does not stop next from moving on to the web address, the last entry.
    view.m_nextButton_mouseReleased(releasedInside(view.m_nextButton));
    assertFalse(view.m_nextButton.isEnabled());
    assertEquals(slides.getPath(), view.m_previousButton.getToolTipText());
    // A web address is opened through a file whose text holds "URL=" followed by the address.
    assertTrue(read(new File((String) launched.lastElement())).contains("URL=" + WEB));

    // Back to slides: next's tip names the web address and previous's tip names agenda.
    view.m_previousButton_mouseReleased(releasedInside(view.m_previousButton));
    assertTrue(view.m_nextButton.isEnabled());
    assertEquals(WEB, view.m_nextButton.getToolTipText());
    assertEquals(agenda.getPath(), view.m_previousButton.getToolTipText());
  }

  @Test
  public void aTypedAddressIsInsertedAfterTheCurrentOneAndOpened() throws Exception {
    start("alice");
    // Moves to index 0, agenda, so the typed address goes in right after it.
    view.m_nextButton_mouseReleased(releasedInside(view.m_nextButton));
    view.m_addressComboBox.jTextField1.setText("http://typed.example.org/");
    view.m_addressComboBox.jTextField1.postActionEvent();
    assertEquals("http://typed.example.org/", view.m_addressComboBox.getElementAt(1));
    // Three index entries plus the typed one.
    assertEquals(4, view.m_documentsVector.size());
    assertEquals(1, view.m_addressComboBox.getSelectedIndex());
    assertTrue(read(new File((String) launched.lastElement())).contains("URL=http://typed.example.org/"));
  }

  @Test
  public void onlyTheHostKeepsTheDownloadButtonAndTheList() throws Exception {
    start("alice");
    CapabilitiesManager roles =
        (CapabilitiesManager) ContextManager.getInitialContext().lookup("services/CapabilitiesManager");
    // setRole notifies the view; as a Participant it loses the download button and the list.
    roles.setRole(AddressToolSharedletInfo.g_sharedletMIME, "Participant");
    assertEquals(-1, view.getComponentIndex(view.m_downloadButton));
    assertEquals(0, view.m_addressComboBox.getElementCount());
    assertFalse(view.m_nextButton.isEnabled());

    roles.setRole(AddressToolSharedletInfo.g_sharedletMIME, "Host");
    // Setting Host twice checks that a repeated role neither duplicates the button nor lists the
    // index twice: three entries, not six.
    roles.setRole(AddressToolSharedletInfo.g_sharedletMIME, "Host");
    assertEquals(0, view.getComponentIndex(view.m_downloadButton));
    assertEquals(3, view.m_addressComboBox.getElementCount());
  }

  @Test
  public void deactivateClosesTheDialogs() throws Exception {
    start("alice");
    // The dialog shown on start is still open, so the folder can be typed without choosing
    // Advanced.
    typeDirectory(new File(tmp.getRoot(), "none").getPath());
    command("Download");
    assertTrue(view.m_invalidDirDialog.isVisible());
    view.deactivate();
    assertFalse(view.m_invalidDirDialog.isVisible());
    assertFalse(view.m_selectDownloadDialog.isVisible());
  }

  @Test
  public void aButtonsTipShowsAfterTheDelay() throws Exception {
    start("alice");
    JButton next = view.m_nextButton;
    // Dispatched to the button's own listeners; the tip timers then run on the event thread while
    // this thread sleeps.
    next.dispatchEvent(new MouseEvent(next, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, 5, 5, 0, false));
    Thread.sleep(1000);
    // No tip yet after 1 s, but one by 2.5 s, naming agenda.
    assertNull(shownTip());
    Thread.sleep(1500);
    assertEquals(agenda.getPath(), shownTip());
  }
}
