/* Stand-in for the GRIN show engine: the engine that draws straight to the scene. */
package com.hdcookbook.grin.animator;

public class DirectDrawEngine extends AnimationEngine {
    private int fps;

    /** Frames per second times 1000. */
    public void setFps(int fps) {
        this.fps = fps;
    }
}
