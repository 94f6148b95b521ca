/*
 * Stand-in for the Blu-ray player (BD-J platform): delivers a remote key press, as a KEY_PRESSED
 * UserEvent, to each listener whose repository holds that key.
 */
package org.dvb.event;

import java.util.Enumeration;
import java.util.Hashtable;

public class EventManager {
    private static final EventManager INSTANCE = new EventManager();
    private final Hashtable listeners = new Hashtable();

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean addUserEventListener(UserEventListener listener,
                                                     UserEventRepository repository) {
        listeners.put(listener, repository);
        return true;
    }

    public synchronized void removeUserEventListener(UserEventListener listener) {
        listeners.remove(listener);
    }

    /** The player's side: the viewer pressed a key. Returns how many listeners got it. */
    public int keyPressed(int code) {
        Hashtable targets;
        synchronized (this) {
            targets = (Hashtable) listeners.clone();
        }
        int delivered = 0;
        for (Enumeration e = targets.keys(); e.hasMoreElements();) {
            UserEventListener listener = (UserEventListener) e.nextElement();
            if (((UserEventRepository) targets.get(listener)).holds(code)) {
                listener.userEventReceived(new UserEvent(this, UserEvent.KEY_PRESSED, code));
                delivered++;
            }
        }
        return delivered;
    }
}
