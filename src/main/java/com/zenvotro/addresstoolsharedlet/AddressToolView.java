/*
 * A shared toolbar that lets a meeting participant step through, open and download the meeting's
 * documents. At construction it reads session parameters and a password, fetches the meeting's
 * index.xml over HTTP and fills the address combo box and a parallel document vector from it.
 * Choosing an entry, whether by combo, Previous/Next or Browse, ends in updateSelection. That
 * method launches a current local copy, asks to download a stale or missing prepared file, or
 * wraps a web address in a temporary .url shortcut and launches that. Downloads run on a
 * background thread with a progress monitor, and each file's download directory is saved in the
 * persistent store so later lookups can find it.
 */
package com.zenvotro.addresstoolsharedlet;

import com.zenvotro.applet.AppletSecurity;
import com.zenvotro.concepts.UserID;
import com.zenvotro.naming.Context;
import com.zenvotro.naming.ContextManager;
import com.zenvotro.naming.NamingException;
import com.zenvotro.sharedlet.CapabilitiesManager;
import com.zenvotro.sharedlet.CapabilityListener;
import com.zenvotro.sharedlet.JavaViewRenderer;
import com.zenvotro.sharedlet.LauncherService;
import com.zenvotro.sharedlet.PersistentStoreService;
import com.zenvotro.sharedlet.SharedletView;
import com.zenvotro.sharedlet.SharedletViewRenderer;
import com.zenvotro.util.io.StreamUtil;
import com.zenvotro.util.misc.FileDocument;
import com.zenvotro.util.misc.LogManager;
import com.zenvotro.util.misc.MeetingDocument;
import com.zenvotro.util.misc.URLDocument;
import com.zenvotro.util.ui.ZenvotroFileChooser;
import com.zenvotro.util.ui.ZenvotroMessageDialog;
import com.zenvotro.util.ui.ZenvotroToolTipManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import netscape.security.PrivilegeManager;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.www.http.HttpCredential;
import org.w3c.www.http.HttpFactory;
import org.w3c.www.protocol.http.HttpException;
import org.w3c.www.protocol.http.HttpManager;
import org.w3c.www.protocol.http.Reply;
import org.w3c.www.protocol.http.Request;

/**
 * Acts as its own view, renderer, capability listener and listener for the download dialog's
 * buttons, so the dialog's Cancel/Advanced/Download commands arrive in actionPerformed below.
 */
public class AddressToolView extends JToolBar
	implements SharedletView, SharedletViewRenderer, CapabilityListener, ActionListener {
	private ZenvotroToolTipManager zenvotroToolTips;
	private ToolTipManager swingToolTips;
	private LauncherService launcherService;
	private CapabilitiesManager capabilitiesManager;
	private PersistentStoreService persistentStoreService;
	/**
	 * Set when a single file is queued for download from updateSelection, so the first file that
	 * finishes downloading is launched; downloadFiles clears it after that launch and Cancel
	 * clears it too.
	 */
	private boolean launchAfterDownload = false;
	private boolean navigated = false;
	/**
	 * Created lazily and reused; set back to null after Cancel or Download so the next request
	 * builds a fresh dialog.
	 */
	SelectDownloadDialog m_selectDownloadDialog;
	JButton m_previousButton, m_nextButton, m_browseButton;
	JButton m_downloadButton;
	/**
	 * Entry i of this combo must describe entry i of m_documentsVector; every insert adds to both
	 * at the same index, and findMissingFiles indexes the vector by combo position.
	 */
	MyComboBox m_addressComboBox = new MyComboBox();
	ZenvotroFileChooser m_fileChooser = null;

	// Dialogs
	ZenvotroMessageDialog m_noMissingFileDialog = null;
	ZenvotroMessageDialog m_invalidDirDialog = null;
	ZenvotroMessageDialog m_downloadInterruptedDialog = null;
	ZenvotroMessageDialog m_downloadCompleteDialog = null;
	ZenvotroMessageDialog m_noAppDialog = null;

	/**
	 * m_documentsVector holds MeetingDocument objects in combo order; m_missingFilesVector holds
	 * the FileDocuments last found to have no current local copy.
	 */
	Vector m_documentsVector, m_missingFilesVector;
	private String lastDirectory = null;
	/**
	 * Mirrors the combo's selected index; -1 means nothing is selected, as after a role change.
	 */
	int m_currentSelectedIndex = -1;
	/**
	 * Filled from session_param lookups in initialize; password comes from readPassword and may
	 * stay null, in which case downloads send "user:null".
	 */
	private String webServer, passwordURL, meetingDir, meetingID, userID, password;
	JLabel m_addressLabel = new JLabel();
	/**
	 * True between activate and deactivate; showDownloadDialog only makes the dialog visible while
	 * this is set.
	 */
	private boolean active = false;
	/**
	 * Becomes true once the user presses Cancel or Download, so activate stops reopening the
	 * initial download dialog.
	 */
	private boolean dialogHandled = false;
	private Color background;
	/**
	 * Returned by getRenderer for "application/java"; it wraps this toolbar as both view and
	 * rendering.
	 */
	private JavaViewRenderer renderer;

	Border raisedBorder;
	Border loweredBorder;
	GridBagLayout gridBagLayout = new GridBagLayout();
	JPanel m_containerPanel = new JPanel();

	public AddressToolView() {
		// The renderer is built before initialize so getRenderer works even when initialize throws
		// part-way; such an exception is only printed, leaving a partly built toolbar.
		renderer = new JavaViewRenderer(this, this);
		try {
			initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void activate() {
		active = true;
		// The pending dialog from initialize is shown only to the "Host" role, and only if it has
		// not been answered and did not fail during its own setup.
		if (m_selectDownloadDialog != null && !dialogHandled && !m_selectDownloadDialog.isKilledInInit()
				&& capabilitiesManager.getRole(AddressToolSharedletInfo.g_sharedletMIME).equals("Host")) {
			m_selectDownloadDialog.setVisible(true);
		}
	}

	public void deactivate() {
		// Hiding the sharedlet disposes every dialog it may have opened; the message dialogs are
		// kept and can be shown again later.
		active = false;
		if (m_selectDownloadDialog != null) {
			m_selectDownloadDialog.dispose();
		}
		if (m_noMissingFileDialog != null) {
			m_noMissingFileDialog.dispose();
		}
		if (m_invalidDirDialog != null) {
			m_invalidDirDialog.dispose();
		}
		if (m_downloadInterruptedDialog != null) {
			m_downloadInterruptedDialog.dispose();
		}
		if (m_downloadCompleteDialog != null) {
			m_downloadCompleteDialog.dispose();
		}
		if (m_noAppDialog != null) {
			m_noAppDialog.dispose();
		}
	}

	public String getID() {
		return "Address Tool";
	}

	public String getSharedletMIME() {
		return AddressToolSharedletInfo.g_sharedletMIME;
	}

	public void remoteCapabilityChanged(String name, boolean value, UserID user) {
	}

	public void capabilityChanged(String name, boolean value) {
	}

	public void roleChanged(String newRole) {
		LogManager.log("AddressToolSharedlet", "Role changed to: " + newRole);
		// The Host gets the Download button and a combo rebuilt from m_documentsVector, showing
		// paths for files and names for URLs; the check on index 0 stops a second copy when Host
		// is reported twice.
		if (newRole.equals("Host")) {
			// Add download button
			if (getComponentAtIndex(0) != m_downloadButton) {
				add(m_downloadButton, 0);
				for (int i = 0; i < m_documentsVector.size(); i++) {
					MeetingDocument document = (MeetingDocument) m_documentsVector.elementAt(i);
					if (document.isFile())
						m_addressComboBox.addElement(((FileDocument) document).getpath());
					else
						m_addressComboBox.addElement(document.getName());
				}
			}
		} else {
			// Remove download button
			remove(m_downloadButton);
			// Other roles get an empty combo but keep m_documentsVector, so a later switch to Host
			// can rebuild the list in the same order.
			m_addressComboBox.removeAllElements();
			m_previousButton.setEnabled(false);
			m_nextButton.setEnabled(false);
		}
		// Either way the selection is cleared, so a later Next starts from -1 and moves to entry
		// 0.
		m_currentSelectedIndex = -1;
		m_addressComboBox.setSelectedIndex(m_currentSelectedIndex);
		revalidate();
		repaint();
	}

	public SharedletViewRenderer getRenderer(String mimeType) {
		if (mimeType.equals("application/java")) {
			return renderer;
		} else
			return null;
	}

	public Object getRendering() {
		return this;
	}

	/**
	 * Steps run in a fixed order: services and session values are looked up before readPassword
	 * and loadIndex, which need them. The combo must be filled before the Next-button check and
	 * findMissingFiles. Because active is still false here, showDownloadDialog only builds the
	 * dialog, and activate later shows it.
	 */
	private void initialize() throws Exception {

		zenvotroToolTips = new ZenvotroToolTipManager();
		// Tips from the custom manager appear after 2000 ms and stay up until the pointer leaves,
		// because the dismiss delay is Integer.MAX_VALUE.
		zenvotroToolTips.setInitialDelay(2000);
		zenvotroToolTips.setDismissDelay(Integer.MAX_VALUE);
		swingToolTips = ToolTipManager.sharedInstance();
		// ToolTipManager.sharedInstance() is process-wide, so this turns off standard Swing tool
		// tips for every component, not only this toolbar.
		swingToolTips.setEnabled(false); // Default is true for Swing tips

		background = this.getBackground();
		Context env = ContextManager.getInitialContext();
		try {
			launcherService = (LauncherService) env.lookup("services/LauncherService");
			capabilitiesManager = (CapabilitiesManager) env.lookup("services/CapabilitiesManager");
			persistentStoreService = (PersistentStoreService) env.lookup("services/PersistentStoreService");
		} catch (NamingException e) {
			// A failed lookup leaves the services null; the capabilitiesManager call further down
			// would then throw out of initialize.
			LogManager.err("AddressToolSharedlet", "Unable to locate services", e);
		}
		try {
			webServer = (String) env.lookup("session_param/webServer");
			passwordURL = (String) env.lookup("session_param/passwordURL");
			meetingDir = (String) env.lookup("session_param/meetingDir");
			meetingID = (String) env.lookup("session_param/meetingID");
			userID = (String) env.lookup("session_param/user.ID");
		} catch (NamingException e) {
			LogManager.err("AddressToolSharedlet", "Unable to find user ID and/or meeting ID", e);
		}
		LogManager.log("AddressToolSharedlet", "Got webserver address: " + webServer);
		LogManager.log("AddressToolSharedlet", "Got password URL: " + passwordURL);
		LogManager.log("AddressToolSharedlet", "Got meeting root directory: " + meetingDir);
		LogManager.log("AddressToolSharedlet", "Got meeting ID: " + meetingID);
		LogManager.log("AddressToolSharedlet", "Got user ID: " + userID);

		// Only the text between double quotes in the response is kept; see readPassword.
		password = readPassword(passwordURL);
		if (password == null) {
			LogManager.err("AddressToolSharedlet", "Unable to obtain password");
		} else {
			LogManager.log("AddressToolSharedlet", "Got password for user  " + userID);
		}

		capabilitiesManager.addCapabilityListener(this);

		// Raised and lowered bevels share the panel background, with white highlights and a dark
		// grey shadow, and RolloverBorderListener swaps between them on hover and press.
		raisedBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED, background, Color.white, background,
				new Color(0x67, 0x65, 0x62));
		loweredBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED, background, Color.white, background,
				new Color(0x67, 0x65, 0x62));
		m_previousButton = buildToolBarButton("images/previous.gif", raisedBorder, loweredBorder, background);
		m_previousButton.setText("Previous");
		m_previousButton.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				m_previousButton_mouseReleased(e);
			}
		});
		m_previousButton.setEnabled(false);
		m_previousButton.setPreferredSize(new Dimension(95, 25));
		m_previousButton.setMaximumSize(new Dimension(95, 25));
		m_previousButton.setMinimumSize(new Dimension(95, 25));

		// Build the next button
		m_nextButton = buildToolBarButton("images/next.gif", raisedBorder, loweredBorder, background);
		m_nextButton.setText("Next");
		m_nextButton.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				m_nextButton_mouseReleased(e);
			}
		});
		m_nextButton.setEnabled(false);
		m_nextButton.setPreferredSize(new Dimension(75, 25));
		m_nextButton.setMaximumSize(new Dimension(75, 25));
		m_nextButton.setMinimumSize(new Dimension(75, 25));

		// Build the Browse... button
		m_browseButton = buildToolBarButton("images/browse.gif", raisedBorder, loweredBorder, background);
		m_browseButton.setText("Browse...");
		m_browseButton.setToolTipText("Select a local document to share");
		m_browseButton.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				m_browseButton_mouseReleased(e);
			}
		});
		m_browseButton.setPreferredSize(new Dimension(110, 25));
		m_browseButton.setMaximumSize(new Dimension(110, 25));
		m_browseButton.setMinimumSize(new Dimension(110, 25));

		// Build the Download button
		m_downloadButton = buildToolBarButton("images/download.gif", raisedBorder, loweredBorder, background);
		m_downloadButton.setText("Download");
		m_downloadButton.setToolTipText("Download missing prepared documents");
		m_downloadButton.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				m_downloadButton_mouseReleased(e);
			}
		});
		m_downloadButton.setPreferredSize(new Dimension(110, 25));
		m_downloadButton.setMaximumSize(new Dimension(110, 25));
		m_downloadButton.setMinimumSize(new Dimension(110, 25));

		// The buttons are moved from the disabled Swing manager to the custom one so their tips,
		// which show neighbouring addresses, still appear.
		swingToolTips.unregisterComponent(m_nextButton);
		swingToolTips.unregisterComponent(m_previousButton);
		swingToolTips.unregisterComponent(m_downloadButton);
		swingToolTips.unregisterComponent(m_browseButton);

		zenvotroToolTips.registerComponent(m_nextButton);
		zenvotroToolTips.registerComponent(m_previousButton);
		zenvotroToolTips.registerComponent(m_downloadButton);
		zenvotroToolTips.registerComponent(m_browseButton);

		this.setBackground(background);
		this.setFloatable(false);
		m_addressComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_addressComboBox_actionPerformed(e);
			}
		});
		m_addressComboBox.setVisibleRowCount(4);
		m_addressLabel.setBackground(background);
		m_addressLabel.setText("Address:   ");
		// Components go in grid columns 2, 4, 6, 8, 9 and 10 of a single row; only the combo has
		// weightx 1 and horizontal fill, so it takes all spare width.
		this.setLayout(gridBagLayout);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0f;
		gbc.gridx = 2;
		add(m_downloadButton, gbc);
		gbc.gridx = 4;
		add(m_previousButton, gbc);
		gbc.gridx = 6;
		add(m_nextButton, gbc);
		gbc.gridx = 8;
		add(m_addressLabel, gbc);
		gbc.gridx = 9;
		gbc.weightx = 1.0f;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(m_addressComboBox, gbc);
		gbc.gridx = 10;
		gbc.weightx = 0.0f;
		gbc.fill = GridBagConstraints.NONE;
		add(m_browseButton, gbc);

		// show documents in address combo box...
		try {
			// The index lives at webServer + meetingDir + "/" + meetingID + "/index.xml".
			// loadIndex also appends each entry to the combo, which is why the Next check below
			// comes after it.
			URL indexURL = new URL(webServer + meetingDir + "/" + meetingID + "/" + "index.xml");
			m_documentsVector = loadIndex(indexURL);
		} catch (Exception error) {
			LogManager.err("AddressToolSharedlet", "Unable to load index file", error);
			// Any failure, including a malformed URL, leaves an empty document vector so later
			// loops still work.
			m_documentsVector = new Vector();
		}

		// Next button tip
		if (m_addressComboBox.getElementCount() > 0) {
			m_nextButton.setEnabled(true);
			m_nextButton.setToolTipText((String) (m_addressComboBox.getElementAt(0)));
		}

		// find missing files
		m_missingFilesVector = findMissingFiles();
		if (m_missingFilesVector != null && m_missingFilesVector.size() > 0) {
			showDownloadDialog();
		}
	}

	void m_addressComboBox_actionPerformed(ActionEvent e) {
		// "TextField" is the command for an address typed into the combo. An unknown address is
		// inserted just after the last selected entry in both the combo and m_documentsVector. For
		// example, with last index 2 it goes to position 3 and is selected.
		if (e.getActionCommand().equalsIgnoreCase("TextField")) {
			String addr = m_addressComboBox.getSelectedValue();
			if (!m_addressComboBox.contains(addr)) {
				int index = m_addressComboBox.getLastSelectedIndex();
				// When the new entry lands at position 1, there is now an entry before it, so
				// Previous becomes usable.
				if (index == 0)
					m_previousButton.setEnabled(true);

				m_addressComboBox.insertElementAt(addr, index + 1);
				m_documentsVector.insertElementAt(new URLDocument(addr), index + 1);
				m_addressComboBox.setSelectedIndex(index + 1);
			}
		}

		// Button states follow from the position. With 5 entries, index 0 disables Previous, index
		// 4 disables Next, and 1 to 3 enable both.
		int nCurrentIndex = m_addressComboBox.getSelectedIndex();
		int nLength = m_addressComboBox.getElementCount();

		if (nCurrentIndex > 0) {
			m_previousButton.setEnabled(true);
		}
		if (nCurrentIndex < nLength - 1) {
			m_nextButton.setEnabled(true);
		}

		if (nCurrentIndex == 0) {
			m_previousButton.setEnabled(false);
			m_previousButton.setToolTipText(null);
		}
		if (nCurrentIndex == nLength - 1) {
			m_nextButton.setEnabled(false);
			m_nextButton.setToolTipText(null);
		}

		updateSelection();
	}

	void m_browseButton_mouseReleased(MouseEvent e) {
		// A release outside the button's bounds counts as a cancelled click, so nothing happens.
		if (!m_browseButton.contains(e.getPoint()))
			return;

		if (m_browseButton.isEnabled()) {
			m_browseButton.setBorder(raisedBorder);
		}

		// Getting local document
		if (AppletSecurity.isNetscape()) {
			try {
				PrivilegeManager.enablePrivilege("UniversalFileAccess");
				PrivilegeManager.enablePrivilege("30Capabilities");
			} catch (Exception ex) {
				System.out.println("Can't enable file Privilege!!!");
				ex.printStackTrace();
			}
		}

		FileDialog fChooser = new FileDialog((java.awt.Frame) SwingUtilities.getRoot(this), "Choose a file",
				FileDialog.LOAD);
		if (lastDirectory != null)
			fChooser.setDirectory(lastDirectory);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Puts the dialog's corner one third of the way across and down the screen, for example at
		// (640, 360) on a 1920x1080 screen.
		fChooser.setLocation(screenSize.width / 3, screenSize.height / 3);
		fChooser.show();
		String fName = fChooser.getFile();
		// getFile returns null when the user cancels the dialog.
		if (fName == null)
			return;
		String fDir = fChooser.getDirectory();
		File file = new File(fDir, fName);

		if (file == null)
			return;
		lastDirectory = fChooser.getDirectory();

		try {
			// Launching application...
			if (!launcherService.launch(new URL("file", "", file.getPath()))) {
				showNoAppDialog();
			} else {
				String addr = file.getPath();
				FileDocument document = new FileDocument(fName, addr, true, file.lastModified(), file.length(), false);

				int index = 0;
				if (!m_addressComboBox.contains(addr)) {

					index = m_addressComboBox.getLastSelectedIndex();
					if (index == 0)
						m_previousButton.setEnabled(true);

					m_addressComboBox.insertElementAt(addr, index + 1);
					m_documentsVector.insertElementAt(document, index + 1);
					m_addressComboBox.setSelectedIndex(index + 1);
				} else {
					// A path that is already listed keeps its position, and only its document
					// object is replaced with the fresh size and time stamp.
					m_documentsVector.setElementAt(document, indexOfPath(addr));
				}

				m_currentSelectedIndex = index + 1;
				int nCurrentIndex = m_addressComboBox.getSelectedIndex();
				int nLength = m_addressComboBox.getElementCount();

				if (nCurrentIndex > 0) {
					m_previousButton.setEnabled(true);
				}
				if (nCurrentIndex < nLength - 1) {
					m_nextButton.setEnabled(true);
				}

				if (nCurrentIndex == 0) {
					m_previousButton.setEnabled(false);
					m_previousButton.setToolTipText(null);
				}
				if (nCurrentIndex == nLength - 1) {
					m_nextButton.setEnabled(false);
					m_nextButton.setToolTipText(null);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns one MeetingDocument per element child of the root and adds the matching combo entry
	 * as it goes. A failed HTTP status returns an empty vector at once. An I/O or HTTP exception
	 * leaves the stream null, so parsing throws and the empty vector is returned.
	 */
	private Vector loadIndex(URL indexFileURL) {
		LogManager.log("AddressToolSharedlet",
				"Index file loading from " + indexFileURL.toString() + "...");

		Vector documentsVector = new Vector();
		InputStream inputStream = null;

		try {
			DownloadedFile downloadedFile = download(indexFileURL, userID, password);
			if (downloadedFile.isDownloadSucceeded()) {
				inputStream = downloadedFile.getInputStream();
			} else {
				LogManager.warn("AddressToolSharedlet", "Input Stream is Null");
				return documentsVector;
			}
		} catch (java.io.IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}

		try {
			String documentName = null;
			String documentPath = null;
			boolean bIsPrepared = false;
			long lastModification = 0, size = 0;

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// External general and parameter entities and external DTD loading are turned off;
				// a parser that rejects any of these features is used unchanged.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (Exception ignored) {
				// the parser may not support these features
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inputStream);

			Node rootNode = doc.getDocumentElement();
			NodeList nodeList = rootNode.getChildNodes();
			Node node, childNode;

			// The name, path, visible flag, time and size variables are declared outside this
			// loop, so a field missing from one entry keeps the value from the previous entry.
			for (int i = 0; i < nodeList.getLength(); i++) {
				node = nodeList.item(i);
				if (node.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				NodeList childNodeList = node.getChildNodes();
				for (int j = 0; j < childNodeList.getLength(); j++) {
					childNode = childNodeList.item(j);
					if (childNode.getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}

					if (childNode.getNodeName().equalsIgnoreCase("Name")) {
						documentName = childNode.getFirstChild().getNodeValue();
					}
					if (childNode.getNodeName().equalsIgnoreCase("Path")) {
						documentPath = childNode.getFirstChild().getNodeValue();
					}
					if (childNode.getNodeName().equalsIgnoreCase("Visible")) {
						// Only a Visible value of "Yes", in any letter case, marks the entry as
						// prepared; any other text clears it.
						if (childNode.getFirstChild().getNodeValue().equalsIgnoreCase("Yes")) {
							bIsPrepared = true;
						} else {
							bIsPrepared = false;
						}
					}
					if (childNode.getNodeName().equalsIgnoreCase("LastModified")) {
						lastModification = Long.parseLong(childNode.getFirstChild().getNodeValue());
					}
					if (childNode.getNodeName().equalsIgnoreCase("Size")) {
						size = Long.parseLong(childNode.getFirstChild().getNodeValue());
					}
				}
				// A "File" element becomes a FileDocument shown by its path. Any other element
				// name becomes a URLDocument shown by its name, and only URL entries receive the
				// Visible flag.
				if (node.getNodeName().equalsIgnoreCase("File")) {
					documentsVector.addElement(new FileDocument(documentName, documentPath, lastModification, size));
					m_addressComboBox.addElement(documentPath);
				} else {
					documentsVector.addElement(new URLDocument(documentName, bIsPrepared));
					m_addressComboBox.addElement(documentName);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return documentsVector;
	}

	/**
	 * Sends a GET with a 5 second timeout and a Basic credential whose "cookie" parameter is
	 * Base64 of "userId:password".
	 */
	protected static DownloadedFile download(URL url, String userId, String password)
			throws org.w3c.www.protocol.http.HttpException, java.io.IOException {

		HttpManager httpManager = HttpManager.getManager();
		httpManager.setTimeout(5000);
		Request request = httpManager.createRequest();
		request.setMethod("GET");
		request.setURL(url);

		HttpCredential cred = HttpFactory.makeCredential("Basic");
		cred.setAuthParameter("cookie",
				new org.w3c.tools.codec.Base64Encoder(userId + ":" + password).processString());
		request.setAuthorization(cred);
		Reply reply = httpManager.runRequest(request);
		// The flag passed with the stream is false exactly when status / 200 equals 2, which is
		// statuses 400 to 599. For example, 404 / 200 = 2 gives false, while 200 and 302 both give
		// 1 and so true.
		return new DownloadedFile(reply.getInputStream(), (reply.getStatus() / 200) != 2);
	}

	void m_nextButton_mouseReleased(MouseEvent e) {
		if (!m_nextButton.contains(e.getPoint()))
			return;

		if (m_nextButton.isEnabled()) {
			m_nextButton.setBorder(raisedBorder);
		}
		// Moves forward only while an entry follows. m_currentSelectedIndex is incremented before
		// setSelectedIndex, so from -1 the first press selects entry 0.
		if (m_currentSelectedIndex < m_addressComboBox.getElementCount() - 1) {

			navigated = true;

			m_addressComboBox.setSelectedIndex(++m_currentSelectedIndex);
			if (m_currentSelectedIndex == m_addressComboBox.getElementCount() - 1) {
				m_nextButton.setEnabled(false);
				m_nextButton.setToolTipText(null);
			}
			if (m_currentSelectedIndex > 0) {
				m_previousButton.setEnabled(true);
			}

			updateSelection();

		}
	}

	void m_previousButton_mouseReleased(MouseEvent e) {
		if (!m_previousButton.contains(e.getPoint()))
			return;
		if (m_previousButton.isEnabled()) {
			m_previousButton.setBorder(raisedBorder);
		}
		// Moving back always leaves an entry ahead, so Next is re-enabled unconditionally here.
		if (m_currentSelectedIndex > 0) {
			navigated = true;
			m_addressComboBox.setSelectedIndex(--m_currentSelectedIndex);
			m_nextButton.setEnabled(true);
			if (m_currentSelectedIndex == 0) {
				m_previousButton.setEnabled(false);
				m_previousButton.setToolTipText(null);
			}

			updateSelection();

		}
	}

	/**
	 * Returns null when there are no documents. Otherwise it returns the FileDocuments whose
	 * localFileIfCurrent result is null, and URL entries are never counted. It walks combo
	 * positions and reads m_documentsVector at the same index, so the two lists must stay
	 * parallel.
	 */
	private Vector findMissingFiles() {
		if (AppletSecurity.isNetscape()) {
			try {
				PrivilegeManager.enablePrivilege("UniversalFileAccess");
				PrivilegeManager.enablePrivilege("30Capabilities");
			} catch (Exception ex) {
				System.out.println("Can't enable file Privilege!!!");
				ex.printStackTrace();
			}
		}
		int nLength = m_addressComboBox.getElementCount();
		if (m_documentsVector == null || nLength == 0)
			return null;

		MeetingDocument document;
		FileDocument fileDocument;
		Vector missingFilesVector = new Vector();
		for (int i = 0; i < nLength; i++) {
			document = (MeetingDocument) m_documentsVector.elementAt(i);
			if (document.isFile()) {
				fileDocument = (FileDocument) document;
				if (localFileIfCurrent(fileDocument) == null) {
					missingFilesVector.addElement(fileDocument);
					LogManager.log("AddressToolSharedlet", ".............Missing: " + fileDocument.getpath());
				}
			}
		}
		return missingFilesVector;
	}

	/**
	 * The same dialog is reused and given the fresh missing list. While inactive it is built but
	 * stays hidden until activate.
	 */
	private void showDownloadDialog() {
		// create a dialog for downloading missing files.
		if (m_selectDownloadDialog == null) {
			m_selectDownloadDialog = new SelectDownloadDialog(this, m_missingFilesVector, false);
			m_selectDownloadDialog.setCurrentDirectory(lastDirectory);
		} else {
			m_selectDownloadDialog.setMissingFileVector(m_missingFilesVector);
		}
		if (active) {
			m_selectDownloadDialog.setVisible(true);
		}
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// Cancel drops any pending launch and discards the dialog, so the next request builds a
		// new one.
		if (command.equalsIgnoreCase("Cancel")) {
			launchAfterDownload = false;
			dialogHandled = true;
			m_selectDownloadDialog.setVisible(false);
			m_selectDownloadDialog.dispose();
			m_selectDownloadDialog = null;
		} else if (command.equalsIgnoreCase("Advanced")) {
			// Advanced just toggles the dialog's mode; the dialog stays open.
			m_selectDownloadDialog.setAdvancedMode(!m_selectDownloadDialog.isAdvancedMode());
		} else if (command.equalsIgnoreCase("Download")) {
			dialogHandled = true;

			if (AppletSecurity.isNetscape()) {
				try {
					PrivilegeManager.enablePrivilege("UniversalFileAccess");
					PrivilegeManager.enablePrivilege("30Capabilities");
				} catch (Exception ex) {
					System.out.println("Can't enable file Privilege!!!");
					ex.printStackTrace();
				}
			}
			final String downloadDirectory = m_selectDownloadDialog.getDownloadDirectory();
			File localFileDir = new File(downloadDirectory);
			// An invalid directory or an empty selection returns early and keeps the dialog open
			// so the user can correct it.
			if (!localFileDir.isDirectory()) {
				if (m_invalidDirDialog == null) {
					m_invalidDirDialog = new ZenvotroMessageDialog(null, "Not valid directory", "Error", JOptionPane.ERROR_MESSAGE);
				}
				m_invalidDirDialog.setVisible(true);
				return;
			}
			final Vector selectedFiles = m_selectDownloadDialog.getSelectedFiles();

			if (selectedFiles == null || selectedFiles.size() == 0)
				return;

			// The copy runs on its own thread so the event thread stays free to repaint the
			// progress monitor and see its cancel button.
			new Thread() {
				public void run() {
					downloadFiles(selectedFiles, downloadDirectory);
				}
			}.start();

			m_selectDownloadDialog.setVisible(false);
			m_selectDownloadDialog.dispose();
			m_selectDownloadDialog = null;
		}
	}

	protected void downloadFiles(Vector selectedFiles, String downloadDirectory) {
		if (AppletSecurity.isNetscape()) {
			try {
				PrivilegeManager.enablePrivilege("UniversalFileAccess");
				PrivilegeManager.enablePrivilege("30Capabilities");
			} catch (Exception ex) {
				System.out.println("Can't enable file Privilege!!!");
				ex.printStackTrace();
			}
		}
		// Sizes from the index are summed as an int to set the monitor maximum. For example, files
		// of 3000 and 2048 bytes give 5048, shown as "5KBytes" by integer division.
		int totalBytes = 0, downloadFilesNum = selectedFiles.size();
		for (int i = 0; i < downloadFilesNum; i++) {
			totalBytes = (int) (totalBytes + ((FileDocument) selectedFiles.elementAt(i)).getSize());
		}
		MyProgressMonitor progressMonitor = new MyProgressMonitor(null, "A total of " + downloadFilesNum
				+ " files, " + totalBytes / 1024 + "KBytes", "Initializing...", 0, 100);
		progressMonitor.setMaximum(totalBytes);
		FileDocument localFileDocument;
		File targetFile = null;

		byte buf[] = new byte[1024];
		int len, totalBytesDownloaded = 0;
		boolean cancelValue;
		for (int i = 0; i < downloadFilesNum; i++) {
			localFileDocument = (FileDocument) selectedFiles.elementAt(i);
			targetFile = null;
			try {
				targetFile = new File(downloadDirectory, localFileDocument.getName());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Each name from the index is resolved under the chosen directory, and a name whose
			// canonical path falls outside it, for example "../x", is skipped.
			if (targetFile != null && !isInsideDirectory(targetFile, downloadDirectory)) {
				LogManager.warn("AddressToolSharedlet",
						"Skipping file outside download directory: " + localFileDocument.getName());
				continue;
			}

			InputStream bis = null;
			try {
				// Names are passed through CharUtils.convertString before being appended to the
				// meeting folder URL, and the request uses the same credentials as the index.
				DownloadedFile downloadedFile = download(
						new URL(webServer + meetingDir + "/" + meetingID + "/"
								+ CharUtils.convertString(localFileDocument.getName())),
						userID, password);
				if (downloadedFile.isDownloadSucceeded()) {
					bis = downloadedFile.getInputStream();
				} else {
					LogManager.warn("AddressToolSharedlet", "Input Stream is Null");
				}
			} catch (java.io.IOException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			}

			try {
				if (bis != null) {
					FileOutputStream fos = new FileOutputStream(targetFile);
					FilterInputStream fis = new BufferedInputStream(bis);

					cancelValue = false;
					// Cancellation is polled once per 1024-byte chunk. On cancel the warning is
					// shown, the streams are closed and the method returns without closing the
					// monitor or showing "Download Complete".
					while ((len = fis.read(buf)) >= 0) {
						cancelValue = progressMonitor.isCanceled();
						if (!cancelValue) {
							fos.write(buf, 0, len);
							totalBytesDownloaded += len;
							progressMonitor.setProgress(totalBytesDownloaded);
							progressMonitor.setProgressString(
									"Downloading " + localFileDocument.getName() + ", "
											+ (totalBytes - totalBytesDownloaded) / 1024 + " KBytes left");
						} else {
							if (m_downloadInterruptedDialog == null) {
								m_downloadInterruptedDialog = new ZenvotroMessageDialog(null,
										"Download interrupted by user...", "Warning", JOptionPane.WARNING_MESSAGE);
							}
							m_downloadInterruptedDialog.setVisible(true);
							break;
						}
					}

					fos.flush();
					fis.close();
					fos.close();
					bis.close();

					if (cancelValue) {
						return;
					}

				}
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}

			// The directory is recorded under "meetingID.name" for each file not skipped, and
			// localFileIfCurrent clears the key again if no file is found there.
			persistentStoreService.setParameter(meetingID + "." + localFileDocument.getName(),
					downloadDirectory);
			// Only the first file processed after the flag was set is launched, because the flag
			// is cleared right after.
			if (launchAfterDownload) {
				try {
					if (!launcherService.launch(new URL("file", "", targetFile.getPath()))) {
						showNoAppDialog();
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}

				launchAfterDownload = false;
			}
		}
		progressMonitor.close();

		if (m_downloadCompleteDialog == null) {
			m_downloadCompleteDialog = new ZenvotroMessageDialog(null, "Download Complete!", "Download", JOptionPane.INFORMATION_MESSAGE);
		}
		m_downloadCompleteDialog.setVisible(true);
	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. The trailing
	 * separator stops "/dl" from matching "/dl2/a"; an IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File file, String directory) {
		try {
			String base = new File(directory).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (java.io.IOException e) {
			return false;
		}
	}

	private void showNoAppDialog() {
		if (m_noAppDialog == null) {
			m_noAppDialog = new ZenvotroMessageDialog(null,
					"No application available on your\nmachine to support this document", "Error", JOptionPane.ERROR_MESSAGE);
		}
		m_noAppDialog.setVisible(true);
	}

	/**
	 * Matches ignoring case, against the path for files and the name for URL documents; -1 when
	 * nothing matches.
	 */
	private int indexOfPath(String addr) {
		MeetingDocument document;
		for (int i = 0; i < m_documentsVector.size(); i++) {
			document = (MeetingDocument) m_documentsVector.elementAt(i);
			if (document.isFile()) {
				if (((FileDocument) document).getpath().equalsIgnoreCase(addr)) {
					return i;
				}
			} else if (document.getName().equalsIgnoreCase(addr)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns a local path to launch, or null when the file must be downloaded. An unprepared
	 * document's own path is returned without checks. A prepared one first tries the directory
	 * stored under "meetingID.name", then its own path, and a copy counts as current if it is not
	 * older than the index time.
	 */
	private String localFileIfCurrent(FileDocument fd) {
		if (AppletSecurity.isNetscape()) {
			try {
				PrivilegeManager.enablePrivilege("UniversalFileAccess");
				PrivilegeManager.enablePrivilege("30Capabilities");
			} catch (Exception ex) {
				System.out.println("Can't enable file Privilege!!!");
				ex.printStackTrace();
			}
		}
		if (!fd.isPrepared())
			return fd.getpath();

		String name = fd.getName();
		File file = null;
		String path = persistentStoreService.getParameter(meetingID + "." + name);
		if (path != null) {
			file = new File(path, name);
			if (!file.exists()) {
				// The stored directory no longer holds the file, so the key is cleared and the
				// next call goes straight to the path check.
				persistentStoreService.setParameter(meetingID + "." + name, null);
			} else {
				if (file.lastModified() >= fd.getLastModified()) {
					return file.getAbsolutePath();
				}
				// An older stored copy lowers the document's time to that copy's time. For
				// example, with an index time of 1000 and a stored copy at 900, a copy at the own
				// path dated 950 is then accepted.
				fd.setLastModified(file.lastModified());
			}
		}

		path = fd.getpath();
		file = new File(path);

		if (file.exists()) {
			if (file.lastModified() >= fd.getLastModified()) {
				return path;
			}
			fd.setLastModified(file.lastModified());
		}

		return null;
	}

	/**
	 * Unlike indexOfPath, this matches file paths exactly, with case, and ignores URL documents,
	 * so a typed URL is never taken for a file.
	 */
	private FileDocument findFileDocument(String name) {
		MeetingDocument document;
		FileDocument fileDocument;
		for (int i = 0; i < m_documentsVector.size(); i++) {
			document = (MeetingDocument) m_documentsVector.elementAt(i);
			if (document.isFile()) {
				fileDocument = (FileDocument) document;
				if (name.equals(fileDocument.getpath())) {
					return fileDocument;
				}
			}
		}
		return null;
	}

	void m_downloadButton_mouseReleased(MouseEvent e) {
		if (!m_downloadButton.contains(e.getPoint()))
			return;

		if (m_downloadButton.isEnabled()) {
			m_downloadButton.setBorder(raisedBorder);
		}

		// The missing list is recomputed on every press, so files downloaded since the last check
		// are no longer offered.
		m_missingFilesVector = findMissingFiles();

		if (m_missingFilesVector == null || m_missingFilesVector.size() == 0) {
			if (m_noMissingFileDialog == null) {
				m_noMissingFileDialog = new ZenvotroMessageDialog(m_downloadButton, "No missing files.", "Download",
						JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null);
			}
			m_noMissingFileDialog.setVisible(true);
		} else {
			showDownloadDialog();
		}

	}

	/**
	 * The border starts as null, so the button looks flat until the rollover listener applies the
	 * entered or pressed border; if the icon cannot be read, the button has no icon.
	 */
	public JButton buildToolBarButton(String imageLocation, Border enteredBorder, Border pressedBorder,
			Color background) {
		JButton button = new JButton();
		ImageIcon icon = null;
		try {
			icon = new ImageIcon(
					StreamUtil.inputStreamToBytes(getClass().getResourceAsStream(imageLocation)));
		} catch (java.io.IOException io) {
			LogManager.err("LayoutService", "Unable to get Icon " + imageLocation);
		}
		button.setIcon(icon);
		button.setBackground(background);
		button.setBorder(null);
		button.addMouseListener(new RolloverBorderListener(button, enteredBorder, pressedBorder));
		return button;
	}

	private void updateSelection() {
		if (AppletSecurity.isNetscape()) {
			try {
				PrivilegeManager.enablePrivilege("UniversalFileAccess");
				PrivilegeManager.enablePrivilege("30Capabilities");
			} catch (Exception ex) {
				System.out.println("Can't enable file Privilege!!!");
				ex.printStackTrace();
			}
		}

		// update next and previous buttons' status
		m_currentSelectedIndex = m_addressComboBox.getSelectedIndex();
		if (m_currentSelectedIndex == m_addressComboBox.getElementCount() - 1) {
			m_nextButton.setEnabled(false);
			m_nextButton.setToolTipText(null);
		} else
			m_nextButton.setToolTipText((String) (m_addressComboBox.getElementAt(m_currentSelectedIndex + 1)));

		if (m_currentSelectedIndex > 0) {
			m_previousButton.setEnabled(true);
			m_previousButton.setToolTipText((String) (m_addressComboBox.getElementAt(m_currentSelectedIndex - 1)));
		}

		String addr = m_addressComboBox.getSelectedValue();
		if (addr == null)
			return;

		// File Document
		File file;
		FileDocument fileDocument;

		// A listed file path is opened locally when current; otherwise a one-file download dialog
		// opens and the file is launched once it arrives.
		if ((fileDocument = findFileDocument(addr)) != null) {
			String localFilePath = localFileIfCurrent(fileDocument);
			if (localFilePath != null) {
				// open it locally
				try {
					if (!launcherService.launch(new URL("file", "", localFilePath)))
						showNoAppDialog();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else {
				// it must be downloaded
				Vector vector = new Vector();
				vector.addElement(fileDocument);
				if (m_selectDownloadDialog == null) {
					m_selectDownloadDialog = new SelectDownloadDialog(this, vector, false);
					m_selectDownloadDialog.setCurrentDirectory(lastDirectory);
				} else {
					m_selectDownloadDialog.setMissingFileVector(vector);
				}
				if (!m_selectDownloadDialog.isVisible()) {
					m_selectDownloadDialog.setVisible(true);
				}
				launchAfterDownload = true; // after download is finished, launch it
			}
		} else {

			// a URL String -- may be web address or local document address
			file = new File(addr);

			// Any other address that is not an existing regular file is written into a temporary
			// .url shortcut, "[internetshortcut]" and "URL=" plus the address, so the launcher
			// opens it. An existing local file is launched directly.
			if (file.isDirectory())
				return;

			if (!file.exists() || !file.isFile()) {
				try {
					file = persistentStoreService.createTemporaryFile("xxxxx.url");
				} catch (Exception error) {
					error.printStackTrace();
				}

				try {
					FileOutputStream fos = new FileOutputStream(file);
					PrintWriter printWriter = new PrintWriter(fos);
					printWriter.println("[internetshortcut]");
					printWriter.println("URL=" + addr);
					printWriter.close();
					fos.close();
				} catch (java.io.IOException e1) {
					e1.printStackTrace();
				}
			}

			try {
				if (!launcherService.launch(new URL("file", "", file.getCanonicalPath())))
					showNoAppDialog();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Only the first read of up to 100 bytes is used. The password is the text between the first
	 * and last double quote, so a response of pw="abc" gives abc. With no quote, or only one, the
	 * end index is below the start and null is returned. At end of stream nRead is -1 and the
	 * empty text also gives null.
	 */
	private String readPassword(String url) {
		URL u = null;
		try {
			u = new URL(url);
		} catch (MalformedURLException e2) {
			LogManager.err("AddressToolSharedlet", "Invalid URL: " + url);
			return null;
		}

		byte[] buf = new byte[100];
		InputStream is = null;
		int nRead = 0;

		try {
			is = u.openStream();
			nRead = is.read(buf);
		} catch (java.io.IOException ioe) {
			LogManager.err("AddressToolSharedlet", "Unable to open stream to URL: " + u);
			return null;
		}
		StringBuffer out = new StringBuffer(Math.max(nRead, 0));
		for (int i = 0; i < nRead; i++) {
			out.append((char) buf[i]);
		}
		// the password is the text between the first and the last double quote
		String line = out.toString();
		int startIdx = line.indexOf("\"") + 1;
		int endIdx = line.lastIndexOf("\"");
		if (endIdx < startIdx)
			return null;
		return line.substring(startIdx, endIdx);
	}

}
