/*
 * Shows a list of missing prepared files and asks where to download them: to the persistent
 * store's temporary root or to a typed directory, and in advanced mode which files to include.
 * Construction runs jbInit, which looks up the PersistentStoreService, lays out the panels and
 * ends in buildCheckBoxes, which forces basic mode and positions the window. The Download, Cancel
 * and Advanced buttons and the directory field forward their action commands to the
 * AddressToolView, while getDownloadDirectory, getSelectedFiles and setAdvancedMode expose the
 * choices. The missingFiles vector and the checkBoxes array are matched by index.
 */
package com.zenvotro.addresstoolsharedlet;

import com.zenvotro.naming.Context;
import com.zenvotro.naming.ContextManager;
import com.zenvotro.sharedlet.PersistentStoreService;
import com.zenvotro.util.misc.FileDocument;
import com.zenvotro.util.ui.ZenvotroFileChooser;
import com.zenvotro.util.ui.ZenvotroJDialog;
import com.zenvotro.util.ui.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class SelectDownloadDialog extends ZenvotroJDialog
{
  /**
   * Each element is cast to FileDocument when the checkboxes are built, and element i belongs to
   * checkBoxes[i].
   */
  private Vector missingFiles;
  private AddressToolView view;
  /**
   * While false, getSelectedFiles ignores the checkboxes and returns the whole missingFiles
   * vector.
   */
  private boolean advancedMode = false;
  /**
   * Set only when the window is asked to close, and never cleared.
   */
  private boolean killedInInit = false;
  /**
   * Stays null if the lookup in jbInit throws, because that exception is printed and swallowed.
   */
  private PersistentStoreService persistentStore;
  private String currentDirectory = null;
  private ZenvotroFileChooser fileChooser = null;

  JPanel jPanel2 = new JPanel();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JPanel jPanel4 = new JPanel();

  JRadioButton jRadioButton1 = new JRadioButton();
  JRadioButton jRadioButton2 = new JRadioButton();
  ButtonGroup radioButtonGroup = new ButtonGroup();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  JPanel jPanel6 = new JPanel();
  JTextField jTextField1 = new JTextField(40);
  JPanel jPanel7 = new JPanel();
  JButton m_downloadButton = new JButton();
  JButton m_cancelButton = new JButton();

  DefaultListModel listModel1 = new DefaultListModel();

  /**
   * Rebuilt by buildCheckBoxes with one box per missing file, in vector order; it is null until
   * then.
   */
  JCheckBox[] checkBoxes;
  BorderLayout borderLayout1 = new BorderLayout();
  JButton m_advancedButton = new JButton();
  JPanel jPanel5 = new JPanel();
  BorderLayout borderLayout3 = new BorderLayout();
  FlowLayout flowLayout3 = new FlowLayout(FlowLayout.LEFT);
  JPanel jPanel1 = new JPanel();
  JLabel jLabel1 = new JLabel();
  VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JPanel jPanel9 = new JPanel();
  JPanel jPanel8 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel3 = new JPanel();
  FlowLayout flowLayout2 = new FlowLayout(FlowLayout.LEFT);
  JCheckBox jCheckBox1 = new JCheckBox();
  BorderLayout borderLayout4 = new BorderLayout();
  JLabel jLabel2 = new JLabel();

  /**
   * Any exception from jbInit or pack is printed and swallowed, so a dialog is still returned even
   * if its layout did not complete.
   */
  public SelectDownloadDialog(AddressToolView view, String title, boolean modal, Vector missingFiles)
  {
    super(null, title, modal);
    this.view = view;
    this.missingFiles = missingFiles;
    try
    {
      jbInit();
      pack();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Same as the main constructor, with a fixed title.
   */
  public SelectDownloadDialog(AddressToolView view, Vector missingFiles, boolean modal)
  {
    this(view, "Download the missing prepared files", modal, missingFiles);
  }


  void jbInit() throws Exception
  {
    Context ctx = ContextManager.getInitialContext();
    try
    {
      // A failed lookup does not stop the layout.
      persistentStore = (PersistentStoreService) ctx.lookup("services/PersistentStoreService");
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    jPanel2.setLayout(verticalFlowLayout1);
    jRadioButton1.setText("Download all missing files to temporary directory");
    jRadioButton1.setToolTipText("");
    jRadioButton1.addItemListener(new java.awt.event.ItemListener()
        {

          public void itemStateChanged(ItemEvent e)
          {
            jRadioButton1_itemStateChanged(e);
          }
        });
    // Selecting after the listener is attached runs jRadioButton1_itemStateChanged, which sets the
    // field read-only and grey.
    jRadioButton1.setSelected(true);
    jRadioButton2.setText("Download all missing files to following directory");
    jTextField1.setColumns(20);
    // Pressing Enter in the field sends the same "Download" command as the Download button.
    jTextField1.setActionCommand("Download");
    m_downloadButton.setToolTipText("Click to start download");
    m_downloadButton.setActionCommand("Download");
    m_cancelButton.setToolTipText("Cancel");
    m_cancelButton.setActionCommand("Cancel");
    jTextField1.addActionListener(view);
    m_downloadButton.addActionListener(view);
    m_cancelButton.addActionListener(view);
    m_advancedButton.setActionCommand("Advanced");
    m_advancedButton.addActionListener(view);
    m_advancedButton.setToolTipText("Switch to advanced mode");
    m_advancedButton.setText("Advanced >>");
    jPanel5.setLayout(borderLayout3);
    jPanel1.setLayout(flowLayout3);
    jLabel1.setText("These prepared  file(s) are missing");
    jPanel9.setLayout(borderLayout2);
    jPanel3.setLayout(flowLayout2);
    // This is set before the listener exists and before checkBoxes is built, so no event reaches
    // the loop over the still-null array.
    jCheckBox1.setSelected(true);
    jCheckBox1.setText("Check / Uncheck all");
    jCheckBox1.addItemListener(new java.awt.event.ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          jCheckBox1_itemStateChanged(e);
        }
      });
    getContentPane().setLayout(borderLayout4);
    borderLayout1.setHgap(10);
    this.addFocusListener(new java.awt.event.FocusAdapter()
        {
          public void focusLost(FocusEvent e)
          {
            this_focusLost(e);
          }
        });
    jLabel2.setBackground(Color.cyan);
    jLabel2.setText("Some prepared documents are missing ...");
    this.addWindowListener(new java.awt.event.WindowAdapter()
        {
          public void windowClosing(WindowEvent e)
          {
            this_windowClosing(e);
          }
        });
    radioButtonGroup.add(jRadioButton1);
    radioButtonGroup.add(jRadioButton2);
    jPanel4.setLayout(verticalFlowLayout2);
    jPanel6.setLayout(borderLayout1);
    jTextField1.setEditable(false);
    jTextField1.setText("");
    jTextField1.setBackground(Color.lightGray);
    m_downloadButton.setText("Download");
    m_cancelButton.setText("Cancel");
    jPanel5.add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(jLabel1, null);
    jPanel5.add(jPanel9, BorderLayout.CENTER);
    jPanel9.add(jScrollPane1, BorderLayout.CENTER);
    jPanel5.add(jPanel3, BorderLayout.SOUTH);
    jPanel3.add(jCheckBox1, null);
    jScrollPane1.getViewport().add(jPanel8, null);
    // At first only the bottom panel is placed; the scrollable checkbox list in jPanel5 goes in
    // CENTER only in advanced mode.
    getContentPane().add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jPanel4, null);
    jPanel4.add(jLabel2, null);
    jPanel4.add(jRadioButton1, null);
    jPanel4.add(jRadioButton2, null);
    jPanel4.add(jPanel6, null);
    jPanel6.add(jTextField1, BorderLayout.CENTER);
    jPanel4.add(jPanel7, null);
    jPanel7.setLayout(new FlowLayout());
    jPanel7.add(m_downloadButton, null);
    jPanel7.add(m_cancelButton, null);
    jPanel7.add(m_advancedButton, null);
    // This must come last: it re-inserts jLabel2 into jPanel4 and packs, so every panel must
    // already be in place.
    buildCheckBoxes();
  }

  /**
   * Copies the master box's state to every file box; ticking a single file box never updates the
   * master.
   */
  void jCheckBox1_itemStateChanged(ItemEvent e)
  {
    boolean l_selected = jCheckBox1.isSelected();
    for (int i = 0; i < checkBoxes.length; i++)
      checkBoxes[i].setSelected(l_selected);
  }

  /**
   * Fires when button 1 is selected or deselected, and deselection happens when button 2 is
   * picked, so one listener covers both choices. The custom path is prefilled and fully selected
   * so typing replaces it.
   */
  void jRadioButton1_itemStateChanged(ItemEvent e)
  {
    if (jRadioButton1.isSelected())
    {
      jTextField1.setEditable(false);
      jTextField1.setText("");
      jTextField1.setBackground(Color.lightGray);
    }
    else
    {
      jTextField1.setEditable(true);
      jTextField1.setText("C:\\");
      jTextField1.selectAll();
      jTextField1.setBackground(Color.white);
    }

  }


  public void setCurrentDirectory(String s)
  {
    currentDirectory = s;
  }


  /**
   * The typed text is returned as is, without validation, and may be empty if the user clears the
   * field.
   */
  public String getDownloadDirectory()
  {
    String s;
    if (jRadioButton1.isSelected())
    {
      s = persistentStore.getTemporaryFileRoot();
    }
    else
    {
      s = jTextField1.getText();
    }

    return s;
  }

  /**
   * Basic mode returns the caller's own vector. Advanced mode builds a new one: with three files
   * and the second unticked, it holds elements 0 and 2.
   */
  public Vector getSelectedFiles()
  {
    if (!advancedMode)
      return missingFiles;

    Vector selectedFiles = new Vector();

    for (int i = 0; i < checkBoxes.length; i++)
    {
      if (checkBoxes[i].isSelected())
        selectedFiles.addElement(missingFiles.elementAt(i));
    }

    return selectedFiles;
  }

  public boolean isAdvancedMode()
  {
    return advancedMode;
  }

  public void setAdvancedMode(boolean advancedMode)
  {
    this.advancedMode = advancedMode;
    if (advancedMode)
    {
      // ItemEvents fire only on a state change, so the file boxes are all re-ticked only if the
      // master was unticked; otherwise they keep their states.
      jCheckBox1.setSelected(true);
      m_advancedButton.setText("<< Basic ");
      m_advancedButton.setToolTipText("Switch to basic mode");
      jRadioButton1.setText("Download selected document(s) to temporary directory");
      jRadioButton2.setText("Download selected document(s) to following directory:");
      jPanel4.remove(jLabel2);
      getContentPane().add(jPanel5, BorderLayout.CENTER);

      // The height is fixed at 370 so the list has room, the width comes from the preferred size,
      // and the user may then resize.
      setSize(getPreferredSize().width, 370);

      setResizable(true);
    }
    else
    {
      m_advancedButton.setText("Advanced >>");
      m_advancedButton.setToolTipText("Switch to advanced mode");
      // These labels replace the initial "files" wording from jbInit, because buildCheckBoxes
      // always ends in basic mode.
      jRadioButton1.setText("Download all missing documents to temporary directory");
      jRadioButton2.setText("Download all missing documents to following directory:");
      // Index 0 puts the heading back above the radio buttons.
      jPanel4.add(jLabel2, 0);
      getContentPane().remove(jPanel5);
      setResizable(false);
      pack();
    }
    repaint();
  }

  /**
   * Recreates one ticked checkbox per missing file, using each FileDocument's name as the label.
   */
  private void buildCheckBoxes()
  {
    jPanel8.removeAll();
    int length = missingFiles.size();
    checkBoxes = new JCheckBox[length];
    for (int i = 0; i < length; i++)
    {
      FileDocument f = (FileDocument) missingFiles.elementAt(i);
      checkBoxes[i] = new JCheckBox(f.getName());
      checkBoxes[i].setBackground(Color.white);
      checkBoxes[i].setSelected(true);
      jPanel8.add(checkBoxes[i], null);
    }
    // The preferred size is measured with whatever layout jPanel8 has at this point, which on the
    // first call is JPanel's default FlowLayout, before the vertical layout is applied.
    Dimension d = jPanel8.getLayout().preferredLayoutSize(jPanel8);
    jPanel8.setLayout(verticalFlowLayout3);
    jPanel8.setBackground(Color.white);
    jPanel8.setSize(d);

    // Every rebuild therefore returns the dialog to basic mode and repacks it before the size is
    // read below.
    setAdvancedMode(false);

    // The dialog sits at one third of the free space: a 600x300 dialog on a 1920x1080 screen goes
    // to (440, 260).
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension formSize = getSize();
    // Clamping to the screen keeps both offsets from going negative.
    if (formSize.height > screenSize.height)
    {
      formSize.height = screenSize.height;
    }
    if (formSize.width > screenSize.width)
    {
      formSize.width = screenSize.width;
    }
    setLocation(((screenSize.width - formSize.width) / 3), ((screenSize.height - formSize.height) / 3));
  }

  /**
   * Swaps in a new file list; all boxes come back ticked and the mode resets to basic.
   */
  public void setMissingFileVector(Vector v)
  {
    missingFiles = v;
    buildCheckBoxes();
    repaint();
  }

  // Keeps the dialog in front while it is visible
  void this_focusLost(FocusEvent e)
  {
    try
    {
      // Waits 20 ms on the thread delivering the focus event; an interrupt only cuts the wait
      // short.
      Thread.sleep(20);
    }
    catch (Exception ex)
    {
    }
    if (isVisible())
    {
      toFront();
    }
  }

  /**
   * Only a close request sets the flag; Cancel goes to the view as an action and leaves it
   * unchanged.
   */
  void this_windowClosing(WindowEvent e)
  {
    killedInInit = true;
  }

  public boolean isKilledInInit()
  {
    return killedInInit;
  }
}
