/* Stand-in for the Blu-ray player (BD-J platform): an event of a service context. */
package javax.tv.service.selection;

public class ServiceContextEvent extends java.util.EventObject {
    public ServiceContextEvent(ServiceContext source) {
        super(source);
    }
}
