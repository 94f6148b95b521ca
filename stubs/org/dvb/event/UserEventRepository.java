/*
 * Stand-in for the Blu-ray player (BD-J platform): the set of remote keys a listener asks for:
 * arrows 37-40, colour keys 403-406, digits 48-57 and any single key.
 */
package org.dvb.event;

import java.util.BitSet;

public class UserEventRepository {
    private final BitSet keys = new BitSet();

    public UserEventRepository(String name) {
    }

    public void addKey(int code) {
        keys.set(code);
    }

    public void addAllArrowKeys() {
        keys.set(37, 41);
    }

    public void addAllColourKeys() {
        keys.set(403, 407);
    }

    public void addAllNumericKeys() {
        keys.set(48, 58);
    }

    public boolean holds(int code) {
        return code >= 0 && keys.get(code);
    }
}
