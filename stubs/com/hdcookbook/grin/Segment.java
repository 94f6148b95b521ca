/*
 * Stand-in for the GRIN show engine: a named state of the show. The disc's show is not here, so
 * a segment carries no remote-control handlers of its own.
 */
package com.hdcookbook.grin;

import com.hdcookbook.grin.input.RCHandler;

public class Segment {
    private final String name;

    public Segment(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public RCHandler[] getRCHandlers() {
        return new RCHandler[0];
    }
}
