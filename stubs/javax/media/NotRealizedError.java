/* Stand-in for the Blu-ray player (BD-J platform): a call that needs a realized player. */
package javax.media;

public class NotRealizedError extends Error {
    public NotRealizedError(String message) {
        super(message);
    }
}
