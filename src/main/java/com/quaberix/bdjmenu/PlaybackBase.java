/*
 * Drives one Blu-ray JMF player for an abstract menu layer, which gets onPrefetched, onStarted,
 * onStopped and onMarkReached callbacks and calls the public methods to pick titles, playlists,
 * streams and positions. startPlayback creates the player and collects its controls on first use,
 * or stops it and switches playlist on later calls, then starts it and waits for the StartEvent.
 * The loading, started and awaitingState flags are shared under this object's monitor between
 * callers and controllerUpdate, which receives the player's events. Stream and subtitle state is
 * read either from the collected controls or from the player status registers through
 * RegisterAccess.
 */
package com.quaberix.bdjmenu;

import com.hdcookbook.grin.util.Debug;

import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.Player;
import javax.media.RestartingEvent;
import javax.media.StartEvent;
import javax.media.StopEvent;
import javax.media.Time;
import javax.tv.locator.InvalidLocatorException;
import javax.tv.service.SIManager;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.XletContext;

import org.bluray.media.PiPControl;
import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.PrimaryGainControl;
import org.bluray.media.SecondaryAudioControl;
import org.bluray.media.StreamNotAvailableException;
import org.bluray.media.SubtitlingControl;
import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;
import org.davic.media.MediaLocator;
import org.davic.media.MediaTimePositionControl;

public abstract class PlaybackBase implements ControllerListener,
    PlaybackListener {

    /**
     * Used only to fetch the title context on the first selectTitle call.
     */
    private XletContext xletContext;
    /**
     * True while startPlayback runs; other startPlayback calls wait on it, and controllerUpdate
     * holds back onStopped while it is set.
     */
    private boolean loading = false;
    /**
     * Follows StartEvent and StopEvent; only controllerUpdate changes it.
     */
    private boolean started = false;
    /**
     * Set by awaitState while it waits for a start; controllerUpdate parks the event callback
     * while both this and started are true.
     */
    private boolean awaitingState = false;

    // controls
    private PlayListChangeControl playListControl;
    /**
     * Filled by the control scan in startPlayback; each stays null if the player offers no such
     * control, and most methods below test for that before use.
     */
    private MediaTimePositionControl mediaTimeControl;
    private PlaybackControl playbackControl;
    private SubtitlingControl subtitlingControl;
    private PrimaryAudioControl primaryAudioControl;
    private PrimaryGainControl primaryGainControl;
    private PiPControl pipControl;
    private SecondaryAudioControl secondaryAudioControl;
    private TitleContext titleContext;
    /**
     * Static and created lazily in lookupTitle, so every instance shares the first SIManager made.
     */
    private static SIManager siManager;

    /**
     * Playlist of the last locator passed to startPlayback, -1 before that; it is not read from
     * the player status register, unlike getPlaylistId.
     */
    protected int playlistId = -1;
    /**
     * Created on the first startPlayback and reused for every later playlist.
     */
    private Player player;

    protected PlaybackBase(XletContext xletContext) {
        this.xletContext = xletContext;
    }

    /**
     * Returns null instead of throwing when the string is not a valid BD locator, so callers must
     * check.
     */
    protected static BDLocator toLocator(final String locatorStr) {
        BDLocator locator = null;
        try {
            locator = new BDLocator(locatorStr);
        } catch (Exception e) {
            // ignore
        }
        return locator;
    }

    /**
     * An invalid string reaches MediaLocator as the null from toLocator.
     */
    protected static MediaLocator toMediaLocator(final String locatorStr) {
        return new MediaLocator(toLocator(locatorStr));
    }

    /**
     * Gives null for an unparsable locator, an invalid one or a denied lookup; the cast expects
     * the service found to be a Title.
     */
    protected Title lookupTitle(final String locatorStr) {
        BDLocator locator = toLocator(locatorStr);
        if (locator == null) {
            return null;
        }
        try {
            if (siManager == null) {
                siManager = SIManager.createInstance();
            }
            return (Title) siManager.getService(locator);
        } catch (InvalidLocatorException e) {
            return null;
        } catch (SecurityException e) {
            return null;
        }
    }

    public synchronized void selectTitle(final String titleLocator) {
        final Title title = lookupTitle(titleLocator);
        // A locator that does not resolve is ignored without any log.
        if (title != null) {
            selectTitle(title);
        }
    }

    public synchronized void selectTitle(final Title title) {
        // The title context is fetched once and cached; if the lookup throws, the field stays
        // null, nothing is started and the next call tries again.
        if (titleContext == null) {
            try {
                titleContext = (TitleContext) ServiceContextFactory
                    .getInstance().getServiceContext(xletContext);
            } catch (ServiceContextException e) {
                Debug.assertFail();           // Shouldn't happen
            }
        }
        if (titleContext != null) {
            titleContext.start(title, true);
        }
    }

    /**
     * Plays from the beginning: with mediaTime 0, startPlayback skips its seek.
     */
    protected synchronized void play(final BDLocator mediaLocator) {
        startPlayback(mediaLocator, 0L);
    }

    protected synchronized void startPlayback(BDLocator mediaLocator,
                                              long mediaTime) {
        // Only one startPlayback runs at a time; wait releases the monitor, so a caller arriving
        // while another sits in awaitState parks here until the finally block notifies. An
        // interrupt gives up without playing and keeps the interrupt flag.
        while (loading) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        loading = true;
        try {
            if (player == null) {
            try {
                // On failure the finally block still clears loading, and player stays null so the
                // next call tries again.
                player = Manager.createPlayer(new MediaLocator(mediaLocator));
            } catch (Exception e) {
                Debug.assertFail("Error creating player");
                return;
            }
            // register this class as player listener
            player.addControllerListener(this);
            // prefetch returns at once; its completion is not awaited before the controls are
            // read.
            player.prefetch();

            // collect the controls of the player
            Control[] controls = player.getControls();

            // Each control fills only the field of the first type in this chain it matches.
            for (int i = 0; i < controls.length; i++) {
                Control control = controls[i];
                if (control instanceof PlayListChangeControl) {
                    playListControl = (PlayListChangeControl) control;
                    Debug.println("Control to use:  " + control);
                } else if (control instanceof PlaybackControl) {
                    playbackControl = (PlaybackControl) control;
                    Debug.println("Control to use:  " + control);
                } else if (control instanceof SubtitlingControl) {
                    subtitlingControl = (SubtitlingControl) control;
                    Debug.println("Control to use:  " + control);
                } else if (control instanceof PrimaryAudioControl) {
                    primaryAudioControl = (PrimaryAudioControl) control;
                    Debug.println("Control to use:  " + control);
                } else if (control instanceof PrimaryGainControl) {
                    primaryGainControl = (PrimaryGainControl) control;
                    Debug.println("Control to use:  " + control);
                } else if (control instanceof MediaTimePositionControl) {
                    mediaTimeControl = (MediaTimePositionControl) control;
                    Debug.println("Control to use:  " + control);
                } else if (control instanceof PiPControl) {
                    pipControl = (PiPControl) control;
                } else if (control instanceof SecondaryAudioControl) {
                    secondaryAudioControl = (SecondaryAudioControl) control;
                } else {
                    Debug.println("Control " + control
                        + " available but not supported!");
                }
            }

            // PiP and secondary audio are outside this check, so those two may stay null; the
            // methods using them test for that.
            if (playbackControl == null || playListControl == null
                || primaryAudioControl == null || primaryGainControl == null
                || subtitlingControl == null || mediaTimeControl == null) {
                Debug.assertFail("Missing control");
            }

            // receive the playback mark events
            playbackControl.addPlaybackControlListener(this);

        } else {
            // Later calls reuse the player: it is stopped, up to 3 s go to waiting for the
            // StopEvent, and the new playlist is selected on the same player. Because loading is
            // true, this stop does not reach onStopped.
            player.stop();
            awaitState(false, 3000);
            try {
                // A failed playlist switch is ignored, and the start below runs on whatever the
                // player still holds.
                playListControl.selectPlayList(mediaLocator);
            } catch (Exception e) {
                // ignore
            }
        }

        // Only a positive time seeks, so a resume point of 0 plays from the start without touching
        // mediaTimeControl.
        if (mediaTime > 0) {
            // Sleeping keeps this object's monitor, so controllerUpdate blocks until the loop
            // ends, after at most 3 s or an interrupt; the seek is tried either way.
            for (int polls = 0; polls < 3 && player.getState() <= Controller.Realized; polls++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {

                    // Keep the interrupt status and stop polling
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            // Tried even if the player is still at Realized or below after polling; a failure is
            // only logged.
            try {
                mediaTimeControl.setMediaTimePosition(new Time(mediaTime));
            } catch (Exception e) {
                Debug.println("setMediaTimePosition exception " + e);
            }

        }

        // Taken from the requested locator, before the player has started.
        playlistId = mediaLocator.getPlayListId();

        // notify handler that player is prefetched
        try {
            // A subclass exception here is logged and does not stop the start below.
            onPrefetched();
        } catch (Exception e) {
            Debug.println("onPrefetched exception " + e);
        }
        player.start();
        // Waits up to 3 s for the StartEvent; onStarted runs whether or not it came, as the result
        // of awaitState is not checked.
        awaitState(true, 3000);
        onStarted();
    } finally {
        // Runs on every exit, including the early return after a failed createPlayer, so queued
        // callers wake.
        loading = false;
        notifyAll();
    }
}

protected abstract void onStarted();

protected abstract void onPrefetched();

    /**
     * play starts from 0 and waits up to 3 s for the start; only then is mediaTime applied, so
     * unlike in startPlayback a time of 0 is sent too.
     */
    public synchronized void playFromPosition(final BDLocator mediaLocator,
                                              long mediaTime) {
        play(mediaLocator);
        mediaTimeControl.setMediaTimePosition(new Time(mediaTime));
    }

    /**
     * Not synchronized; before the first startPlayback has set the control it only logs.
     */
    public void gotoMediaTimeInCurrentPlaylist(long mediaTime) {
        if (mediaTimeControl != null) {
            mediaTimeControl.setMediaTimePosition(new Time(mediaTime));
        } else {
            Debug.println("*** Time position control is not set!");
        }
    }

    /**
     * The stream is chosen only when enabling; an unavailable id is ignored, leaving subtitling on
     * with its earlier stream.
     */
    public synchronized void selectSubtitles(boolean enable, int id) {
        if (subtitlingControl != null) {
            subtitlingControl.setSubtitling(enable);
            if (enable) {
                try {
                    subtitlingControl.selectStreamNumber(id);
                } catch (StreamNotAvailableException e) {
                }
            }
        }
    }

    /**
     * 0 is also the result when no subtitling control is known.
     */
    public synchronized int getCurrentSubtitleStreamIdFromJMF() {
        int subStreamId = 0;
        if (subtitlingControl != null) {
            subStreamId = subtitlingControl.getCurrentStreamNumber();
        }
        return subStreamId;
    }

    public void switchToPrimaryVideoSubtitles() {
        if (subtitlingControl != null) {
            subtitlingControl.setPipSubtitleMode(false);
        } else {
            Debug.println("*** Subtitle control is not set!");
        }
    }

    public void switchToSecondaryVideoSubtitles() {
        if (subtitlingControl != null) {
            subtitlingControl.setPipSubtitleMode(true);
        } else {
            Debug.println("*** Subtitle control is not set!");
        }
    }

    /**
     * False both for primary mode and when the control is missing.
     */
    public boolean areWeControlingSecondaryVideoSubtitles() {
        if (subtitlingControl != null) {
            return subtitlingControl.isPipSubtitleMode();
        } else {
            Debug.println("*** Subtitle control is not set!");
            return false;
        }
    }

    public synchronized int getCurrentSubtitleStreamIdFromPSR() {
        // Stream id is kept in the low 12 bits
        return (getPSR(2) & 0x00000fff);
    }

    /**
     * Tests the top bit of PSR 2, the int sign bit; for 0x80000005 subtitles count as on and
     * getCurrentSubtitleStreamIdFromPSR gives 5.
     */
    public boolean isSubtitlesOnFromPSR() {
        return ((getPSR(2) & 0x80000000) != 0);
    }

    /**
     * Low 16 bits of PSR 4; 0x00010003 gives 3.
     */
    public int getCurrentTitleId() {
        return (getPSR(4) & 0xffff);
    }

    /**
     * Title id 0 counts as the top menu; since getPSR yields 0 without a RegisterAccess, that case
     * reports true as well.
     */
    public boolean isAtTopMenu() {
        boolean isAt = (getCurrentTitleId() == 0);
        Debug.println("Current title " + (isAt ? "is" : "is not")
            + " top menu");
        return isAt;
    }

    /**
     * Skips within the current playlist; before the controls are collected it only logs.
     */
    public void gotoPlaylistMarkInCurrentPlaylist(int mark) {
        if (playbackControl != null) {
            playbackControl.skipToMark(mark);
        } else {
            Debug.println("*** Playback control is not set!");
        }
    }

    public void gotoPlaylistItemInCurrentPlaylist(int playItem) {
        if (playbackControl != null) {
            playbackControl.skipToPlayItem(playItem);
        } else {
            Debug.println("*** Playback control is not set!");
        }
    }

    /**
     * Every PSR reader goes through here, so each sees 0 when RegisterAccess.getInstance returns
     * null.
     */
    private int getPSR(int index) {
        RegisterAccess registerAccess = RegisterAccess.getInstance();
        int settingOfRegister = 0;
        if (registerAccess != null) {
            settingOfRegister = registerAccess.getPSR(index);
        }
        return settingOfRegister;
    }

    public synchronized void selectAudio(int id) {
        // Both controls must be present though only primaryAudioControl is used; an unavailable
        // stream is ignored and the current one stays.
        if (primaryGainControl != null && primaryAudioControl != null) {
            // stream 0 is never selected
            if (id != 0) {
                try {
                    primaryAudioControl.selectStreamNumber(id);
                } catch (StreamNotAvailableException e) {
                }
            }
        }
    }

    /**
     * False when no subtitling control is known, not only when subtitles are off.
     */
    public boolean isSubtitlingOn() {
        return subtitlingControl != null && subtitlingControl.isSubtitlingOn();
    }

    /**
     * 0 means either stream 0 or that one of the two audio controls is missing.
     */
    public synchronized int getCurrentAudioStreamIdFromJMF() {
        int audioStreamId = 0;
        if (primaryGainControl != null && primaryAudioControl != null) {
            audioStreamId = primaryAudioControl.getCurrentStreamNumber();
        }
        return audioStreamId;
    }

    public synchronized int getCurrentAudioStreamIdFromPSR() {
        // Stream id is kept in the low 8 bits
        return (getPSR(1) & 0x000000ff);
    }

    public synchronized int getChapterNumber() {
        return getPSR(5);
    }

    /**
     * Reads PSR 6 each time, which can differ from the playlistId field set by startPlayback.
     */
    public synchronized int getPlaylistId() {
        return getPSR(6);
    }

    /**
     * Long.MIN_VALUE marks an unknown time, either no control yet or no position reported;
     * otherwise the position is in nanoseconds.
     */
    public synchronized long getMediaTime() {
        if (mediaTimeControl == null) {
            return Long.MIN_VALUE;
        }
        Time time = mediaTimeControl.getMediaTimePosition();
        if (time == null) {
            return Long.MIN_VALUE;
        }
        return time.getNanoseconds();
    }

    public synchronized void showSecondaryVideo(boolean show) {
        if (pipControl != null) {
            pipControl.setDisplay(show);
        } else {
            Debug.println("*** PiP control is not set!");
        }
    }

    public synchronized void enableFullScreenForSecondaryVideo(boolean enable) {
        if (pipControl != null) {
            pipControl.setFullScreen(enable);
        } else {
            Debug.println("*** PiP control is not set!");
        }
    }

    /**
     * An unavailable stream number is ignored without a log, unlike a missing control.
     */
    public synchronized void selectSecondaryVideoStream(int secondaryVideoId) {
        if (pipControl != null) {
            try {
                pipControl.selectStreamNumber(secondaryVideoId);
            } catch (StreamNotAvailableException e) {
            }
        } else {
            Debug.println("*** PiP control is not set!");
        }
    }

    /**
     * -1 when the PiP control is missing, while the secondary audio getter returns 0 in that case.
     */
    public synchronized int getCurrentSecondaryVideoStreamFromJMF() {
        int streamId = -1;
        if (pipControl != null) {
            streamId = pipControl.getCurrentStreamNumber();
        } else {
            Debug.println("*** PiP control is not set!");
        }
        return streamId;
    }

    public synchronized void selectSecondaryAudioStream(int secondaryAudioId) {
        if (secondaryAudioControl != null) {
            try {
                secondaryAudioControl.selectStreamNumber(secondaryAudioId);
            } catch (StreamNotAvailableException e) {
            }
        } else {
            Debug.println("*** Secondary audio control is not set!");
        }

    }

    public synchronized int getCurrentSecondaryAudioStreamIdFromJMF() {
        int secondaryAudioId = 0;
        if (secondaryAudioControl != null) {
            secondaryAudioId = secondaryAudioControl.getCurrentStreamNumber();
        } else {
            Debug.println("*** Secondary audio control is not set!");
        }
        return secondaryAudioId;
    }

    public synchronized int getCurrentSecondaryAudioStreamIdFromPSR() {
        // Stream id is kept in the low 8 bits
        return (getPSR(14) & 0x000000ff);
    }

    /**
     * Listeners are removed before the stop, so neither onStopped nor any waiter sees it. The
     * player is then closed, which releases its media resources.
     */
    public synchronized void destroy() {
        if (playbackControl != null) {
            playbackControl.removePlaybackControlListener(this);
        }
        if (player != null) {
            player.removeControllerListener(this);
            player.stop();
            player.close();
        }
    }

    /**
     * Called through the PlaybackControl listener added in startPlayback; only the mark number
     * reaches the subclass.
     */
    public void markReached(final PlaybackMarkEvent playbackMarkEvent) {
        onMarkReached(playbackMarkEvent.getMark());
    }

    protected abstract void onMarkReached(int mark);

    public void playItemReached(final PlaybackPlayItemEvent playbackPlayItemEvent) {
        // Nothing
    }

    /**
     * Receives every event of the player; only start and stop events change state.
     */
    public void controllerUpdate(final ControllerEvent event) {
        boolean notifyStopped = false;

        synchronized (this) {
            boolean wasStarted = started;
            // Tested first because RestartingEvent is a subclass of StopEvent in JMF, so a restart
            // would otherwise clear started.
            if (event instanceof RestartingEvent) {
                // Restarting does not change the started state
            }
            else if (event instanceof StartEvent) {
                started = true;
            }
            else if (event instanceof StopEvent) {
                started = false;
            }

            // changes?
            if (started != wasStarted) {
                // drop to stopped state
                if (!started && !loading) {
                    // A stop during startPlayback, such as the one before a playlist switch, is
                    // not reported.
                    notifyStopped = true;
                }

                // notify any waiters
                notifyAll();

                // waiting for a state change
                while (started && awaitingState) {
                    try {
                        wait();
                    }
                    catch (InterruptedException e) {

                        // Stop to respect thread interruption
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }

        // notify if needed
        if (notifyStopped) {
            // Called after leaving the monitor, so the subclass handler runs without this object's
            // lock.
            onStopped();
        }
    }

    public abstract void onStopped();

    /**
     * Returns true once started equals awaited, false after timeoutMs or an interrupt; a timeoutMs
     * of 0 or less waits with no limit. For (true, 3000): a StartEvent at 200 ms wakes the wait,
     * waitTimed finds 2800 ms left and returns true, the finally clears awaitingState and frees
     * the parked callback, and the next pass sees started true.
     */
    private boolean awaitState(boolean awaited, long timeoutMs) {
        boolean success = false;

            long startTime = 0;
            if (timeoutMs > 0)
                startTime = System.currentTimeMillis();

            while (true) {
                synchronized (this) {
                    // Only a wait for true sets the flag, so StopEvents never park the callback.
                    awaitingState = awaited;
                    try {
                        if (awaited == started) {
                            success = true;
                            break;
                        }

                        // The wait releases the monitor, letting controllerUpdate change started.
                        if (!waitTimed(this, startTime, timeoutMs)) {

                            // If timed out, stop
                            break;
                        }
                    }
                    finally {
                        // Cleared on every pass, not only at the end, so controllerUpdate can
                        // return between passes.
                        if (awaitingState) {
                            awaitingState = false;
                            notifyAll();
                        }
                    }
                }
            }

        return success;
    }

    /**
     * Returns true when the caller should check started again, false once the time is used up or
     * the thread is interrupted. With a 3000 ms timeout and 1000 ms gone, it waits up to 2000 ms;
     * woken after 500 it has 1500 left and returns true.
     */
    private boolean waitTimed(Object monitor, long startTime, long timeoutMs) {
        try {

            // consider infinite first
            if (timeoutMs <= 0) {
                monitor.wait();
                return true;
            }

            // Allocate remaining
            long msLeft = timeoutMs-(System.currentTimeMillis()-startTime);
            if (msLeft <= 0)
                return false;

            // Wait some
            monitor.wait(msLeft);

            // More left?
            msLeft = timeoutMs-(System.currentTimeMillis()-startTime);

            // A wait that used its whole span gives false, and awaitState then stops without
            // looking at started again.
            return msLeft > 0;
        }
        catch (InterruptedException e) {

            // Stop polling, noting interruption
            Thread.currentThread().interrupt();
            // The flag is restored so the thread that called startPlayback can still see the
            // interrupt.
            return false;
        }
    }

}
