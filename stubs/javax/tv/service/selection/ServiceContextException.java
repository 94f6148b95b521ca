/* Stand-in for the Blu-ray player (BD-J platform): no service context to be had. */
package javax.tv.service.selection;

public class ServiceContextException extends Exception {
    public ServiceContextException(String message) {
        super(message);
    }
}
