/* Stand-in for the GRIN show engine: something the show's binary reader instantiates. */
package com.hdcookbook.grin;

public interface Node {
}
