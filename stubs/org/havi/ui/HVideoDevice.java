/* Stand-in for the Blu-ray player (BD-J platform): the video plane. */
package org.havi.ui;

public class HVideoDevice extends HScreenDevice {
    HVideoDevice(HVideoConfiguration[] configurations) {
        super(configurations);
    }

    /**
     * Only REQUIRED values are matched here. HAVi also ranks candidates by PREFERRED values.
     */
    public HVideoConfiguration getBestConfiguration(HVideoConfigTemplate template) {
        return (HVideoConfiguration) best(template);
    }

    public boolean setVideoConfiguration(HVideoConfiguration configuration)
            throws HPermissionDeniedException, HConfigurationException {
        return set(configuration);
    }

    public HVideoConfiguration getCurrentConfiguration() {
        return (HVideoConfiguration) current();
    }
}
