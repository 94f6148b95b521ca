/*
 * Runs the numbered commands that the GRIN show triggers, sending each one from execute to a
 * grinCommandN method that acts on a shared MenuDirector and MediaManagement. The director and
 * manager are static, so every instance made through getInstanceOf sees the same pair. Only
 * command 22 assigns them, so it has to run before any command that touches manager or director;
 * commands 23 and 25 then wire up the media and director listeners. Commands 0 and 1 advance the
 * inactivity tick count and most others reset it. iCmd carries a menu choice from the commands
 * that set it to commands 16 and 19, which act on it.
 */
import com.quaberix.bdjmenu.InactivityListener_CallBack;
import com.quaberix.bdjmenu.MediaManagement;
import com.quaberix.bdjmenu.MenuDirector;
import com.quaberix.bdjmenu.MenuDirectorListener;
import com.quaberix.bdjmenu.MenuDiscNavigator;
import com.quaberix.bdjmenu.MenuMediaListener;
import com.hdcookbook.grin.GrinXHelper;
import com.hdcookbook.grin.Node;
import com.hdcookbook.grin.Show;

/**
 ***************************************************************
 * This class contains code entered as "commands" in the Grin
 * file.
 ***************************************************************
 */
public class XletShowCommands extends GrinXHelper
{
    /**
     * Static so the pair survives across the separate instances that getInstanceOf creates; both
     * stay null until initializeManagement runs.
     */
    private static MenuDirector director;
    private static MediaManagement manager;
    
    public XletShowCommands(Show show) {
        super(show);
    }
    
    /**
     * The cast assumes the show was built with a MenuDirector, as MenuDirector.createShow does.
     */
    private MenuDirector getMenuDirector() {
        return (MenuDirector)show.getDirector();
    }
    private MenuDiscNavigator getDiscNavigator() {
        return getMenuDirector().getDiscNavigator();
    }
    /**
     * Replaces the shared manager on every call, so state held by an earlier manager is dropped.
     * The allowResume flag is passed through to MediaManagement unchanged.
     */
    private void initializeManagement(boolean allowResume)
    {
        director = getMenuDirector();
        manager = new MediaManagement(show, director, getDiscNavigator(), allowResume);
    }
    /**
     * Needs initializeManagement first because it uses both statics. Calling notifyShowLoaded lets
     * the navigator forward start and stop events, which it drops until then. One
     * MenuMediaListener is shared by the navigator and the manager. The director listener then
     * copies segment and assembly changes into the manager.
     */
    private void initializeMenu() {
        final MenuDiscNavigator dn = getDiscNavigator();
        manager.setResumePlaylist(-1);
        dn.notifyShowLoaded();
        final MenuMediaListener mediaListener = new MenuMediaListener(show, manager);
        dn.setMediaListener(mediaListener);
        manager.setMediaListener(mediaListener);

        final MenuDirectorListener directorListener = new MenuDirectorListener(manager);
        director.setDirectorListener(directorListener);
    }
    //
    // Implementation of GrinXHelper.execute
    //
    
    public void execute(Show show) {
        // commandNumber is set by GrinXHelper; a value outside 0 to 26 matches no case and nothing
        // happens.
        switch (commandNumber) {
        case 0:
            grinCommand0(show);
            break;
        case 1:
            grinCommand1(show);
            break;
        case 2:
            grinCommand2(show);
            break;
        case 3:
            grinCommand3(show);
            break;
        case 4:
            grinCommand4(show);
            break;
        case 5:
            grinCommand5(show);
            break;
        case 6:
            grinCommand6(show);
            break;
        case 7:
            grinCommand7(show);
            break;
        case 8:
            grinCommand8(show);
            break;
        case 9:
            grinCommand9(show);
            break;
        case 10:
            grinCommand10(show);
            break;
        case 11:
            grinCommand11(show);
            break;
        case 12:
            grinCommand12(show);
            break;
        case 13:
            grinCommand13(show);
            break;
        case 14:
            grinCommand14(show);
            break;
        case 15:
            grinCommand15(show);
            break;
        case 16:
            grinCommand16(show);
            break;
        case 17:
            grinCommand17(show);
            break;
        case 18:
            grinCommand18(show);
            break;
        case 19:
            grinCommand19(show);
            break;
        case 20:
            grinCommand20(show);
            break;
        case 21:
            grinCommand21(show);
            break;
        case 22:
            grinCommand22(show);
            break;
        case 23:
            grinCommand23(show);
            break;
        case 24:
            grinCommand24(show);
            break;
        case 25:
            grinCommand25(show);
            break;
        case 26:
            grinCommand26(show);
            break;
        }
    }

    private void grinCommand0(Show show) {
         // Each call adds one tick; the director notifies its inactivity listener on every tick
         // once the count reaches ticksNumber.
         director.incrementTicks();
    }
    private void grinCommand1(Show show) {
         director.incrementTicks();
    }
    private void grinCommand2(Show show) {
         // iCmd records which main-menu choice was made; command 16 later reads it, so 0 leads to
         // MV_Movie_1 and 1 to MV_Movie_2.
         manager.iCmd = 0;
         manager.activateSegment("S:MM_Menu_1.show_menu.activated");
    }
    private void grinCommand3(Show show) {
         manager.iCmd = 1;
         manager.activateSegment("S:MM_Menu_1.show_menu.activated");
    }
    private void grinCommand4(Show show) {
         director.resetTicks();
    }
    private void grinCommand5(Show show) {
         director.resetTicks();
    }
    private void grinCommand6(Show show) {
         director.resetTicks();
         manager.Close_Popup();
    }
    private void grinCommand7(Show show) {
         director.resetTicks();
         manager.Close_Popup();
    }
    private void grinCommand8(Show show) {
         // Same choice for the pop-up menu, read by command 19: 0 returns to the main menu, 1
         // closes the pop-up.
         manager.iCmd = 0;
         manager.activateSegment("S:PM_Menu_POP.show_menu.activated");
    }
    private void grinCommand9(Show show) {
         manager.iCmd = 1;
         manager.activateSegment("S:PM_Menu_POP.show_menu.activated");
    }
    private void grinCommand10(Show show) {
         // Commands 10 to 12 differ only in the number passed to playVideo.
         manager.allowSaveState(true);
         manager.playVideo(2);
    }
    private void grinCommand11(Show show) {
         manager.allowSaveState(true);
         manager.playVideo(3);
    }
    private void grinCommand12(Show show) {
         manager.allowSaveState(true);
         manager.playVideo(4);
    }
    private void grinCommand13(Show show) {
        director.resetTicks();
        manager.Close_Popup();
    }
    private void grinCommand14(Show show) {
        // Only playlist ids 3 and 4 close the pop-up here; any other id, 2 included, leaves it as
        // it is.
        switch (manager.getPlaylistID())
        {
            case 3:
                manager.activateButtonEx("H:PM_Menu_POP.Handler", "close", false);
                manager.activateSegment("S:PM_Menu_POP.show_menu");
            break;
            case 4:
                manager.activateButtonEx("H:PM_Menu_POP.Handler", "close", false);
                manager.activateSegment("S:PM_Menu_POP.show_menu");
            break;
        }
    }
    private void grinCommand15(Show show) {
         manager.allowSaveState(true);
    }
    private void grinCommand16(Show show) {
         // An iCmd other than 0 or 1 starts nothing.
         switch (manager.iCmd)
        {
            case 0: 
                manager.activateButton("H:MM_Menu_1.Handler", "E1");
                manager.allowSaveState(true);
                manager.setStartPlayMarkResume();
                manager.activateSegment("S:MV_Movie_1.play_movie");
            break;
            case 1:
                manager.activateButton("H:MM_Menu_1.Handler", "E2");
                manager.allowSaveState(true);
                manager.setStartPlayMarkResume();
                manager.activateSegment("S:MV_Movie_2.play_movie");
            break;
        } 
    }
    private void grinCommand17(Show show) {
         manager.allowSaveState(true);
    }
    private void grinCommand18(Show show) {
         manager.Store_Streams();
         // Each call installs a new callback, replacing any earlier one, and raises the threshold
         // from the default 6 to 12. From a reset count, the twelfth tick from commands 0 or 1
         // triggers the callback.
         InactivityListener_CallBack idleTime = new InactivityListener_CallBack();
         director.resetTicks();
         director.setTicksNumber(12);
         director.setInactivityListener(idleTime);
    }
    private void grinCommand19(Show show) {
         manager.Store_Streams();
         director.resetTicks();
         switch (manager.iCmd)
        {
            case 0: 
                manager.activateButton("H:PM_Menu_POP.Handler", "menu");
                // The resume time is saved and the start segment is set before leaving playback,
                // so command 21 can later return to this main menu.
                manager.saveCurrentResumeTime();
                manager.setStartSegment("S:MM_Menu_1.show_menu");
                manager.activateSegment("S:MM_Menu_1.show_menu.first_run");
            break;
            case 1: 
                manager.activateButton("H:PM_Menu_POP.Handler", "close");
                manager.Close_Popup();
            break;
        }
    }
    private void grinCommand20(Show show) {
         manager.startVideoAt(1, 0);
    }
    private void grinCommand21(Show show) {
         manager.activateStartSegment();
    }
    private void grinCommand22(Show show) {
        // Creates a new manager with resume allowed, replacing any earlier manager and the state
        // it held. The check below then picks which initialization segment runs.
        initializeManagement(true);
        if (manager.isTopMenuPressed())
            manager.activateSegment("S:InitializeTopMenu");
        else
            manager.activateSegment("S:InitializeBegin");
    }
    private void grinCommand23(Show show) {
         initializeMenu();
    }
    private void grinCommand24(Show show) {
         // The two checks split the method: without the top-menu press, three stream selections
         // run and the method returns; with it, the selections are skipped and only storage,
         // effects and streams are set up.
         if (!manager.isTopMenuPressed())
         {
             manager.selectAudioSubtitleStream(2,1,0,false);
             manager.selectAudioSubtitleStream(3,1,0,false);
             manager.selectAudioSubtitleStream(4,1,0,false);
         }
         if (!manager.isTopMenuPressed())
         {
             return;
         }
         // storage loading is switched off
         if (MediaManagement.USE_STORAGE > MediaManagement.SD_NOT_USED && !manager.propsReaded)
         {
             manager.propsReaded = manager.loadStorage();
         }
         manager.initSFX();
         manager.restoreStreams();
    }
    private void grinCommand25(Show show) {
         // Does the same storage, effects and stream setup as the top-menu path of command 24, but
         // wires the listeners first and makes no stream selections.
         initializeMenu();
         // storage loading is switched off
         if (MediaManagement.USE_STORAGE > MediaManagement.SD_NOT_USED && !manager.propsReaded)
         {
             manager.propsReaded = manager.loadStorage();
         }
         manager.initSFX();
         manager.restoreStreams();
    }

    private void grinCommand26(Show show) {
        // Streams are stored first on both paths. With the top-menu press the main menu opens the
        // same way as command 19 with iCmd 0; otherwise the intro plays from mark 0 with state
        // saving allowed.
        manager.Store_Streams();
        if (manager.isTopMenuPressed())
        {
            manager.activateButtonEx("H:MM_Menu_1.Handler", "E1", false);
            manager.saveCurrentResumeTime();
            manager.setStartSegment("S:MM_Menu_1.show_menu");
            manager.activateSegment("S:MM_Menu_1.show_menu.first_run");
        } else
        {
            manager.allowSaveState(true);
            manager.saveCurrentResumeTime();
            manager.setStartPlayMark(0);
            manager.activateSegment("S:MV_intro.play_movie");
        }
    }

    /**
     * Returns a new instance of an extension node tagged with the
     * given ID.
     */
    public Node getInstanceOf(Show show, int tag) {
        // Tag 21 is the only tag this helper creates; any other tag throws.
        switch(tag) {
            case 21:
                return new XletShowCommands(show);
            default:
                throw new IllegalArgumentException(
                    "Error instantiating extension, id=" + tag);
        }
    }
    public void Store_Streams()
    {
        // Both delegates use the static manager and so require command 22 to have run.
        manager.Store_Streams();
    }
    public void Close_Popup()
    {
        manager.Close_Popup();
    }
}
