/* Stand-in for the Blu-ray player (BD-J platform): an event of a controller. */
package javax.media;

public class ControllerEvent extends java.util.EventObject {
    public ControllerEvent(Controller source) {
        super(source);
    }
}
