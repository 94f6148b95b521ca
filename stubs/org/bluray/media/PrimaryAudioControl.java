/* Stand-in for the Blu-ray player (BD-J platform): the primary audio stream (PSR 1). */
package org.bluray.media;

public interface PrimaryAudioControl extends StreamControl {
}
