/* Stand-in for the Blu-ray player (BD-J platform): a configuration the device does not offer. */
package org.havi.ui;

public class HConfigurationException extends Exception {
    public HConfigurationException(String message) {
        super(message);
    }
}
