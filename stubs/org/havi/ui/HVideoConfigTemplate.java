/* Stand-in for the Blu-ray player (BD-J platform): preferences for a video configuration. */
package org.havi.ui;

public class HVideoConfigTemplate extends HScreenConfigTemplate {
}
