/* Stand-in for the Blu-ray player (BD-J platform): a stream number the playlist does not have. */
package org.bluray.media;

public class StreamNotAvailableException extends Exception {
    public StreamNotAvailableException(String message) {
        super(message);
    }
}
