/* Stand-in for the Blu-ray player (BD-J platform): the context that presents a service. */
package javax.tv.service.selection;

import javax.tv.service.Service;

public interface ServiceContext {
    /** Null until a service is presented. */
    Service getService();

    void addListener(ServiceContextListener listener);

    void removeListener(ServiceContextListener listener);
}
