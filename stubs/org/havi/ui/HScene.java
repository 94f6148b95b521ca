/* Stand-in for the Blu-ray player (BD-J platform): the AWT container the xlet draws in. */
package org.havi.ui;

import java.awt.Container;

public class HScene extends Container {
    HScene() {
    }
}
