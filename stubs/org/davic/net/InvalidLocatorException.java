/* Stand-in for the Blu-ray player (BD-J platform): text that is no valid locator. */
package org.davic.net;

public class InvalidLocatorException extends Exception {
    public InvalidLocatorException(String message) {
        super(message);
    }
}
