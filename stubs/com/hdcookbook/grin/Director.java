/* Stand-in for the GRIN show engine: the show's director, told of what the show does. */
package com.hdcookbook.grin;

import com.hdcookbook.grin.features.Assembly;

public class Director {
    public void notifyDestroyed() {
    }

    public void notifySegmentActivated(Segment previous, Segment current) {
    }

    public void notifyAssemblyPartSelected(Assembly current, Feature part, Feature selected,
                                           boolean fire) {
    }
}
