/*
 * Acts as a hand-built combo box: a text field beside a button that toggles a borderless popup
 * window holding a list. Item methods delegate to the popup's DefaultListModel, and selection
 * methods delegate to its JList. Pressing Enter in the text field or clicking a list row sets the
 * action command to "TextField" or "List", then notifies every registered listener with one shared
 * event. The chosen text lives in the text field, while lastSelectedIndex records the most recent
 * index set in code or clicked.
 */
package com.zenvotro.addresstoolsharedlet;

import com.zenvotro.util.io.StreamUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MyComboBox
    extends JPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  JTextField jTextField1 = new JTextField(20);
  JButton jButton1 = new JButton();
  WindowList window = new WindowList();
  private Vector actionListeners = new Vector();
  private String actionCommand;
  /**
   * Starts at -1 and is overwritten by setSelectedIndex and by list clicks, never by typing.
   */
  private int lastSelectedIndex =
      -1;

  public MyComboBox() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    //add the arrow button GIF image

    ImageIcon imageIcon = null;
    try {
      // Reads the icon bytes as a resource relative to this class's package; any exception leaves
      // imageIcon null, so the button shows ">>" text instead.
      imageIcon = new ImageIcon(StreamUtil.inputStreamToBytes(this.getClass().getResourceAsStream(
          "images/arrow.gif")));
    }
    catch (Exception ex) {
    }
    if (imageIcon == null) {
      jButton1.setText(">>");
    }
    else {
      jButton1.setIcon(imageIcon);
      // BorderLayout gives the EAST slot its preferred width, so this keeps the icon button 20
      // pixels wide.
      Dimension dim = new Dimension(20, 20);
      jButton1.setPreferredSize(dim);
      jButton1.setMinimumSize(dim);
      jButton1.setMaximumSize(dim);
    }
    jTextField1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextField1_actionPerformed(e);
      }
    });
    this.add(jTextField1, BorderLayout.CENTER);
    this.add(jButton1, BorderLayout.EAST);
    jButton1.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        jButton1_mousePressed(e);
      }
    });
  } //end jbInit

  /**
   * On opening, the popup sits just under the text field, as wide as the whole panel and 100
   * pixels tall; a field at screen (200, 300) that is 22 high puts it at (200, 322).
   * getLocationOnScreen needs the field to be showing.
   */
  void jButton1_mousePressed(MouseEvent e) {
    if (window.isVisible()) {
      window.setVisible(false);
    }
    else {
      Dimension dim = this.getSize();
      Point p = jTextField1.getLocationOnScreen();
      Dimension dimen = jTextField1.getSize();
      window.setLocation(p.x, p.y + dimen.height);
      window.setSize(dim.width, 100);
      window.setVisible(true);
      window.setVisible(true);
    }
  }

  /**
   * Listeners sit in a Vector, so one added twice is called twice, and removal drops only its
   * first occurrence.
   */
  public void addActionListener(ActionListener l) {
    actionListeners.addElement(l);
  }

  public void removeActionListener(ActionListener l) {
    actionListeners.removeElement(l);
  }

  /**
   * Both event paths overwrite this before firing, so a command set here is replaced by the next
   * event.
   */
  public void setActionCommand(String command) {
    actionCommand = command;
  }

  public String getActionCommand() {
    return actionCommand;
  }

  void jTextField1_actionPerformed(ActionEvent e) {
    setActionCommand("TextField");
    fireActionPerformed();
  }

  //**************** the method of ListModel ****************
  public void add(int index, Object element) {
    // The item methods below pass straight to DefaultListModel, so its index rules and exceptions
    // apply; items should be Strings, because selecting one casts it to String.
    window.listmodel.add(index, element);
  }

  public void addElement(Object obj) {
    window.listmodel.addElement(obj);
  }

  public void clear() {
    window.listmodel.clear();
  }

  public boolean contains(Object elem) {
    return window.listmodel.contains(elem);

  }

  public Object elementAt(int index) {
    return window.listmodel.elementAt(index);

  }

  public Enumeration elements() {
    return window.listmodel.elements();

  }

  public Object getElementAt(int index) {
    return window.listmodel.getElementAt(index);

  }

  public int getElementCount() {
    return window.listmodel.getSize();

  }

  public void insertElementAt(Object obj, int index) {
    window.listmodel.insertElementAt(obj, index);

  }

  public boolean isEmpty() {
    return window.listmodel.isEmpty();

  }

  public void removeAllElements() {
    window.listmodel.removeAllElements();

  }

  public void removeElement(Object obj) {
    window.listmodel.removeElement(obj);

  }

  public void removeElementAt(int index) {
    window.listmodel.removeElementAt(index);

  }

  public void setElementAt(Object obj, int index) {
    window.listmodel.setElementAt(obj, index);

  }

  //********* the method of JList ********************************

  public void clearSelection() {
    window.jList1.clearSelection();

  }

  public int getSelectedIndex() {
    return window.jList1.getSelectedIndex();

  }

  public int[] getSelectedIndices() {
    return window.jList1.getSelectedIndices();

  }

  public int getVisibleRowCount() {
    return window.jList1.getVisibleRowCount();

  }

  public void setSelectedIndex(int index) {
    // Recorded even when out of range: with three items, setSelectedIndex(3) stores 3 but leaves
    // the list and text unchanged. Only indices 0 to size-1 update the list and the text field,
    // and no listeners are notified.
    this.lastSelectedIndex = index;
    if ( (index >= 0) && (index <= window.listmodel.getSize() - 1)) {
      window.jList1.setSelectedIndex(index);
      jTextField1.setText( (String) window.listmodel.getElementAt(index));
    }
  }

  public void setSelectedIndices(int[] indices) {
    window.jList1.setSelectedIndices(indices);

  }

  public void setSelectionBackground(Color color) {
    window.jList1.setSelectionBackground(color);

  }

  public void setSelectionForeground(Color color) {
    window.jList1.setSelectionForeground(color);

  }

  public void setVisibleRowCount(int rowCount) {
    window.jList1.setVisibleRowCount(rowCount);

  }

  public int getLastSelectedIndex() {
    return this.lastSelectedIndex;

  }

  public String getSelectedValue() {
    // Returns whatever the text field holds, which may be typed text that is not in the list.
    return jTextField1.getText();
  }

  private void fireActionPerformed() {
    // Builds one event with id 0 and the current command, then calls listeners in insertion order
    // on the calling thread.
    ActionEvent e = new ActionEvent(this, 0, actionCommand);
    for (int i = 0; i < actionListeners.size(); i++) {
      ( (ActionListener) actionListeners.elementAt(i)).actionPerformed(e);
    }
  }

  /**
   * Borderless popup holding the item model and its list; it shows and hides itself on focus
   * changes and reports clicks back through the enclosing combo box.
   */
  class WindowList
      extends JWindow {
    JPanel jPanel1;
    JScrollPane jScrollPane1;
    public DefaultListModel listmodel;
    JList jList1;
    BorderLayout borderLayout1;

    public WindowList() {
      this.jPanel1 = new JPanel();
      this.jScrollPane1 = new JScrollPane();
      this.listmodel = new DefaultListModel();
      this.jList1 = new JList(listmodel);
      this.borderLayout1 = new BorderLayout();

      try {
        jbInit();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    private void jbInit() throws Exception {
      // One black outline on the panel, with the scroll pane's own border removed so the edge is
      // not doubled.
      this.jPanel1.setBorder(BorderFactory.createLineBorder(Color.black));
      jPanel1.setLayout(borderLayout1);
      this.jScrollPane1.setBorder(null);
      this.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e) {
          this_focusGained(e);
        }

        public void focusLost(FocusEvent e) {
          this_focusLost(e);
        }
      });
      this.jList1.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          jList1_valueChanged(e);
        }
      });
      this.jList1.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e) {
          jList1_focusGained(e);
        }

        public void focusLost(FocusEvent e) {
          jList1_focusLost(e);
        }
      });
      this.jList1.addMouseMotionListener(new MouseMotionAdapter() {
        public void mouseMoved(MouseEvent e) {
          jList1_mouseMoved(e);
        }
      });
      this.jList1.addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          jList1_mousePressed(e);
        }
      });
      this.getContentPane().add(jPanel1, BorderLayout.CENTER);
      jPanel1.add(jScrollPane1, BorderLayout.CENTER);
      jScrollPane1.getViewport().add(jList1, null);
    }

    void this_focusGained(FocusEvent e) {
      setVisible(true);
    }

    void this_focusLost(FocusEvent e) {
      setVisible(false);
    }

    void jList1_valueChanged(ListSelectionEvent e) {
    }

    void jList1_focusGained(FocusEvent e) {

    }

    void jList1_focusLost(FocusEvent e) {
      // Leaving the list closes the popup and drops the hover highlight, so it does not persist as
      // a selection.
      setVisible(false);
      jList1.clearSelection();
    }

    void jList1_mouseMoved(MouseEvent e) {
      // locationToIndex returns the nearest row, so hovering keeps the row under or closest to the
      // pointer highlighted.
      int k = jList1.locationToIndex(e.getPoint());
      jList1.setSelectedIndex(k);

    }

    void jList1_mousePressed(MouseEvent e) {
      setActionCommand("List");
      int index = jList1.locationToIndex(e.getPoint());
      // -1 means the list has no rows; the popup closes with no event, though the command has
      // already become "List".
      if (index == -1) {
        window.setVisible(false);
        return;
      }
      // Because locationToIndex picks the nearest row, a press in blank space below the items
      // selects the last one. The text field and popup are updated before listeners run, so they
      // see the new text.
      MyComboBox.this.lastSelectedIndex = index;
      jList1.setSelectedIndex(index);
      jTextField1.setText( (String) listmodel.elementAt(index));
      setVisible(false);
      fireActionPerformed();
    }
  } //end inner class

}
