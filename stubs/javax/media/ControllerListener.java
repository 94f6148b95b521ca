/* Stand-in for the Blu-ray player (BD-J platform): receives a controller's events. */
package javax.media;

public interface ControllerListener {
    void controllerUpdate(ControllerEvent event);
}
