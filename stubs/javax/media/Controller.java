/* Stand-in for the Blu-ray player (BD-J platform): the states and listeners of a controller. */
package javax.media;

public interface Controller {
    /**
     * JMF's Realizing (200) and Prefetching (400) are absent because this player never passes
     * through them.
     */
    int Unrealized = 100;
    int Realized = 300;
    int Prefetched = 500;
    int Started = 600;

    int getState();

    void realize();

    void prefetch();

    void stop();

    void deallocate();

    void close();

    Control[] getControls();

    void addControllerListener(ControllerListener listener);

    void removeControllerListener(ControllerListener listener);
}
