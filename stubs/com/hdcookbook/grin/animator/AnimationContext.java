/* Stand-in for the GRIN show engine: the application side of the animation engine. */
package com.hdcookbook.grin.animator;

public interface AnimationContext {
    void animationInitialize();

    void animationFinishInitialization();
}
