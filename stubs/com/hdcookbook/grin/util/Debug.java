/*
 * Stand-in for the GRIN show engine: debug output to standard output. A failed assertion aborts
 * the application through AssetFinder.
 */
package com.hdcookbook.grin.util;

public class Debug {
    public static void println(Object message) {
        System.out.println(message);
    }

    public static void printStackTrace(Throwable t) {
        t.printStackTrace(System.out);
    }

    public static void assertFail() {
        assertFail("assertion failed");
    }

    public static void assertFail(String message) {
        println("*** " + message);
        AssetFinder.abort();
    }
}
