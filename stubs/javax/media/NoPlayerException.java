/* Stand-in for the Blu-ray player (BD-J platform): no player for that locator. */
package javax.media;

public class NoPlayerException extends Exception {
    public NoPlayerException(String message) {
        super(message);
    }
}
