/* Stand-in for the GRIN show engine: what the animation engine drives, such as a show. */
package com.hdcookbook.grin.animator;

public interface AnimationClient {
    void destroy();
}
