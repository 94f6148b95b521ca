/* Stand-in for the Blu-ray player (BD-J platform): where media is, as protocol:rest. */
package javax.media;

public class MediaLocator {
    private final String url;

    public MediaLocator(String url) {
        this.url = url;
    }

    public String getProtocol() {
        int colon = url == null ? -1 : url.indexOf(':');
        return colon < 0 ? "" : url.substring(0, colon);
    }

    public String toExternalForm() {
        return url;
    }
}
