/* Stand-in for the Blu-ray player (BD-J platform): a title of the disc. */
package org.bluray.ti;

import javax.tv.service.Service;

public class Title implements Service {
    private final int number;

    public Title(int number) {
        this.number = number;
    }

    public int getTitleNumber() {
        return number;
    }
}
