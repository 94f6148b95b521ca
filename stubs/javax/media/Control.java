/* Stand-in for the Blu-ray player (BD-J platform): a control that a player offers. */
package javax.media;

public interface Control {
}
