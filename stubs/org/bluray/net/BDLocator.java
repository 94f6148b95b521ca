/*
 * Stand-in for the Blu-ray player (BD-J platform): a disc locator of the form
 * bd://[disc.][title][.PLAYLIST:n][.ITEM:n][.MARK:n], for example bd://1 or bd://1.PLAYLIST:00002.
 * A part that is left out reads -1.
 */
package org.bluray.net;

import javax.tv.locator.Locator;

import org.davic.net.InvalidLocatorException;

public class BDLocator implements Locator {
    private static final String PREFIX = "bd://";
    private String disc;
    private int title = -1;
    private int playList = -1;
    private int playItem = -1;
    private int mark = -1;

    public BDLocator(String url) throws InvalidLocatorException {
        if (url == null || !url.startsWith(PREFIX) || url.length() == PREFIX.length()) {
            throw new InvalidLocatorException("not a BD locator: " + url);
        }
        String[] parts = url.substring(PREFIX.length()).split("\\.", -1);
        try {
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                if (part.startsWith("PLAYLIST:")) {
                    playList = number(part, "PLAYLIST:");
                } else if (part.startsWith("ITEM:")) {
                    playItem = number(part, "ITEM:");
                } else if (part.startsWith("MARK:")) {
                    mark = number(part, "MARK:");
                } else if (part.matches("\\d+") && title < 0 && playList < 0) {
                    title = Integer.parseInt(part);
                } else if (i == 0 && part.matches("[0-9A-Fa-f]{32}")) {
                    disc = part;
                } else {
                    // Stream parts such as audio or subtitle tags fall through to here and are
                    // rejected in this stub.
                    throw new InvalidLocatorException("bad part: " + part);
                }
            }
        } catch (NumberFormatException e) {
            throw new InvalidLocatorException("bad number in " + url);
        }
    }

    /** Disc id or null, then title, playlist, play item and mark, each -1 when left out. */
    public BDLocator(String disc, int titleNum, int playList, int playItem, int mark,
                     String[] componentTags) throws InvalidLocatorException {
        // componentTags is ignored in this stub, so the locator holds no stream parts. On a real
        // player, the tags become part of the locator text.
        this(build(disc, titleNum, playList, playItem, mark));
    }

    private static String build(String disc, int title, int playList, int playItem, int mark) {
        StringBuffer url = new StringBuffer();
        if (disc != null) url.append('.').append(disc);
        if (title >= 0) url.append('.').append(title);
        if (playList >= 0) url.append(".PLAYLIST:").append(pad(playList));
        if (playItem >= 0) url.append(".ITEM:").append(pad(playItem));
        if (mark >= 0) url.append(".MARK:").append(pad(mark));
        return PREFIX + (url.length() > 0 ? url.substring(1) : "");
    }

    private static String pad(int value) {
        String text = String.valueOf(value);
        while (text.length() < 5) text = "0" + text;
        return text;
    }

    private static int number(String part, String key) {
        int value = Integer.parseInt(part.substring(key.length()));
        if (value < 0) throw new NumberFormatException(part);
        return value;
    }

    public int getTitleNumber() {
        return title;
    }

    public int getPlayListId() {
        return playList;
    }

    public int getPlayItemId() {
        return playItem;
    }

    public int getMarkId() {
        return mark;
    }

    public String toExternalForm() {
        return build(disc, title, playList, playItem, mark);
    }

    public String toString() {
        return toExternalForm();
    }
}
