/* Stand-in for the Blu-ray player (BD-J platform): the xlet life cycle the player drives. */
package javax.tv.xlet;

/**
 * Unlike JavaTV, no method here declares XletStateChangeException, so an xlet cannot refuse a
 * state change.
 */
public interface Xlet {
    void initXlet(XletContext context);
    void startXlet();
    void pauseXlet();
    void destroyXlet(boolean unconditional);
}
