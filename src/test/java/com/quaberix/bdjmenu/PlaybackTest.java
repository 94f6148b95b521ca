/*
 * Exercises MenuDiscNavigator playback on a started xlet: starting and switching playlists,
 * seeking, stream selection, marks, end of playlist, sounds, stereo output mode and title
 * selection. Setup reports the show loaded and then joins one MenuMediaListener to both the
 * navigator and a MediaManagement with resume allowed. Playback begins through play, which builds
 * a playlist locator with a start time. Several assertions rely on the output lines printed when a
 * player starts or stops.
 */
package com.quaberix.bdjmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;

import javax.media.StopEvent;

import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.blurayx.s3d.ui.S3DProperty;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Playback started behind the licence check, through the navigator
 * of a started xlet, with the media listener and manager joined as commands 22 and 23 join them.
 */
public class PlaybackTest {
    /**
     * One second in nanoseconds, the unit of the start and media times passed to the navigator.
     */
    private static final long SECOND = 1000000000L;
    private final RegisterAccess registers = RegisterAccess.getInstance();
    private XletFixture fixture;
    private MenuDiscNavigator navigator;
    private MediaManagement manager;

    @Before
    public void joinAsTheShowDoes() throws Exception {
        fixture = XletFixture.start();
        navigator = fixture.xlet.discNavigator;
        // The listener wraps the manager, so the manager is built first. The same listener is then
        // given to both navigator and manager, so playback events and manager calls go through one
        // object.
        manager = new MediaManagement(fixture.xlet.show, fixture.xlet.director, navigator, true);
        MenuMediaListener listener = new MenuMediaListener(fixture.xlet.show, manager);
        navigator.notifyShowLoaded();
        navigator.setMediaListener(listener);
        manager.setMediaListener(listener);
    }

    @After
    public void eject() {
        fixture.xlet.destroyXlet(true);
    }

    private void play(int playlist, long time) throws Exception {
        // The locator carries only the playlist number, with the other fields left as -1 or null;
        // time is the start position.
        navigator.startPlayback(new BDLocator(null, -1, playlist, -1, -1, null), time);
    }

    @Test
    public void startsSwitchesSeeksAndSelectsStreams() throws Exception {
        // Before any playlist has started there are no player controls, so selecting audio prints
        // no Player line.
        String first = XletFixture.output(() -> navigator.selectAudio(2));
        assertFalse("no controls before the first start", first.contains("Player"));
        play(2, 0);
        assertEquals(2, navigator.getPlaylistId());
        assertEquals(1, navigator.getChapterNumber());
        // Starting playlist 3 while 2 plays stops the old player before starting the new one, and
        // the five-second start time is honoured.
        String switched = XletFixture.output(() -> {
            try {
                play(3, 5 * SECOND);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(switched.contains("Player bd://PLAYLIST:00002 stopped"));
        assertTrue(switched.contains("Player bd://PLAYLIST:00003 started"));
        assertEquals(3, navigator.getPlaylistId());
        assertTrue(navigator.getMediaTime() >= 5 * SECOND);
        // Seeking to one second in the current playlist brings media time below two seconds.
        navigator.gotoMediaTimeInCurrentPlaylist(SECOND);
        assertTrue(navigator.getMediaTime() < 2 * SECOND);

        // Audio selection is checked in both the player controls and the PSR; stream 99 is
        // unavailable, so the PSR keeps 3.
        navigator.selectAudio(3);
        assertEquals(3, navigator.getCurrentAudioStreamIdFromJMF());
        assertEquals(3, navigator.getCurrentAudioStreamIdFromPSR());
        navigator.selectAudio(99);
        assertEquals("an unavailable stream is ignored", 3,
            navigator.getCurrentAudioStreamIdFromPSR());
        // Subtitles on with stream 4 update both PSR and player; subtitles off, whatever the
        // stream number, leave subtitling off.
        navigator.selectSubtitles(true, 4);
        assertTrue(navigator.isSubtitlesOnFromPSR());
        assertEquals(4, navigator.getCurrentSubtitleStreamIdFromPSR());
        assertEquals(4, navigator.getCurrentSubtitleStreamIdFromJMF());
        navigator.selectSubtitles(false, 1);
        assertFalse(navigator.isSubtitlingOn());
        // With secondary video shown and secondary streams chosen, the manager reports
        // picture-in-picture on, and both JMF and PSR report secondary audio 5.
        navigator.showSecondaryVideo(true);
        navigator.selectSecondaryVideoStream(2);
        navigator.selectSecondaryAudioStream(5);
        assertTrue(manager.isPIPon());
        assertEquals(2, navigator.getCurrentSecondaryVideoStreamFromJMF());
        assertEquals(5, navigator.getCurrentSecondaryAudioStreamIdFromJMF());
        assertEquals(5, navigator.getCurrentSecondaryAudioStreamIdFromPSR());

        // Jumping to mark 2 reads back as chapter 3: chapters count from 1 while marks count from
        // 0, as mark 4 giving chapter 5 below also shows.
        navigator.gotoPlaylistMarkInCurrentPlaylist(2);
        assertEquals(3, navigator.getChapterNumber());

        // Destroying the xlet stops the playlist that is still playing.
        assertTrue(XletFixture.output(() -> fixture.xlet.destroyXlet(true))
            .contains("Player bd://PLAYLIST:00003 stopped"));
    }

    @Test
    public void startSelectsRememberedStreamsAndResumesOnlyThePendingPlaylist() throws Exception {
        // With audio 2 and subtitle 4 remembered for playlist 3, a resume time of 10 s and
        // playlist 3 pending, play(3, 0) selects those streams and runs the start segment through
        // S:_StartSegmentRunner_. It then clears the pending playlist to -1 and resumes between 9
        // and 10 seconds, one second early.
        manager.selectAudioSubtitleStream(3, 2, 4, false);
        manager.saveResumeTime(3, 10 * SECOND);
        manager.setResumePlaylist(3);
        manager.setStartSegment("S:MM_Menu_1.show_menu");
        play(3, 0);
        assertEquals(2, navigator.getCurrentAudioStreamIdFromPSR());
        assertEquals(4, navigator.getCurrentSubtitleStreamIdFromPSR());
        assertEquals("S:_StartSegmentRunner_", fixture.segment());
        assertEquals(-1, manager.getResumePlaylist());
        long resumed = navigator.getMediaTime();
        assertTrue("resumed one second early", resumed >= 9 * SECOND && resumed < 10 * SECOND);

        // A pending resume for another playlist is cleared when playlist 4 starts, but playback
        // begins at the start; playlist 1 leaves a pending value untouched.
        manager.setResumePlaylist(2);
        play(4, 0);
        assertEquals(-1, manager.getResumePlaylist());
        assertTrue(navigator.getMediaTime() < SECOND);

        manager.setResumePlaylist(4);
        play(1, 0);
        assertEquals("playlist 1 leaves the pending resume alone", 4,
            manager.getResumePlaylist());
    }

    @Test
    public void endOfPlaylistStoresStreamsAndReturnsToTheMainMenu() throws Exception {
        // At the end of playlist 4, the selected audio 6 goes into the low byte of GPR 1004,
        // resume registers 2004 and 3004 are zeroed, and the main menu reopens on E2 in first_run.
        play(4, 0);
        manager.saveResumeTime(4, 20 * SECOND);
        navigator.selectAudio(6);
        navigator.controllerUpdate(new StopEvent(null));
        assertEquals(6, registers.getGPR(1004) & 0xff);
        assertEquals(0, registers.getGPR(2004));
        assertEquals(0, registers.getGPR(3004));
        assertEquals("E2", handlerState("H:MM_Menu_1.Handler"));
        assertEquals("S:MM_Menu_1.show_menu.first_run", fixture.segment());

        // When playlist 1 ends while the intro segment is shown, no player restarts and the intro
        // segment stays current.
        play(1, 0);
        fixture.xlet.show.activateSegment(fixture.xlet.show.getSegment("S:MV_intro.play_movie"));
        String ended = XletFixture.output(() -> navigator.controllerUpdate(new StopEvent(null)));
        assertFalse("restarting playlist 1 stays behind the licence check",
            ended.contains("started"));
        assertEquals("S:MV_intro.play_movie", fixture.segment());
    }

    /**
     * Returns the name of a visual handler's current state; the cast requires the named handler to
     * be a VisualRCHandler.
     */
    private String handlerState(String name) {
        com.hdcookbook.grin.input.VisualRCHandler handler =
            (com.hdcookbook.grin.input.VisualRCHandler) fixture.xlet.show.getRCHandler(name);
        return handler.getStateName(handler.getState());
    }

    @Test
    public void switchingPlaylistsIsNoEndOfPlaylist() throws Exception {
        // Starting playlist 3 stops playlist 2 without counting as an end of playlist, so Movie 1
        // stays active instead of the main menu opening.
        play(2, 0);
        fixture.xlet.show.activateSegment(fixture.xlet.show.getSegment("S:MV_Movie_1.play_movie"));
        play(3, 0);
        assertEquals("S:MV_Movie_1.play_movie", fixture.segment());
    }

    @Test
    public void markSavesChapterTimeAndStreams() throws Exception {
        // Reaching mark 4 in playlist 2 saves chapter 5 in the high half of GPR 1002 and audio 7
        // in its low byte, along with a non-negative resume time.
        play(2, 0);
        navigator.selectAudio(7);
        navigator.gotoPlaylistMarkInCurrentPlaylist(4);
        int streams = registers.getGPR(1002);
        assertEquals(5, streams >>> 16);
        assertEquals(7, streams & 0xff);
        assertTrue(manager.getResumeTimeReg(2) >= 0);
        // jumpPlayMark(-1) is refused, so the chapter stays 5.
        manager.jumpPlayMark(-1);
        assertEquals("a bad mark is refused", 5, navigator.getChapterNumber());
    }

    @Test
    public void playVideoJumpsToTheStartMarkOnceInThePlayingPlaylist() throws Exception {
        // setStartPlayMark(3) makes the next playVideo of the playing playlist jump to mark 3,
        // chapter 4. The following playVideo starts at chapter 1 again.
        play(2, 0);
        manager.startVideoAt(2, 0);
        manager.setStartPlayMark(3);
        manager.playVideo(2);
        assertEquals(4, navigator.getChapterNumber());
        manager.playVideo(2);
        assertEquals("the start mark is used once", 1, navigator.getChapterNumber());
        // After a jump to chapter 3, a resume start and a forced start each stay behind the
        // licence check, so the chapter remains 3.
        manager.jumpPlayMark(2);
        manager.setStartPlayMarkResume();
        manager.playVideo(2);
        assertEquals("a resume start stays behind the licence check", 3,
            navigator.getChapterNumber());
        manager.setForceStartVideo();
        manager.playVideo(2);
        assertEquals("a forced start stays behind the licence check", 3,
            navigator.getChapterNumber());
    }

    @Test
    public void startWithoutStartEventGoesOnAfterThreeSeconds() throws Exception {
        // This listener destroys the navigator on prefetch, so no start event arrives. play still
        // returns after at least three seconds, and onMediaStart is called once.
        final int[] starts = {0};
        navigator.setMediaListener(new MediaListener() {
            public void onMediaPrefetched(int playlist) {
                navigator.destroy();
            }

            public void onMediaStart(int playlist) {
                starts[0]++;
            }

            public void onMediaEnd(int playlist) {
            }

            public void onMarkReached(int mark) {
            }
        });
        long before = System.currentTimeMillis();
        play(2, 0);
        assertTrue(System.currentTimeMillis() - before >= 3000);
        assertEquals(1, starts[0]);
    }

    @Test
    public void soundsPlayDisposeAndFollowTheSfxState() {
        // The missing file cannot play and prints nothing, playSoundNoStop prints nothing for a
        // sound already playing, and a repeated playSound stops the sound first.
        navigator.makeSound("bd://SOUND:01");
        navigator.makeSound("file:missing.wav");
        assertTrue(XletFixture.output(() -> navigator.playSound("bd://SOUND:01"))
            .contains("Player bd://SOUND:01 started"));
        assertTrue(XletFixture.output(() -> navigator.playSoundNoStop("bd://SOUND:01")).isEmpty());
        assertTrue(XletFixture.output(() -> navigator.playSound("file:missing.wav")).isEmpty());
        assertTrue(XletFixture.output(() -> navigator.playSound("bd://SOUND:01"))
            .contains("stopped"));

        // Turning sound off writes 5 to GPR 4001. initSFX reads it, and playSFX stays silent until
        // GPR 4001 is cleared and initSFX runs again.
        manager.setSoundState(false);
        assertEquals(5, registers.getGPR(4001));
        manager.initSFX();
        assertTrue(XletFixture.output(() -> manager.playSFX("bd://SOUND:01")).isEmpty());
        registers.setGPR(4001, 0);
        manager.initSFX();
        assertTrue(XletFixture.output(() -> manager.playSFX("bd://SOUND:01")).contains("started"));

        // Destroying the navigator closes the prepared sounds.
        assertTrue(XletFixture.output(() -> navigator.destroy()).contains("closed"));
    }

    @Test
    public void stereoOutputModeAndCapability() {
        // Each accepted output mode changes the S3D preference; a 720 by 480 size is refused with
        // IllegalArgumentException and leaves TWO_PLANES in place.
        MenuDirector director = fixture.xlet.director;
        Dimension hd = new Dimension(1920, 1080);
        director.setVideoDeviceOutputMode(S3DProperty.ONE_PLANE, hd);
        assertTrue(director.isS3DPreferenceValueONE_PLANE());
        director.setVideoDeviceOutputMode(S3DProperty.TWO_PLANES, hd);
        assertTrue(director.isS3DPreferenceValueTWO_PLANES());
        try {
            director.setVideoDeviceOutputMode(S3DProperty.ONE_PLANE, new Dimension(720, 480));
            assertTrue("unsupported size accepted", false);
        } catch (IllegalArgumentException expected) {
            assertTrue(director.isS3DPreferenceValueTWO_PLANES());
        }
        director.setVideoDeviceOutputMode(S3DProperty.TWOD_OUTPUT, hd);
        assertTrue(director.isS3DPreferenceValueTWOD_OUTPUT());

        // Stereo support follows PSR 23: the starting value reports support and 0x02 does not.
        // 0x01 is written at the end, so later tests see stereo support.
        assertTrue(director.isStereoBDJCapable());
        assertTrue(director.isSupportsStereo());
        registers.setPSR(23, 0x02);
        assertFalse(director.isSupportsStereo());
        registers.setPSR(23, 0x01);
    }

    @Test
    public void titleSelectionStartsTheTitle() {
        navigator.selectTitle("bd://3");
        assertEquals(3, navigator.getCurrentTitleId());
        assertFalse(navigator.isAtTopMenu());
        navigator.selectTitle("bd://0");
        assertTrue(navigator.isAtTopMenu());
    }
}
