/* Stand-in for the Blu-ray player (BD-J platform): finds the disc title that a locator names. */
package javax.tv.service;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;

import org.bluray.net.BDLocator;
import org.bluray.ti.Title;

public class SIManager {
    public static SIManager createInstance() {
        return new SIManager();
    }

    public Service getService(Locator locator) throws InvalidLocatorException {
        if (!(locator instanceof BDLocator) || ((BDLocator) locator).getTitleNumber() < 0) {
            throw new InvalidLocatorException("no title: " + locator);
        }
        return new Title(((BDLocator) locator).getTitleNumber());
    }
}
