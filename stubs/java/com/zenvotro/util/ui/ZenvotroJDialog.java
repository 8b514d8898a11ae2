// Stand-in for the Zenvotro client library's ZenvotroJDialog: a JDialog.
package com.zenvotro.util.ui;

import java.awt.Frame;

import javax.swing.JDialog;

public class ZenvotroJDialog extends JDialog {
  public ZenvotroJDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
  }
}
