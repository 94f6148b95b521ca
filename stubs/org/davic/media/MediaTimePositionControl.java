/* Stand-in for the Blu-ray player (BD-J platform): reads and sets the media time. */
package org.davic.media;

import javax.media.Control;
import javax.media.Time;

public interface MediaTimePositionControl extends Control {
    void setMediaTimePosition(Time time);

    Time getMediaTimePosition();
}
