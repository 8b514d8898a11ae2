package com.zenvotro.addresstoolsharedlet;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.border.Border;

class AddressToolViewClosure7
    implements MouseListener {
  private final Border pressedBorder;
  private final Border enteredBorder;
  private final JButton button;

  AddressToolViewClosure7(JButton aButton, Border primaryColor, Border secondaryColor) {
    button = aButton;
    enteredBorder = primaryColor;
    pressedBorder = secondaryColor;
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
    button.setBorder(null);
  }

  public void mouseReleased(MouseEvent e) {
  }
}
