/*
 * Swaps a button's border with the mouse: the entered border on hover and the pressed border on
 * press, each only while the button is enabled.
 */
package com.zenvotro.addresstoolsharedlet;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.border.Border;

class RolloverBorderListener
    implements MouseListener {
  private final Border pressedBorder;
  private final Border enteredBorder;
  private final JButton button;

  RolloverBorderListener(JButton aButton, Border anEnteredBorder, Border aPressedBorder) {
    button = aButton;
    enteredBorder = anEnteredBorder;
    pressedBorder = aPressedBorder;
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
    if (button.isEnabled()) {
      button.setBorder(enteredBorder);
    }
  }

  public void mousePressed(MouseEvent e) {
    if (button.isEnabled()) {
      button.setBorder(pressedBorder);
    }
  }

  public void mouseExited(MouseEvent e) {
    // Cleared even when disabled, and release leaves the pressed border in place until the pointer
    // exits.
    button.setBorder(null);
  }

  public void mouseReleased(MouseEvent e) {
  }
}
