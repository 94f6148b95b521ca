/* Stand-in for the Blu-ray player (BD-J platform): a remote-control key event. */
package org.dvb.event;

public class UserEvent extends java.util.EventObject {
    public static final int KEY_PRESSED = 401;
    private final int type;
    private final int code;

    public UserEvent(Object source, int type, int code) {
        super(source);
        this.type = type;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }
}
