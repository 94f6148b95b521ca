/* Stand-in for the Blu-ray player (BD-J platform): a resource that a client holds. */
package org.davic.resources;

public interface ResourceProxy {
}
