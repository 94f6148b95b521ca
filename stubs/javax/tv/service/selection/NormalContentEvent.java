/* Stand-in for the Blu-ray player (BD-J platform): sent when a service shows its normal content. */
package javax.tv.service.selection;

public class NormalContentEvent extends ServiceContextEvent {
    public NormalContentEvent(ServiceContext source) {
        super(source);
    }
}
