// Stand-in for the Zenvotro client library's ZenvotroFileChooser: a JFileChooser.
package com.zenvotro.util.ui;

import javax.swing.JFileChooser;

public class ZenvotroFileChooser extends JFileChooser {
}
