// Stand-in for the Zenvotro client library's ZenvotroMessageDialog: a non-modal dialog that
// shows a message with an OK button that closes it.
package com.zenvotro.util.ui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ZenvotroMessageDialog extends JDialog {
  public ZenvotroMessageDialog(Component parent, String message, String title, int messageType) {
    this(parent, message, title, messageType, JOptionPane.DEFAULT_OPTION, null);
  }

  public ZenvotroMessageDialog(Component parent, String message, String title, int messageType,
      int optionType, Icon icon) {
    super((Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent), title, false);
    JButton okButton = new JButton("OK");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
      }
    });
    getContentPane().add(new JOptionPane(message, messageType, optionType, icon, new Object[] {okButton}));
    pack();
    setLocationRelativeTo(parent);
  }
}
