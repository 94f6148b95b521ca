/* Stand-in for the Blu-ray player (BD-J platform): a controller that plays media. */
package javax.media;

public interface Player extends Controller {
    void start();

    void setMediaTime(Time time);
}
