/*
 * Stand-in for the Blu-ray player (BD-J platform): the player's register file, GPRs 0-4095 and
 * PSRs 0-127, keeping what is written. The player is stereo-capable: PSR 23 bit 0 and PSR 24 bit 5
 * are set at start. GPR writes are printed, as a person watching the player would see them.
 */
package org.bluray.system;

public class RegisterAccess {
    private static final RegisterAccess INSTANCE = new RegisterAccess();
    private final int[] gprs = new int[4096];
    private final int[] psrs = new int[128];

    private RegisterAccess() {
        psrs[23] = 0x01;
        psrs[24] = 0x20;
    }

    public static RegisterAccess getInstance() {
        return INSTANCE;
    }

    public synchronized int getGPR(int num) {
        return gprs[check(num, gprs.length)];
    }

    public synchronized void setGPR(int num, int value) {
        gprs[check(num, gprs.length)] = value;
        System.out.println("GPR " + num + " = " + value);
    }

    public synchronized int getPSR(int num) {
        return psrs[check(num, psrs.length)];
    }

    /** The player's own side: applications read PSRs only. */
    public synchronized void setPSR(int num, int value) {
        psrs[check(num, psrs.length)] = value;
    }

    private static int check(int num, int size) {
        if (num < 0 || num >= size) {
            throw new IllegalArgumentException("no register " + num);
        }
        return num;
    }
}
