/* Stand-in for the Blu-ray player (BD-J platform): an event of a controller. */
package javax.media;

public class ControllerEvent {
    private final Controller source;

    public ControllerEvent(Controller source) {
        this.source = source;
    }
}
