// Stand-in for the Zenvotro host's SharedletViewRenderer: what the host puts in its window.
package com.zenvotro.sharedlet;

public interface SharedletViewRenderer {
  Object getRendering();
}
