/*
 * Extends ProgressMonitor with protected setters that hand progress, maximum and note updates to
 * the Swing event thread through invokeLater, so a background thread can report progress; each
 * update applies later, in posting order.
 */
package com.zenvotro.addresstoolsharedlet;

import java.awt.Component;

import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

public class MyProgressMonitor
    extends ProgressMonitor {

  public MyProgressMonitor(Component parentComponent, Object message, String note,
                           int min, int max) {
    super(parentComponent, message, note, min, max);
  }

  /**
   * Returns at once; the value is applied afterwards on the event thread.
   */
  protected void setProgressValue(final int progress) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        setProgress(progress);
      }
    });
  }

  protected void setProgressMaximum(final int maximum) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        setMaximum(maximum);
      }
    });
  }

  protected void setProgressString(final String text) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        setNote(text);
      }
    });
  }
}
