// Stand-in for the Zenvotro client library's ZenvotroToolTipManager: shows a registered
// component's tool-tip text in a popup once the mouse has rested on it for the initial delay,
// and hides it when the mouse leaves or presses, or after the dismiss delay.
package com.zenvotro.util.ui;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;

public class ZenvotroToolTipManager extends MouseAdapter {
  private Timer showTimer;
  private Timer hideTimer;
  private JComponent component;
  private Point mouse;
  private Popup popup;

  public ZenvotroToolTipManager() {
    showTimer = new Timer(750, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showTip();
      }
    });
    showTimer.setRepeats(false);
    hideTimer = new Timer(4000, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        hideTip();
      }
    });
    hideTimer.setRepeats(false);
  }

  public void setInitialDelay(int milliseconds) {
    showTimer.setInitialDelay(milliseconds);
  }

  public void setDismissDelay(int milliseconds) {
    hideTimer.setInitialDelay(milliseconds);
  }

  public void registerComponent(JComponent c) {
    c.addMouseListener(this);
    c.addMouseMotionListener(this);
  }

  public void mouseEntered(MouseEvent e) {
    component = (JComponent) e.getComponent();
    mouse = e.getPoint();
    showTimer.restart();
  }

  public void mouseMoved(MouseEvent e) {
    mouse = e.getPoint();
    if (popup == null) {
      showTimer.restart();
    }
  }

  public void mouseExited(MouseEvent e) {
    hideTip();
  }

  public void mousePressed(MouseEvent e) {
    hideTip();
  }

  void showTip() {
    String text = component.getToolTipText();
    if (text == null || !component.isShowing()) {
      return;
    }
    JToolTip tip = component.createToolTip();
    tip.setTipText(text);
    Point p = component.getLocationOnScreen();
    popup = PopupFactory.getSharedInstance().getPopup(component, tip, p.x + mouse.x,
        p.y + component.getHeight() + 2);
    popup.show();
    hideTimer.restart();
  }

  void hideTip() {
    showTimer.stop();
    hideTimer.stop();
    if (popup != null) {
      popup.hide();
      popup = null;
    }
  }
}
