/* Stand-in for the Blu-ray player (BD-J platform): the stereoscopic output modes. */
package org.blurayx.s3d.ui;

public class S3DProperty {
    public static final S3DProperty TWOD_OUTPUT = new S3DProperty("2D");
    public static final S3DProperty ONE_PLANE = new S3DProperty("one plane");
    public static final S3DProperty TWO_PLANES = new S3DProperty("two planes");
    private final String name;

    private S3DProperty(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
