/* Stand-in for the Blu-ray player (BD-J platform): a locator that names nothing here. */
package javax.tv.locator;

public class InvalidLocatorException extends Exception {
    public InvalidLocatorException(String message) {
        super(message);
    }
}
