/* Stand-in for the Blu-ray player (BD-J platform): a configuration of the graphics device. */
package org.havi.ui;

public class HGraphicsConfiguration extends HScreenConfiguration {
    HGraphicsConfiguration(HGraphicsConfigTemplate template) {
        super(template);
    }
}
