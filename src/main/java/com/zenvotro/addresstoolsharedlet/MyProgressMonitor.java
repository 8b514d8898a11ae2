package com.zenvotro.addresstoolsharedlet;

import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

public class MyProgressMonitor
    extends ProgressMonitor {

  public MyProgressMonitor(java.awt.Component parentComponent, java.lang.Object message, java.lang.String note,
                           int min, int max) {
    super(parentComponent, message, note, min, max);
  }

  protected void setProgressValue(final int progress) {
    SwingUtilities.invokeLater(new Runnable() {
      private final MyProgressMonitor progressMonitor;
      private final int value;
      {
        progressMonitor = MyProgressMonitor.this;
        value = progress;
      }

      public void run() {
        progressMonitor.setProgress(value);
      }
    });
  }

  protected void setProgressMaximum(final int maximum) {
    SwingUtilities.invokeLater(new Runnable() {
      private final MyProgressMonitor progressMonitor;
      private final int value;
      {
        progressMonitor = MyProgressMonitor.this;
        value = maximum;
      }

      public void run() {
        progressMonitor.setMaximum(value);
      }
    });
  }

  protected void setProgressString(final String text) {
    SwingUtilities.invokeLater(new Runnable() {
      private final MyProgressMonitor progressMonitor;
      private final String note;
      {
        progressMonitor = MyProgressMonitor.this;
        note = text;
      }

      public void run() {
        progressMonitor.setNote(note);
      }
    });
  }
}
