/*
 * Stand-in for the Blu-ray player (BD-J platform): gives each xlet its service context, which is
 * also the title context. Presenting a title writes its number to PSR 4 and sends
 * NormalContentEvent to the listeners.
 */
package javax.tv.service.selection;

import java.util.Hashtable;
import java.util.Vector;

import javax.tv.service.Service;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;

public class ServiceContextFactory {
    private static final ServiceContextFactory INSTANCE = new ServiceContextFactory();
    private final Hashtable contexts = new Hashtable();

    public static ServiceContextFactory getInstance() {
        return INSTANCE;
    }

    public synchronized ServiceContext getServiceContext(XletContext xletContext)
            throws ServiceContextException {
        if (xletContext == null) {
            throw new ServiceContextException("no xlet context");
        }
        ServiceContext context = (ServiceContext) contexts.get(xletContext);
        if (context == null) {
            context = new PlayerTitleContext();
            contexts.put(xletContext, context);
        }
        return context;
    }

    private static class PlayerTitleContext implements TitleContext {
        private final Vector listeners = new Vector();
        private Service service;

        public synchronized Service getService() {
            return service;
        }

        public void addListener(ServiceContextListener listener) {
            listeners.addElement(listener);
        }

        public void removeListener(ServiceContextListener listener) {
            listeners.removeElement(listener);
        }

        /**
         * The NormalContentEvent reaches each listener on the calling thread before start returns,
         * whereas title selection on the platform completes asynchronously.
         */
        public void start(Title title, boolean startPlayback) {
            synchronized (this) {
                service = title;
            }
            RegisterAccess.getInstance().setPSR(4, title.getTitleNumber());
            Object[] targets = listeners.toArray();
            for (int i = 0; i < targets.length; i++) {
                ((ServiceContextListener) targets[i])
                    .receiveServiceContextEvent(new NormalContentEvent(this));
            }
        }
    }
}
