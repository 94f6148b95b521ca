/* Stand-in for the Blu-ray player (BD-J platform): the graphics plane. */
package org.havi.ui;

public class HGraphicsDevice extends HScreenDevice {
    HGraphicsDevice(HGraphicsConfiguration[] configurations) {
        super(configurations);
    }

    /**
     * Only REQUIRED values are matched here. HAVi also ranks candidates by PREFERRED values.
     */
    public HGraphicsConfiguration getBestConfiguration(HGraphicsConfigTemplate template) {
        return (HGraphicsConfiguration) best(template);
    }

    public boolean setGraphicsConfiguration(HGraphicsConfiguration configuration)
            throws HPermissionDeniedException, HConfigurationException {
        return set(configuration);
    }
}
