/* Stand-in for the Blu-ray player (BD-J platform): the subtitle stream and its display (PSR 2). */
package org.bluray.media;

public interface SubtitlingControl extends StreamControl {
    boolean setSubtitling(boolean on);

    boolean isSubtitlingOn();

    void setPipSubtitleMode(boolean pip);

    boolean isPipSubtitleMode();
}
