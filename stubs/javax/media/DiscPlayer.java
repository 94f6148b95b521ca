/*
 * Stand-in for the Blu-ray player (BD-J platform): the player that Manager makes for a bd:
 * locator. It goes Unrealized, Realized, Prefetched, Started and back, tells its listeners of each
 * start and stop on the calling thread, and offers the Blu-ray controls; their state is kept in
 * the player registers as a disc player keeps it: playlist PSR 6, chapter PSR 5 (mark + 1),
 * primary audio PSR 1, subtitles PSR 2 (bit 31 shown, low bits the stream), secondary audio and
 * PiP PSR 14 (bits 0-7 audio, 8-15 video, 24-27 scale, 31 shown). The media time runs while the
 * player is started. A locator that names no playlist, such as a sound, leaves the registers alone.
 * Starts, stops and closes are printed.
 */
package javax.media;

import java.util.Vector;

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
import org.davic.media.MediaTimePositionControl;
import org.davic.net.InvalidLocatorException;

/**
 * Keeps the player's state and media time in fields and its stream choices in the player
 * registers, and moves between states at once, with none of the asynchronous transitions and
 * completion events that JMF players post.
 */
class DiscPlayer implements Player {
    private static final int STREAMS = 32;
    private static final int SUBTITLE_STREAMS = 255;
    private final RegisterAccess registers = RegisterAccess.getInstance();
    private final Vector listeners = new Vector();
    private final Vector playbackListeners = new Vector();
    private final Control[] controls;
    private int state = Unrealized;
    private boolean hasPlayList;
    private long positionNanos;
    private long startedAtMillis;
    private boolean pipSubtitles;
    private String media;

    DiscPlayer(MediaLocator locator) {
        media = locator.toExternalForm();
        try {
            load(new BDLocator(locator.toExternalForm()));
        } catch (InvalidLocatorException e) {
            hasPlayList = false;
        }
        controls = new Control[] {new PlayList(), new Playback(), new Subtitles(),
            new Audio(), new Gain(), new MediaTime(), new PiP(), new SecondaryAudio()};
    }

    private synchronized void load(BDLocator locator) throws InvalidLocatorException {
        if (locator.getPlayListId() < 0) {
            throw new InvalidLocatorException("no playlist in " + locator);
        }
        hasPlayList = true;
        media = locator.toExternalForm();
        positionNanos = 0;
        registers.setPSR(6, locator.getPlayListId());
        registers.setPSR(5, Math.max(locator.getMarkId(), 0) + 1);
    }

    private void send(ControllerEvent event) {
        Object[] targets = listeners.toArray();
        for (int i = 0; i < targets.length; i++) {
            ((ControllerListener) targets[i]).controllerUpdate(event);
        }
    }

    private synchronized long position() {
        return positionNanos
            + (state == Started ? (System.currentTimeMillis() - startedAtMillis) * 1000000L : 0);
    }

    private synchronized void setPosition(long nanos) {
        positionNanos = nanos;
        startedAtMillis = System.currentTimeMillis();
    }

    private int psr(int num) {
        return hasPlayList ? registers.getPSR(num) : 0;
    }

    private void psr(int num, int mask, int value) {
        if (hasPlayList) {
            registers.setPSR(num, registers.getPSR(num) & ~mask | value & mask);
        }
    }

    private static void check(int number, int count) throws StreamNotAvailableException {
        if (number < 1 || number > count) {
            throw new StreamNotAvailableException("no stream " + number);
        }
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * Unlike JMF, where realizing and prefetching are asynchronous and post RealizeCompleteEvent
     * or PrefetchCompleteEvent, the state changes at once and no event is sent.
     */
    public synchronized void realize() {
        if (state < Realized) state = Realized;
    }

    public synchronized void prefetch() {
        if (state < Prefetched) state = Prefetched;
    }

    /**
     * Goes straight to Started even from Unrealized, without the implicit realize and prefetch
     * that JMF performs, and delivers StartEvent on the calling thread rather than asynchronously.
     */
    public void start() {
        synchronized (this) {
            if (state == Started) return;
            state = Started;
            startedAtMillis = System.currentTimeMillis();
            System.out.println("Player " + media + " started");
        }
        send(new StartEvent(this));
    }

    public void stop() {
        synchronized (this) {
            if (state != Started) return;
            positionNanos = position();
            state = Prefetched;
            System.out.println("Player " + media + " stopped");
        }
        // JMF posts StopByRequestEvent for a stop on request; this stub sends a plain StopEvent.
        send(new StopEvent(this));
    }

    /**
     * JMF throws ClockStartedError when a started player is deallocated; here a started player
     * just drops to Realized.
     */
    public synchronized void deallocate() {
        if (state > Realized) state = Realized;
    }

    /**
     * JMF posts ControllerClosedEvent on close; this stub sends only the StopEvent from stop, and
     * only if the player was started.
     */
    public void close() {
        stop();
        synchronized (this) {
            state = Unrealized;
            System.out.println("Player " + media + " closed");
        }
        listeners.removeAllElements();
    }

    public void setMediaTime(Time time) {
        setPosition(time.getNanoseconds());
    }

    /**
     * JMF throws NotRealizedError for an unrealized player; this stub returns the controls in any
     * state.
     */
    public Control[] getControls() {
        return (Control[]) controls.clone();
    }

    public void addControllerListener(ControllerListener listener) {
        listeners.addElement(listener);
    }

    public void removeControllerListener(ControllerListener listener) {
        listeners.removeElement(listener);
    }

    private class PlayList implements PlayListChangeControl {
        public void selectPlayList(BDLocator locator) throws InvalidLocatorException {
            load(locator);
        }
    }

    private class Playback implements PlaybackControl {
        public void addPlaybackControlListener(PlaybackListener listener) {
            playbackListeners.addElement(listener);
        }

        public void removePlaybackControlListener(PlaybackListener listener) {
            playbackListeners.removeElement(listener);
        }

        public void skipToMark(int mark) {
            if (mark < 0) throw new IllegalArgumentException("no mark " + mark);
            psr(5, -1, mark + 1);
            Object[] targets = playbackListeners.toArray();
            for (int i = 0; i < targets.length; i++) {
                ((PlaybackListener) targets[i]).markReached(new PlaybackMarkEvent(this, mark));
            }
        }

        public void skipToPlayItem(int item) {
            if (item < 0) throw new IllegalArgumentException("no play item " + item);
            Object[] targets = playbackListeners.toArray();
            for (int i = 0; i < targets.length; i++) {
                ((PlaybackListener) targets[i])
                    .playItemReached(new PlaybackPlayItemEvent(this, item));
            }
        }
    }

    private class Subtitles implements SubtitlingControl {
        public void selectStreamNumber(int number) throws StreamNotAvailableException {
            check(number, SUBTITLE_STREAMS);
            psr(2, 0xfff, number);
        }

        public int getCurrentStreamNumber() {
            return psr(2) & 0xfff;
        }

        public boolean setSubtitling(boolean on) {
            boolean was = isSubtitlingOn();
            psr(2, 0x80000000, on ? 0x80000000 : 0);
            return was;
        }

        public boolean isSubtitlingOn() {
            return (psr(2) & 0x80000000) != 0;
        }

        public void setPipSubtitleMode(boolean pip) {
            pipSubtitles = pip;
        }

        public boolean isPipSubtitleMode() {
            return pipSubtitles;
        }
    }

    private class Audio implements PrimaryAudioControl {
        public void selectStreamNumber(int number) throws StreamNotAvailableException {
            check(number, STREAMS);
            psr(1, 0xff, number);
        }

        public int getCurrentStreamNumber() {
            return psr(1) & 0xff;
        }
    }

    private class Gain implements PrimaryGainControl {
    }

    private class MediaTime implements MediaTimePositionControl {
        public void setMediaTimePosition(Time time) {
            setPosition(time.getNanoseconds());
        }

        public Time getMediaTimePosition() {
            return new Time(position());
        }
    }

    private class PiP implements PiPControl {
        public void selectStreamNumber(int number) throws StreamNotAvailableException {
            check(number, STREAMS);
            psr(14, 0xff00, number << 8);
        }

        public int getCurrentStreamNumber() {
            return (psr(14) >>> 8) & 0xff;
        }

        public void setDisplay(boolean show) {
            psr(14, 0x80000000, show ? 0x80000000 : 0);
        }

        public void setFullScreen(boolean fullScreen) {
            psr(14, 0x0f000000, (fullScreen ? 0xf : 1) << 24);
        }
    }

    private class SecondaryAudio implements SecondaryAudioControl {
        public void selectStreamNumber(int number) throws StreamNotAvailableException {
            check(number, STREAMS);
            psr(14, 0xff, number);
        }

        public int getCurrentStreamNumber() {
            return psr(14) & 0xff;
        }
    }
}
