// Stand-in for the Zenvotro host's JavaViewRenderer: renders a view as a Java component.
package com.zenvotro.sharedlet;

import java.awt.Component;

public class JavaViewRenderer implements SharedletViewRenderer {
  private Component component;

  public JavaViewRenderer(SharedletView view, Component component) {
    this.component = component;
  }

  public Object getRendering() {
    return component;
  }
}
