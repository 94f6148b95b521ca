/*
 * Copies the names of the segment, assembly and feature most recently involved in show events into
 * fields of a MediaManagement. When a segment is left it also stores that segment's remote-control
 * handlers. On destroy it does the same for the last segment, then always saves storage. Null
 * arguments are skipped, and the constructor refuses a null manager.
 */
package com.quaberix.bdjmenu;

import com.hdcookbook.grin.Feature;
import com.hdcookbook.grin.Segment;
import com.hdcookbook.grin.Show;
import com.hdcookbook.grin.features.Assembly;

public class MenuDirectorListener implements DirectorListener {
    private MediaManagement manager;
    
    public MenuDirectorListener(MediaManagement manager) {
        if (manager == null) {
            throw new IllegalArgumentException("manager must not be null!");
        }
        this.manager = manager;
    }
    
    public void notifyDestroyed(Show show, Segment previous) {
        if (previous != null) {
            manager.strLastSegment = previous.getName();
            manager.storeRCHandlers(previous);
        }
        // Runs even when previous is null, so storage is saved on every destroy.
        manager.saveStorage();
    }

    public void notifySegmentActivated(Segment previous, Segment current) {
        if (previous != null) {
            manager.strLastSegment = previous.getName();
            manager.storeRCHandlers(previous);
        }
    }

    public void notifyAssemblyPartSelected(Assembly current, Feature feat, Feature selectedFeature, boolean fire) {        
        if (current != null) {
            manager.strLastAssembly = current.getName();
        }
        if (feat != null) {
            manager.strLastFeature = feat.getName();
        }
    }
}
