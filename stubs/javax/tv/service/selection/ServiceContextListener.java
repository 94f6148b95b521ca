/* Stand-in for the Blu-ray player (BD-J platform): listens to a service context. */
package javax.tv.service.selection;

public interface ServiceContextListener {
    void receiveServiceContextEvent(ServiceContextEvent event);
}
