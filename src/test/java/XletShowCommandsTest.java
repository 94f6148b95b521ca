/*
 * Drives a fully started MenuXlet through its GRIN show commands and remote keys, then checks the
 * resulting segment, visual handler state and player registers. Each test starts from a fixture
 * that presented title 1 after GPR 4005 and PSR 6 were cleared, and ends by destroying the xlet.
 * The helper run builds a fresh XletShowCommands for each number and executes it against the show,
 * so commands apply in the order given. Most tests first run commands 22 and 23, which the
 * assertions show leave the show in S:InitializeBegin.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.util.Arrays;

import com.hdcookbook.grin.input.VisualRCHandler;
import com.hdcookbook.grin.util.Debug;
import com.quaberix.bdjmenu.MenuMediaListener;
import com.quaberix.bdjmenu.XletFixture;

import org.bluray.system.RegisterAccess;
import org.dvb.event.EventManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The xlet as the player starts it, and the show commands as GRIN runs them.
 */
public class XletShowCommandsTest {
    /**
     * Register access is obtained once per test object and read back by the assertions, so each
     * test writes the registers it later checks.
     */
    private final RegisterAccess registers = RegisterAccess.getInstance();
    private XletFixture fixture;

    @Before
    public void startMenu() throws Exception {
        // Clearing GPR 4005 keeps the top-menu marker off, and PSR 6 at 0 means no playlist counts
        // as playing when the xlet starts.
        registers.setGPR(4005, 0);
        registers.setPSR(6, 0);
        fixture = XletFixture.start();
    }

    @After
    public void eject() {
        // destroyXlet(true) may run twice in one test, as pauseResumeAndEject checks, because this
        // teardown also runs after a test that already destroyed the xlet.
        fixture.xlet.destroyXlet(true);
    }

    /**
     * Each XletShowCommands holds one command number, set before execute, so a new object is
     * needed for each number.
     */
    private void run(int... commands) {
        for (int i = 0; i < commands.length; i++) {
            XletShowCommands command = new XletShowCommands(fixture.xlet.show);
            command.setCommandNumber(commands[i]);
            command.execute(fixture.xlet.show);
        }
    }

    /**
     * Returns the name of the visual handler's current state, such as E1 or E2, so a test can
     * check which button a command left selected.
     */
    private String button(String handler) {
        VisualRCHandler visual = (VisualRCHandler) fixture.xlet.show.getRCHandler(handler);
        return visual.getStateName(visual.getState());
    }

    /**
     * Writing 5 to GPR 4005 before commands 22 and 23 makes set-up take the top-menu path, which
     * ends in S:InitializeTopMenu.
     */
    private void startMenuFromTopMenu() {
        registers.setGPR(4005, 5);
        run(22, 23);
    }

    @Test
    public void startWaitsForTheTitleThenSetsUpSceneShowAndKeys() throws Exception {
        // This second fixture is only loaded, not presented; the 200 ms sleep gives any early
        // set-up time to happen before show is checked for null.
        XletFixture waiting = XletFixture.load();
        Thread.sleep(200);
        assertNull("no set-up before the title is presented", waiting.xlet.show);
        waiting.present();
        waiting.xlet.animationEngine.waitForInitialization();
        assertEquals("S:Initialize", waiting.segment());
        // The extra xlet is destroyed before the main fixture is checked: its scene covers a full
        // 1920 by 1080 frame and has the xlet as mouse and motion listener.
        waiting.xlet.destroyXlet(true);

        assertEquals(new Rectangle(0, 0, 1920, 1080), fixture.xlet.scene.getBounds());
        assertTrue(fixture.xlet.scene.isVisible());
        assertNotNull(fixture.xlet.discNavigator);
        assertTrue(Arrays.asList(fixture.xlet.scene.getMouseListeners()).contains(fixture.xlet));
        assertTrue(Arrays.asList(fixture.xlet.scene.getMouseMotionListeners())
            .contains(fixture.xlet));
    }

    @Test
    public void registeredKeysReachTheShowAndOthersDoNot() {
        // Each listed key must reach Show.handleKeyPressed, while key 65 is not registered and
        // must produce no handler output.
        int[] keys = {37, 40, 403, 406, 48, 57, 10, 461};
        for (int i = 0; i < keys.length; i++) {
            final int key = keys[i];
            assertTrue(XletFixture.output(() -> EventManager.getInstance().keyPressed(key))
                .contains("Show.handleKeyPressed(" + key + ")"));
        }
        assertFalse(XletFixture.output(() -> EventManager.getInstance().keyPressed(65))
            .contains("handleKeyPressed"));
    }

    @Test
    public void pauseResumeAndEjectSaveTheDiscStateOnce() {
        assertTrue(XletFixture.output(() -> fixture.xlet.pauseXlet()).contains("paused"));
        assertTrue(XletFixture.output(() -> fixture.xlet.startXlet()).contains("started"));
        run(22, 23);
        // With PSR 6 = 3, PSR 5 = 4, PSR 1 = 2 and PSR 2 = 0, destroying stores 4 << 16 | 2 =
        // 262146 in GPR 1003: the chapter in the high 16 bits, audio in the low byte, and a zero
        // subtitle byte for subtitles off.
        registers.setPSR(6, 3);
        registers.setPSR(5, 4);
        registers.setPSR(1, 2);
        registers.setPSR(2, 0);
        registers.setGPR(1003, 0);
        String ejected = XletFixture.output(() -> fixture.xlet.destroyXlet(true));
        assertTrue(ejected.contains("Show destroyed"));
        assertEquals("chapter 4, audio 2, subtitles off", (4 << 16) | 2, registers.getGPR(1003));
        // GPR 1003 is cleared and destroy is called again; the value staying 0 shows the second
        // call saves nothing. After that, keys no longer reach the show.
        registers.setGPR(1003, 0);
        fixture.xlet.destroyXlet(true);
        assertEquals("destroyed once", 0, registers.getGPR(1003));
        assertFalse(XletFixture.output(() -> EventManager.getInstance().keyPressed(38))
            .contains("handleKeyPressed"));
        // A destroy started from the player side must not also call notifyDestroyed on the
        // context, unlike the fatal-error path.
        assertEquals(0, fixture.destroyedNotices);
    }

    @Test
    public void setUpCommandsFollowTheTopMenuMarker() {
        // GPR 1002 starts with chapter 7 in the high half. After 22, 23 and 24 its low bits hold
        // audio 1 and subtitle 0, so it reads 7 << 16 | 1 = 458753, and GPR 1004 becomes 1.
        registers.setGPR(1002, 7 << 16);
        registers.setGPR(1004, 0);
        run(22);
        assertEquals("S:InitializeBegin", fixture.segment());
        run(23, 24);
        assertTrue(fixture.xlet.discNavigator.getMediaListener() instanceof MenuMediaListener);
        assertEquals("audio 1, subtitle 0, chapter kept", (7 << 16) | 1, registers.getGPR(1002));
        assertEquals(1, registers.getGPR(1004));

        // GPR 1003 = 3 << 8 | 2 = 770 packs subtitle 3 in the second byte and audio 2 in the low
        // byte. Command 24 hands these to the navigator for playlist 3, and command 25 does the
        // same for playlist 4 from GPR 1004 = 5 << 8 | 4 = 1284.
        registers.setGPR(1003, (3 << 8) | 2);
        startMenuFromTopMenu();
        assertEquals("S:InitializeTopMenu", fixture.segment());
        run(24);
        assertEquals(2, fixture.xlet.discNavigator.getAudioStreamId(3));
        assertEquals(3, fixture.xlet.discNavigator.getSubtitleStreamId(3));
        registers.setGPR(1004, (5 << 8) | 4);
        run(25);
        assertEquals(4, fixture.xlet.discNavigator.getAudioStreamId(4));
        assertEquals(5, fixture.xlet.discNavigator.getSubtitleStreamId(4));
    }

    @Test
    public void introOrTopMenuStartThenStartSegment() {
        // Without the top-menu marker, command 26 starts the intro movie. With the marker, it
        // opens the main menu on button E1 in its first_run segment, and command 21 then moves on
        // to plain show_menu.
        run(22, 23, 26);
        assertEquals("S:MV_intro.play_movie", fixture.segment());

        startMenuFromTopMenu();
        run(26);
        assertEquals("E1", button("H:MM_Menu_1.Handler"));
        assertEquals("S:MM_Menu_1.show_menu.first_run", fixture.segment());
        run(21);
        assertEquals("S:MM_Menu_1.show_menu", fixture.segment());
    }

    @Test
    public void mainMenuChoiceStartsTheMatchingMovie() {
        // Command 2 activates the main menu and command 16 acts on the selected button: E1 leads
        // to Movie 1. Command 3 moves the selection to E2, so the same 16 then leads to Movie 2.
        run(22, 23, 2);
        assertEquals("S:MM_Menu_1.show_menu.activated", fixture.segment());
        run(16);
        assertEquals("E1", button("H:MM_Menu_1.Handler"));
        assertEquals("S:MV_Movie_1.play_movie", fixture.segment());
        run(3, 16);
        assertEquals("E2", button("H:MM_Menu_1.Handler"));
        assertEquals("S:MV_Movie_2.play_movie", fixture.segment());
    }

    @Test
    public void playCommandsStayBehindTheLicenceCheck() {
        // With no licence in place, commands 10, 11, 12 and 20 print no Player line and PSR 6
        // stays 0.
        run(22, 23);
        String played = XletFixture.output(() -> run(10, 11, 12, 20));
        assertFalse("no player starts without a licence", played.contains("Player"));
        assertEquals(0, registers.getPSR(6));
    }

    @Test
    public void popUpMenuChoicesAndCloseCommands() {
        // Command 8 opens the pop-up menu and 19 acts on its selection: menu leads back to the
        // main menu, and after command 9, close returns to S:Movie.
        run(22, 23, 8);
        assertEquals("S:PM_Menu_POP.show_menu.activated", fixture.segment());
        run(19);
        assertEquals("menu", button("H:PM_Menu_POP.Handler"));
        assertEquals("S:MM_Menu_1.show_menu.first_run", fixture.segment());
        run(21);
        assertEquals("S:MM_Menu_1.show_menu", fixture.segment());
        run(9, 19);
        assertEquals("close", button("H:PM_Menu_POP.Handler"));
        assertEquals("S:Movie", fixture.segment());
        // Commands 6, 7 and 13 each close the main menu opened by command 2, back to S:Movie.
        int[] closers = {6, 7, 13};
        for (int i = 0; i < closers.length; i++) {
            run(2, closers[i]);
            assertEquals("S:Movie", fixture.segment());
        }

        // Command 14 depends on PSR 6: with playlist 2 the main menu stays activated, and with
        // playlist 4 the pop-up menu is shown.
        registers.setPSR(6, 2);
        run(2, 14);
        assertEquals("S:MM_Menu_1.show_menu.activated", fixture.segment());
        registers.setPSR(6, 4);
        run(14);
        assertEquals("S:PM_Menu_POP.show_menu", fixture.segment());
    }

    @Test
    public void inactivityReturnsToTheMovieAtTwelveTicksForPlaylistsTwoToFour() {
        // Ticks from commands 0 and 1 have no effect until command 18 installs the inactivity
        // listener, so these six change nothing.
        run(22, 23, 0, 1, 0, 1, 0, 1);
        assertEquals("no listener before command 18", "S:InitializeBegin", fixture.segment());
        run(18);
        // The five ticks before command 4 are not carried over: after it, 11 ticks leave the
        // segment alone and the twelfth returns to S:Movie, so command 4 restarts the count.
        registers.setPSR(6, 3);
        run(0, 1, 0, 1, 0);
        run(4);
        for (int i = 0; i < 11; i++) run(i % 2);
        assertEquals("S:InitializeBegin", fixture.segment());
        run(0);
        assertEquals("S:Movie", fixture.segment());

        // With PSR 6 = 1, outside playlists 2 to 4, twelve ticks leave the main menu opened by
        // command 2 in place.
        run(5, 2);
        registers.setPSR(6, 1);
        for (int i = 0; i < 12; i++) run(0);
        assertEquals("S:MM_Menu_1.show_menu.activated", fixture.segment());
    }

    @Test
    public void choiceCommandsDoNothingBeforeAChoice() {
        // Commands 16 and 19 act on a chosen button; with no menu opened and no choice made, they
        // leave S:InitializeBegin as it was.
        run(22, 23, 16, 19);
        assertEquals("S:InitializeBegin", fixture.segment());
    }

    @Test
    public void fatalErrorDestroysTheXletAndTellsThePlayer() {
        // The fatal error must destroy the show and call notifyDestroyed on the context exactly
        // once, as XletAssetHelper.abortApplication does. Afterwards, keys stop reaching the show.
        String failed = XletFixture.output(() -> Debug.assertFail("test failure"));
        assertTrue(failed.contains("Show destroyed"));
        assertEquals(1, fixture.destroyedNotices);
        assertFalse(XletFixture.output(() -> EventManager.getInstance().keyPressed(38))
            .contains("handleKeyPressed"));
    }
}
