/* Stand-in for the Blu-ray player (BD-J platform): a media locator made from a locator. */
package org.davic.media;

import javax.tv.locator.Locator;

public class MediaLocator extends javax.media.MediaLocator {
    public MediaLocator(Locator locator) {
        super(locator == null ? null : locator.toExternalForm());
    }
}
