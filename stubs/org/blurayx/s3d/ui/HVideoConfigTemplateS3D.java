/* Stand-in for the Blu-ray player (BD-J platform): video preferences with the stereo mode (17). */
package org.blurayx.s3d.ui;

import org.havi.ui.HVideoConfigTemplate;

public class HVideoConfigTemplateS3D extends HVideoConfigTemplate {
}
