/*
 * Stand-in for the Blu-ray player (BD-J platform): the screen, with a graphics device offering
 * 1920x1080 and 1280x720, and a video device offering 1920x1080 in 2D, one-plane and two-plane
 * stereo (preference 17).
 */
package org.havi.ui;

import java.awt.Dimension;

import org.blurayx.s3d.ui.HVideoConfigTemplateS3D;
import org.blurayx.s3d.ui.S3DProperty;

public class HScreen {
    private static final HScreen DEFAULT = new HScreen();
    private final HGraphicsDevice graphics;
    private final HVideoDevice video;

    /**
     * The offered configurations are fixed here, whatever the output hardware, whereas a real
     * player reports its own.
     */
    private HScreen() {
        graphics = new HGraphicsDevice(new HGraphicsConfiguration[] {
            new HGraphicsConfiguration(graphicsTemplate(1920, 1080)),
            new HGraphicsConfiguration(graphicsTemplate(1280, 720))});
        S3DProperty[] modes = {S3DProperty.TWOD_OUTPUT, S3DProperty.ONE_PLANE,
            S3DProperty.TWO_PLANES};
        HVideoConfiguration[] videos = new HVideoConfiguration[modes.length];
        for (int i = 0; i < modes.length; i++) {
            HVideoConfigTemplate template = new HVideoConfigTemplateS3D();
            template.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION,
                new Dimension(1920, 1080), HScreenConfigTemplate.REQUIRED);
            template.setPreference(17, modes[i], HScreenConfigTemplate.REQUIRED);
            videos[i] = new HVideoConfiguration(template);
        }
        video = new HVideoDevice(videos);
    }

    private static HGraphicsConfigTemplate graphicsTemplate(int width, int height) {
        HGraphicsConfigTemplate template = new HGraphicsConfigTemplate();
        template.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION,
            new Dimension(width, height), HScreenConfigTemplate.REQUIRED);
        return template;
    }

    public static HScreen getDefaultHScreen() {
        return DEFAULT;
    }

    public HGraphicsDevice getDefaultHGraphicsDevice() {
        return graphics;
    }

    public HVideoDevice getDefaultHVideoDevice() {
        return video;
    }
}
