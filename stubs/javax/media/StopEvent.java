/* Stand-in for the Blu-ray player (BD-J platform): the controller has stopped. */
package javax.media;

public class StopEvent extends ControllerEvent {
    public StopEvent(Controller source) {
        super(source);
    }
}
