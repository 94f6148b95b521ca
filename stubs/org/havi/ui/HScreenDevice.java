/*
 * Stand-in for the Blu-ray player (BD-J platform): a screen device with the configurations it
 * offers and the one set. Setting one needs the device reserved first.
 */
package org.havi.ui;

import org.davic.resources.ResourceClient;

public abstract class HScreenDevice {
    private final HScreenConfiguration[] configurations;
    private HScreenConfiguration current;
    private ResourceClient client;

    HScreenDevice(HScreenConfiguration[] configurations) {
        this.configurations = configurations;
        current = configurations[0];
    }

    public synchronized boolean reserveDevice(ResourceClient client) {
        // This stub always succeeds; the HAVi device can refuse when another client holds it.
        this.client = client;
        return true;
    }

    /** The first offered configuration that meets every REQUIRED preference, else null. */
    HScreenConfiguration best(HScreenConfigTemplate wanted) {
        for (int i = 0; i < configurations.length; i++) {
            if (wanted.isMetBy(configurations[i].template())) {
                return configurations[i];
            }
        }
        return null;
    }

    synchronized boolean set(HScreenConfiguration configuration)
            throws HPermissionDeniedException, HConfigurationException {
        if (client == null) {
            throw new HPermissionDeniedException("device not reserved");
        }
        for (int i = 0; i < configurations.length; i++) {
            if (configurations[i] == configuration) {
                current = configuration;
                return true;
            }
        }
        throw new HConfigurationException("not offered by this device");
    }

    synchronized HScreenConfiguration current() {
        return current;
    }
}
