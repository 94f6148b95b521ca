/* Stand-in for the Blu-ray player (BD-J platform): receives remote-control key events. */
package org.dvb.event;

public interface UserEventListener {
    void userEventReceived(UserEvent event);
}
