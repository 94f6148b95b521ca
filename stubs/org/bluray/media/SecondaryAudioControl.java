/* Stand-in for the Blu-ray player (BD-J platform): the secondary audio stream (PSR 14). */
package org.bluray.media;

public interface SecondaryAudioControl extends StreamControl {
}
