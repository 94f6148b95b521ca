/* Stand-in for the Blu-ray player (BD-J platform): the controller has started. */
package javax.media;

public class StartEvent extends ControllerEvent {
    public StartEvent(Controller source) {
        super(source);
    }
}
