/*
 * Wraps disc playback for the menu. init turns playback on only if a properties value passes a
 * checksum built from several assets; until then every startVideoAt call does nothing. Player
 * start and stop events reach the MediaListener only after notifyShowLoaded, while prefetch and
 * mark events are forwarded at any time. Chosen audio and subtitle stream ids are remembered per
 * stream number, and sound clips are cached by the locator string used to build them.
 */
package com.quaberix.bdjmenu;

import com.hdcookbook.grin.util.AssetFinder;
import com.hdcookbook.grin.util.Debug;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.media.MediaLocator;
import javax.media.NoPlayerException;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

public class MenuDiscNavigator extends PlaybackBase {
    private MenuXlet xlet;
    private boolean showLoaded = false;
    private MediaListener mediaListener;
    /**
     * Keys are stream numbers and values are ids; lookups fall back to 1 for audio and 0 for
     * subtitles when nothing was stored.
     */
    private Hashtable audioStreamIds = new Hashtable();
    private Hashtable subtitleStreamIds = new Hashtable();
    /**
     * Keyed by the exact locator string given to makeSound, so playSound must be called with that
     * same string.
     */
    private Hashtable sounds = new Hashtable();
    /**
     * False until init passes the check; it gates every startVideoAt.
     */
    private boolean enabled;
    
    public MenuDiscNavigator(MenuXlet xlet) {
        super(xlet.xletContext);
        this.xlet = xlet;
    }
    
    /**
     * Any exception, such as a missing file, leaves enabled false. The property is looked up under
     * the file's own name; if it is absent, null is passed to the check.
     */
    public void init() {
        FileInputStream fis = null;
        try {
            String fileName = "xa.greed";
            fis = new FileInputStream(fileName);
            Properties props = new Properties();
            props.load(fis);
            String logStr = props.getProperty(fileName);
            boolean authorized = isAuthorized(logStr);
            if (authorized) {
                enabled = true;
            }
        }
        catch(Exception e) {
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ignore) {}
        }
    }
    
    /**
     * Every asset is fed to the checker even if some fail to open; unreadable ones are skipped.
     * The result depends only on what ChecksumVerifier.isValid returns for path.
     */
    private boolean isAuthorized(String path) {
        // Each of the three assets goes to absorbSecond in array order, then the image goes to
        // absorbFirst.
        ChecksumVerifier ee8Object = new ChecksumVerifier();
        String[] result = new String[] {"menu.grin", "images_menu.map", "copyright.txt"};
        InputStream in = null;
        for (int i = 0; i < result.length; i++) {
            try {
                in = AssetFinder.tryURL(result[i]).openStream();
                ee8Object.absorbSecond(in);
            } catch (IOException ignore) {
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignore) {}
                }
            }
        }
        try {
           in = AssetFinder.tryURL("m1.png").openStream();
           ee8Object.absorbFirst(in);
        } catch (IOException ignore) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {}
            }
        }
        return ee8Object.isValid(path);
    }

    public MediaListener getMediaListener() {
        return mediaListener;
    }
    
    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }
    
    public int getAudioStreamId(int streamNumber) {
        Integer streamId = (Integer) audioStreamIds.get(new Integer(streamNumber));
        // For example, if nothing was stored for stream number 3, the result is 1.
        return (streamId != null) ? streamId.intValue() : 1;
    }
    
    public int getSubtitleStreamId(int streamNumber) {
        Integer streamId = (Integer) subtitleStreamIds.get(new Integer(streamNumber));
        return (streamId != null) ? streamId.intValue() : 0;
    }
    
    public void startVideoAt(int playlistId, int playItemId) {
        startVideoAt(playlistId, playItemId, 0L);
    }
    
    public void startVideoAt(int playlistId, int playItemId, long position) {
        try {
            // The -1 arguments leave those locator fields unset; an invalid locator is only logged
            // and nothing plays.
            startVideoAt(new BDLocator(null, -1, playlistId, -1, playItemId, null), position);
        } catch (InvalidLocatorException e) {
            Debug.printStackTrace(e);
        }
    }

    public void startVideoAt(BDLocator locator, long position) {
        // Returns silently when playback is not enabled or the locator is null.
        if (enabled) {
            if (locator != null) {
                startPlayback(locator, position);
            }
        }
    }

    public void onStopped() {
        synchronized (this) {
            // Stop and start events are dropped until notifyShowLoaded has run.
            if (!showLoaded) return;
            if (mediaListener != null) {
                mediaListener.onMediaEnd(playlistId);
            }
        }
    }
    
    protected void onPrefetched() {
        synchronized (this) {
            if (mediaListener != null) {
                mediaListener.onMediaPrefetched(playlistId); 
            }
        }
    }
    
    protected void onStarted() {
        synchronized (this) {
            if (!showLoaded) return;
            if (mediaListener != null) {
                mediaListener.onMediaStart(playlistId);
            }
        }
    }
    
    protected void onMarkReached(int mark)
    {
        synchronized (this) {
            if (mediaListener != null)
            {
                mediaListener.onMarkReached(mark);
            }
        }
    }
    
    /**
     * Notify this navigator that the grin show is done loading, and can
     * receive (and process) play media events.
     */
    public void notifyShowLoaded() {
        synchronized (this) {
            showLoaded = true;
        }
    }
    
    /**
     * Remembers the audio stream id for the given stream number and
     * selects it if sel is set.
     */
    public void selectAudioStream(int streamNumber, int id, boolean sel) {
        audioStreamIds.put(new Integer(streamNumber), new Integer(id));
        if (sel)  selectAudio(id);
    }
    
    /**
     * Remembers the subtitle stream id for the given stream number and
     * selects it if sel is set; an id of 0 turns subtitles off.
     */
    
    public void selectSubtitleStream(int streamNumber, int id, boolean sel) {
        subtitleStreamIds.put(new Integer(streamNumber), new Integer(id));
        // Subtitles are switched on only for an id above 0; for example, id 0 calls
        // selectSubtitles(false, 0).
        if (sel) selectSubtitles((id > 0), id);
    }
    
    public synchronized void playSound(String fileName) {
        MediaClip sound = (MediaClip)sounds.get(fileName);
        // A name that makeSound never stored is ignored.
        if (sound == null) return;
        sound.play();
    }

    public synchronized void playSoundNoStop(String fileName) {
        MediaClip sound = (MediaClip)sounds.get(fileName);
        if (sound == null) return;
        sound.restart();
    }

    public synchronized void makeSound(String locator) {
        if (locator == null) {
            throw new IllegalArgumentException("Locator to sound clip is null!");
        }
        try {
            MediaLocator ml = new MediaLocator(locator);
            MediaClip sound = new MediaClip(ml);
            // On an IOException or NoPlayerException nothing is stored, and the handler does
            // nothing, so later playSound calls for this locator return without sound.
            sounds.put(locator, sound);
        } catch (IOException e) {
            handleSoundError(e, locator);
        } catch (NoPlayerException e) {
            handleSoundError(e, locator);
        }
    }
    
    private void handleSoundError(Exception ex, String locator) {
    }
    
    public synchronized void destroy() {
        // The superclass is torn down first, then each cached clip is disposed.
        super.destroy();
        Enumeration clips = sounds.elements();
        while (clips.hasMoreElements()) {
            MediaClip sound = (MediaClip)clips.nextElement();
            sound.dispose();
        }
    }
}
