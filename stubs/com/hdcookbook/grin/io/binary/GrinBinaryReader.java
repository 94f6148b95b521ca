/*
 * Stand-in for the GRIN show engine: the reader of a binary show file. The disc's show is an
 * engine scene that is not here; an empty placeholder reads as a show without content, anything
 * else is refused.
 */
package com.hdcookbook.grin.io.binary;

import java.io.IOException;
import java.io.InputStream;

import com.hdcookbook.grin.Show;

public class GrinBinaryReader {
    private final InputStream in;

    public GrinBinaryReader(InputStream in) {
        this.in = in;
    }

    public void readShow(Show show) throws IOException {
        if (in.read() != -1) {
            throw new IOException("binary GRIN shows are not read by this stand-in");
        }
    }
}
