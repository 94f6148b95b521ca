/* Stand-in for the Blu-ray player (BD-J platform): a device changed without reserving it. */
package org.havi.ui;

public class HPermissionDeniedException extends Exception {
    public HPermissionDeniedException(String message) {
        super(message);
    }
}
