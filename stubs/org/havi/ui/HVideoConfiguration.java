/* Stand-in for the Blu-ray player (BD-J platform): a configuration of the video device. */
package org.havi.ui;

public class HVideoConfiguration extends HScreenConfiguration {
    HVideoConfiguration(HVideoConfigTemplate template) {
        super(template);
    }

    public HVideoConfigTemplate getConfigTemplate() {
        return (HVideoConfigTemplate) template();
    }
}
