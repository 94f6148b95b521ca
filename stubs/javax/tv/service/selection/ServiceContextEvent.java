/* Stand-in for the Blu-ray player (BD-J platform): an event of a service context. */
package javax.tv.service.selection;

public class ServiceContextEvent {
    private final ServiceContext source;

    public ServiceContextEvent(ServiceContext source) {
        this.source = source;
    }

    public ServiceContext getServiceContext() {
        return source;
    }
}
