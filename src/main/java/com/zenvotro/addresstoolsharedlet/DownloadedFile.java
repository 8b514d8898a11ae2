/*
 * Pairs a download's input stream with a success flag; both start as given to the constructor and
 * can be replaced later through setters.
 */
package com.zenvotro.addresstoolsharedlet;

import java.io.InputStream;

class DownloadedFile {
  private InputStream inputStream = null;
  private boolean downloadSucceeded = false;

  public DownloadedFile(InputStream istream, boolean status) {
    inputStream = istream;
    downloadSucceeded = status;
  }

  /**
   * Defaults to no stream and a failed download.
   */
  public DownloadedFile() {
    this(null, false);

  }

  public InputStream getInputStream() {
    return inputStream;

  }

  public void setInputStream(InputStream is) {
    inputStream = is;

  }

  public boolean isDownloadSucceeded() {
    return downloadSucceeded;

  }

  public void setDownloadSucceeded(boolean success) {
    downloadSucceeded = success;

  }
}
