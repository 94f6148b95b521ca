/* Stand-in for the Blu-ray player (BD-J platform): a play item was reached. */
package org.bluray.media;

public class PlaybackPlayItemEvent extends java.util.EventObject {
    /**
     * The item number is dropped here; the BD-J event carries it.
     */
    public PlaybackPlayItemEvent(Object source, int item) {
        super(source);
    }
}
