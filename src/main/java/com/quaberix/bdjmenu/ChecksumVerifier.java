/*
 * Checks a hex-coded string against CRC32 values folded from two groups of streams. absorbFirst
 * and absorbSecond XOR each stream's result into checksumA or checksumB, so they must run before
 * isValid. isValid splits the string into four numbers: the first XOR the third must equal
 * checksumB, and when the first XOR the fourth equals TRUE_HASH, the first XOR the second must
 * equal checksumA as well. Any parse error gives false.
 */
package com.quaberix.bdjmenu;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class ChecksumVerifier {

    private static final int SLOT_ZERO = 0;
    private static final int SLOT_ONE = 1;
    private static final int SLOT_TWO = 2;
    private static final int SLOT_THREE = 3;
    private static final int TRUE_HASH = 1231;
    private static final int HEX_RADIX = 16;

    private long checksumA;
    private long checksumB;
    private long[] words = new long[4];

    /**
     * XORs together the cumulative CRC32 value read after each successful read, so the result
     * depends on how the stream splits into reads. An empty stream gives 0, and the stream is left
     * open.
     */
    private long computeCrc(InputStream is, int blockSize) throws IOException {
        long crc = 0L;
        CheckedInputStream cis = new CheckedInputStream(is, new CRC32());
        byte[] buffer = new byte[blockSize];
        while (cis.read(buffer, 0, buffer.length) >= 0) {
            crc = crc ^ cis.getChecksum().getValue();
        }
        return crc;
    }

    public final void absorbFirst(InputStream is) throws IOException {
        if (is == null) {
            throw new IllegalArgumentException("Input stream must not be null!");
        }
        // Because of the XOR, absorbing a stream with the same result twice cancels it out.
        checksumA ^= computeCrc(is, 0x1000);
    }

    public final void absorbSecond(InputStream is) throws IOException {
        if (is == null) {
            throw new IllegalArgumentException("Input stream must not be null!");
        }
        checksumB ^= computeCrc(is, 0x1000);
    }

    private void parseWords(String checksum) {
        // Each word uses a nine-character group: a hex digit n, then eight characters whose last n
        // are parsed as hex. For "3xxxxxABC", start is 9-3 = 6 and substring(6, 9) yields 0xABC.
        // An n of 0 or a string under 36 characters throws, and isValid turns that into false.
        for (int word = 0; word < 4; word++) {
            int startByte = 8 -
                Integer.parseInt(checksum.substring(0, 1), HEX_RADIX) + 1;
            int endByte = 9;
            words[word] = Long.parseLong(checksum.substring(startByte, endByte), HEX_RADIX);
            checksum = checksum.substring(9);
        }
    }

    private boolean checkSecondPair() {
        long header = words[SLOT_ZERO] ^ words[SLOT_TWO];

        return checksumB == header;
    }

    private boolean checkFirstPair() {
        long header = words[SLOT_ZERO] ^ words[SLOT_ONE];

        return checksumA == header;
    }

    private boolean hasFlag() {
        return (words[SLOT_ZERO] ^ words[SLOT_THREE]) == TRUE_HASH;
    }

    public boolean isValid(String checksum) {
        if (checksum == null || checksum.length() == 0) {

            // illegal input
            return false;
        }
        try {
            parseWords(checksum);

            // the flag decides whether the first checksum is checked too
            if (hasFlag()) {
                return (checkFirstPair() && checkSecondPair());
            }
            else {
                return checkSecondPair();
            }
        }
        catch (Exception e) {
            return false;
        }
    }

}
