/* Stand-in for the Blu-ray player (BD-J platform): the gain of the primary audio. */
package org.bluray.media;

import javax.media.Control;

public interface PrimaryGainControl extends Control {
}
