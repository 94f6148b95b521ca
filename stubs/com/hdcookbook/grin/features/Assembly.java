/* Stand-in for the GRIN show engine: a feature that shows one of its parts at a time. */
package com.hdcookbook.grin.features;

import com.hdcookbook.grin.Feature;

public class Assembly extends Feature {
    private Feature current;

    public Assembly(String name) {
        super(name);
    }

    public void setCurrentFeature(Feature feature) {
        current = feature;
    }

    public Feature getCurrentPart() {
        return current;
    }
}
