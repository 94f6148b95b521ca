package com.quaberix.bdjmenu;

import java.io.IOException;

import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.Time;

/**
 * Keeps a prefetched player for repeated plays from the start.
 */
public class MediaClip {

    private static final Time ZERO_TIME = new Time(0);

    private Player player = null;

    /**
     * Blocks until Realized and then Prefetched, polling every 100 ms for at most 3 s; a player
     * that does not get there is closed and an IOException is thrown. An interrupt is printed and
     * polling goes on.
     */
    public MediaClip(MediaLocator locator) throws IOException, NoPlayerException {
        if (locator == null) {
            throw new IllegalArgumentException(
                "Location of media content is null!");
        }
        player = Manager.createPlayer(locator);

        player.realize();
        waitForState(player, Player.Realized);

        player.prefetch();
        waitForState(player, Player.Prefetched);
    }

    /**
     * Stops first so a running clip starts again from 0; restart leaves out the stop.
     */
    public void play() {
        player.stop();
        player.setMediaTime(ZERO_TIME);
        player.start();
    }

    public void restart() {
        player.setMediaTime(ZERO_TIME);
        player.start();
    }

    public void dispose() {
        player.stop();
        player.deallocate();
        player.close();
    }

    private void waitForState(final Player player, final int state) throws IOException {
        for (int polls = 0; state > player.getState(); polls++) {
            if (polls == 30) {
                player.close();
                throw new IOException("Player did not reach state " + state);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
