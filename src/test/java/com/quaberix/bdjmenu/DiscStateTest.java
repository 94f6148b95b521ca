/*
 * Checks how MediaManagement packs chapter, streams and resume time into player registers, how
 * PropertyHelper writes and reads a properties file under the persistent root, and how
 * ChecksumVerifier refuses malformed checksum strings. Each test uses a manager over a started
 * xlet's show, director and navigator with resume allowed, and PSR 6 cleared so no playlist counts
 * as playing.
 */
package com.quaberix.bdjmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.bluray.system.RegisterAccess;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The disc state in the player registers, the persistent property storage
 * and the licence check's refusals.
 */
public class DiscStateTest {
    /**
     * One second in nanoseconds, the unit of the resume times saved and read back here.
     */
    private static final long SECOND = 1000000000L;
    private final RegisterAccess registers = RegisterAccess.getInstance();
    private XletFixture fixture;
    private MediaManagement manager;

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void startMenu() throws Exception {
        fixture = XletFixture.start();
        manager = new MediaManagement(fixture.xlet.show, fixture.xlet.director,
            fixture.xlet.discNavigator, true);
        // PSR 6 is cleared after the manager is built, so getChapter reads the stored chapter
        // rather than a live one until a test sets it.
        registers.setPSR(6, 0);
    }

    @After
    public void eject() {
        fixture.xlet.destroyXlet(true);
    }

    @Test
    public void streamsAndChapterArePackedAndClampedPerPlaylist() {
        registers.setGPR(1003, 0);
        // Chapter 12, audio 4 and subtitle 9 for playlist 3 pack into GPR 1003 as 12 << 16 | 9 <<
        // 8 | 4 = 788740.
        manager.saveChapter(3, 12);
        manager.saveAudioSubtitle(3, 4, 9);
        assertEquals((12 << 16) | (9 << 8) | 4, registers.getGPR(1003));
        // Audio 300 falls back to 1 and subtitle -2 clears the subtitle byte, giving 12 << 16 | 1;
        // the chapter half is untouched.
        manager.saveAudio(3, 300);
        manager.saveSubtitle(3, -2);
        assertEquals("out of range: audio 1, subtitles off", (12 << 16) | 1,
            registers.getGPR(1003));
        assertEquals(12, manager.getChapter(3));
        // Once PSR 6 names playlist 3 as playing, getChapter returns PSR 5 (2 here) instead of the
        // stored 12.
        registers.setPSR(6, 3);
        registers.setPSR(5, 2);
        assertEquals("the playing playlist reads its live chapter", 2, manager.getChapter(3));
    }

    @Test
    public void resumeTimeIsSplitOverTwoGprsAndReadBackOneSecondEarly() {
        // The value 0x123456789A needs more than 32 bits: GPR 3002 keeps its low 32 bits and GPR
        // 2002 holds the value shifted right by 16, so the two registers share bits 16 to 31.
        long time = 0x123456789AL;
        manager.saveResumeTime(2, time);
        assertEquals((int) time, registers.getGPR(3002));
        assertEquals((int) (time >> 16), registers.getGPR(2002));
        // getResumeTimeReg subtracts one second, so a stored time of exactly one second reads back
        // as 0 and canResume becomes false.
        assertEquals(time - SECOND, manager.getResumeTimeReg(2));
        assertTrue(manager.canResume(2));
        manager.saveResumeTime(2, SECOND);
        assertEquals(0, manager.getResumeTimeReg(2));
        assertFalse(manager.canResume(2));
        assertFalse("storage is off, so the disc never resumes", manager.resumeDisc());
    }

    @Test
    public void topMenuIsMarkedByFiveInGpr4005WhenResumeIsAllowed() {
        // isTopMenuPressed is true only for GPR 4005 = 5 with resume allowed in the constructor;
        // it is false with the flag off or with the value 4.
        registers.setGPR(4005, 5);
        assertTrue(new MediaManagement(fixture.xlet.show, fixture.xlet.director,
            fixture.xlet.discNavigator, true).isTopMenuPressed());
        assertFalse(new MediaManagement(fixture.xlet.show, fixture.xlet.director,
            fixture.xlet.discNavigator, false).isTopMenuPressed());
        registers.setGPR(4005, 4);
        assertFalse(new MediaManagement(fixture.xlet.show, fixture.xlet.director,
            fixture.xlet.discNavigator, true).isTopMenuPressed());
    }

    @Test
    public void menuStateTrackNumberAutoButtonIntroAndLastSegment() {
        // Track digits are appended as given, so 1 then 2 makes 12; a non-digit resets the number
        // to 0.
        manager.addTrackNumber("1");
        manager.addTrackNumber("2");
        assertEquals(12, manager.getTrackNumber());
        manager.addTrackNumber("x");
        assertEquals(0, manager.getTrackNumber());

        // Setting an auto button makes needAutoButton false, and activating the intro segment
        // likewise clears needIntroSegment.
        manager.setAutoButton("E2");
        assertEquals("E2", manager.getAutoButton(true));
        assertFalse(manager.needAutoButton());

        manager.setIntroSegment("S:MV_intro.play_movie");
        manager.activateIntroSegment();
        assertEquals("S:MV_intro.play_movie", fixture.segment());
        assertFalse(manager.needIntroSegment());

        // With the director listener installed, activating S:Movie records the segment it left,
        // the intro, in strLastSegment.
        fixture.xlet.director.setDirectorListener(new MenuDirectorListener(manager));
        manager.activateSegment("S:Movie");
        assertEquals("S:MV_intro.play_movie", manager.strLastSegment);
    }

    @Test
    public void propertiesAreWrittenUnderThePersistentRootAndReadBack() throws Exception {
        // The persistent root property points PropertyHelper at a temporary folder, and the
        // two-level directory named by the helper's first two arguments is created before any
        // write.
        System.setProperty("dvb.persistent.root", storage.getRoot().getPath());
        assertTrue(new File(storage.getRoot(), "80000000/4545").mkdirs());
        PropertyHelper written = new PropertyHelper("80000000", "4545", "BDS.properties");
        // readFile returns false while no file exists. After a write, int and long values read
        // back, while a non-numeric value or a missing key yields the given default.
        assertFalse("missing file", written.readFile());
        written.setData("playlist", 3);
        written.setData("resume_3", 5 * SECOND);
        written.setData("segment", "12x");
        written.writeFile();

        PropertyHelper read = new PropertyHelper("80000000", "4545", "BDS.properties");
        assertTrue(read.readFile());
        assertEquals(3, read.getDataInt("playlist", -1));
        assertEquals(5 * SECOND, read.getDataLong("resume_3", 0));
        assertEquals(-1, read.getDataInt("segment", -1));
        assertEquals(-1, read.getDataLong("absent", -1));
    }

    @Test
    public void licenceCheckRefusesMissingEmptyAndMalformedChecksums() throws Exception {
        // After the verifier absorbs a small input, it refuses every malformed string: null,
        // empty, too short, non-hex, or with a leading length digit of 0.
        ChecksumVerifier verifier = new ChecksumVerifier();
        verifier.absorbSecond(new ByteArrayInputStream("menu".getBytes("US-ASCII")));
        assertFalse(verifier.isValid(null));
        assertFalse(verifier.isValid(""));
        assertFalse("too short", verifier.isValid("3xxxxx0ab"));
        assertFalse("not hex", verifier.isValid("3xxxxxzzz3xxxxxzzz3xxxxxzzz3xxxxxzzz"));
        assertFalse("length digit 0", verifier.isValid("0000000000000000000000000000000000000"));
    }
}
