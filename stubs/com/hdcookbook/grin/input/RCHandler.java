/* Stand-in for the GRIN show engine: a named handler of remote-control keys. */
package com.hdcookbook.grin.input;

public abstract class RCHandler {
    private final String name;

    protected RCHandler(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
