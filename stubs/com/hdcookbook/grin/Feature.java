/* Stand-in for the GRIN show engine: a named visual element of the show. */
package com.hdcookbook.grin;

public class Feature {
    private final String name;

    public Feature(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
