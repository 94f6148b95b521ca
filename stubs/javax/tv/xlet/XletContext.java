/* Stand-in for the Blu-ray player (BD-J platform): what the player hands an xlet. */
package javax.tv.xlet;

public interface XletContext {
    /** The xlet tells the player that it has destroyed itself. */
    void notifyDestroyed();
}
