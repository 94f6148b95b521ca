/*
 * Stand-in for the GRIN show engine: a button handler with named states. The disc's show is not
 * here, so a state is numbered at its first lookup.
 */
package com.hdcookbook.grin.input;

import java.util.Vector;

public class VisualRCHandler extends RCHandler {
    private final Vector stateNames = new Vector();
    private int state;

    public VisualRCHandler(String name) {
        super(name);
    }

    public synchronized int lookupState(String stateName) {
        if (!stateNames.contains(stateName)) stateNames.addElement(stateName);
        return stateNames.indexOf(stateName);
    }

    public synchronized String getStateName(int stateNumber) {
        return (String) stateNames.elementAt(stateNumber);
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized void setState(int newState, boolean runCommands, boolean notifyDirector) {
        state = newState;
        System.out.println("Button " + getName() + " state " + getStateName(newState));
    }
}
