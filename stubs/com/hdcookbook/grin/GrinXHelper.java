/*
 * Stand-in for the GRIN show engine: the base of the show's commands, carrying the command
 * number and the show as the show's binary reader sets them.
 */
package com.hdcookbook.grin;

public class GrinXHelper implements Node {
    protected Show show;
    protected int commandNumber;

    public GrinXHelper(Show show) {
        this.show = show;
    }

    public void setCommandNumber(int commandNumber) {
        this.commandNumber = commandNumber;
    }
}
