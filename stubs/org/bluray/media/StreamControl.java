/* Stand-in for the Blu-ray player (BD-J platform): selects a numbered stream. */
package org.bluray.media;

import javax.media.Control;

public interface StreamControl extends Control {
    void selectStreamNumber(int number) throws StreamNotAvailableException;

    int getCurrentStreamNumber();
}
