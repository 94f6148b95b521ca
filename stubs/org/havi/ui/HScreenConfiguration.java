/* Stand-in for the Blu-ray player (BD-J platform): one configuration a screen device offers. */
package org.havi.ui;

public abstract class HScreenConfiguration {
    private final HScreenConfigTemplate template;

    HScreenConfiguration(HScreenConfigTemplate template) {
        this.template = template;
    }

    HScreenConfigTemplate template() {
        return template;
    }
}
