/* Stand-in for the Blu-ray player (BD-J platform): a started controller stops to start again. */
package javax.media;

public class RestartingEvent extends StopEvent {
    public RestartingEvent(Controller source) {
        super(source);
    }
}
