/* Stand-in for the Blu-ray player (BD-J platform): preferences for a graphics configuration. */
package org.havi.ui;

public class HGraphicsConfigTemplate extends HScreenConfigTemplate {
}
