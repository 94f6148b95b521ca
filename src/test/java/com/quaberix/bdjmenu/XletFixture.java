package com.quaberix.bdjmenu;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.tv.service.SIManager;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.XletContext;

import org.bluray.net.BDLocator;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;

/**
 * Plays the player's part for the tests: starts a MenuXlet as the launcher does and counts the
 * xlet's notifyDestroyed calls.
 */
public class XletFixture implements XletContext {
    /**
     * Each fixture has its own xlet, so tests share only the registers and the event manager.
     */
    public final MenuXlet xlet = new MenuXlet();
    public int destroyedNotices;

    /**
     * Tests expect 0 after a player destroy and 1 after a fatal error.
     */
    public void notifyDestroyed() {
        destroyedNotices++;
    }

    /** initXlet and startXlet, without presenting the title. */
    public static XletFixture load() {
        XletFixture fixture = new XletFixture();
        fixture.xlet.initXlet(fixture);
        // Without a presented title the show stays null.
        fixture.xlet.startXlet();
        return fixture;
    }

    /** Loads the xlet, presents title 1 and waits until the engine's initialisation has run. */
    public static XletFixture start() throws Exception {
        XletFixture fixture = load();
        fixture.present();
        fixture.xlet.animationEngine.waitForInitialization();
        return fixture;
    }

    public void present() throws Exception {
        // Presents title 1 on this context, as the player does after starting the xlet.
        Title title = (Title) SIManager.createInstance().getService(new BDLocator("bd://1"));
        ((TitleContext) ServiceContextFactory.getInstance().getServiceContext(this))
            .start(title, true);
    }

    public String segment() {
        // Needs the show, so only after the title has been presented.
        return xlet.show.getCurrentSegment().getName();
    }

    /** What the task printed on standard output. */
    public static String output(Runnable task) {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush so everything printed is in the buffer when read.
        System.setOut(new PrintStream(captured, true));
        try {
            task.run();
        } finally {
            // Restored even when the task throws; its output is then not printed again and the
            // exception goes on.
            System.setOut(out);
        }
        // Printed again so test logs still show the task's output.
        out.print(captured);
        return captured.toString();
    }
}
