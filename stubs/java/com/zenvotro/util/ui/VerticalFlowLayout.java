// Stand-in for the Zenvotro client library's VerticalFlowLayout: stacks components top to bottom.
package com.zenvotro.util.ui;

import java.awt.GridLayout;

public class VerticalFlowLayout extends GridLayout {
  public VerticalFlowLayout() {
    super(0, 1);
  }
}
