/* Stand-in for the Blu-ray player (BD-J platform): receives the marks and play items reached. */
package org.bluray.media;

public interface PlaybackListener {
    void markReached(PlaybackMarkEvent event);

    void playItemReached(PlaybackPlayItemEvent event);
}
