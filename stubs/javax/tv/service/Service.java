/* Stand-in for the Blu-ray player (BD-J platform): a service; on a disc, a title. */
package javax.tv.service;

public interface Service {
}
