/* Stand-in for the Blu-ray player (BD-J platform): the secondary video (PSR 14). */
package org.bluray.media;

public interface PiPControl extends StreamControl {
    void setDisplay(boolean show);

    void setFullScreen(boolean fullScreen);
}
