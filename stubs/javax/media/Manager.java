/* Stand-in for the Blu-ray player (BD-J platform): makes a disc player for a bd: locator. */
package javax.media;

import java.io.IOException;

public class Manager {
    public static Player createPlayer(MediaLocator locator) throws IOException, NoPlayerException {
        if (!"bd".equals(locator.getProtocol())) {
            throw new NoPlayerException("no player for " + locator.toExternalForm());
        }
        return new DiscPlayer(locator);
    }
}
