/*
 * A DAVIC resource client for a MenuDirector that gives up any resource at once when asked.
 */
package com.quaberix.bdjmenu;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

class DirectorResourceClient implements ResourceClient {

    private final MenuDirector director;

    DirectorResourceClient(MenuDirector director) {
        this.director = director;
    }

    /**
     * Nothing is cleaned up when a release is announced or forced.
     */
    public void notifyRelease(ResourceProxy proxy) {
    }

    public void release(ResourceProxy proxy) {
    }

    public boolean requestRelease(ResourceProxy proxy, Object requestData) {
        // Always release now
        return true;
    }
}
