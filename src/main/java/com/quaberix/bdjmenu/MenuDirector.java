/*
 * Drives the GRIN show: it loads the show from menu.grin, counts inactivity ticks and calls an
 * inactivity listener once the count reaches a threshold. It passes destroy, segment-activation
 * and assembly-selection events to an optional DirectorListener before the superclass handles
 * them. It keeps the segment left last, for the destroy notice. It can also configure the default
 * video device for a stereoscopic mode and resolution, and read the player's stereo capability
 * bits.
 */
package com.quaberix.bdjmenu;

import com.hdcookbook.grin.Director;
import com.hdcookbook.grin.Feature;
import com.hdcookbook.grin.Segment;
import com.hdcookbook.grin.Show;
import com.hdcookbook.grin.features.Assembly;
import com.hdcookbook.grin.io.binary.GrinBinaryReader;
import com.hdcookbook.grin.util.AssetFinder;
import com.hdcookbook.grin.util.Debug;

import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bluray.system.RegisterAccess;
import org.blurayx.s3d.ui.HVideoConfigTemplateS3D;
import org.blurayx.s3d.ui.S3DProperty;
import org.havi.ui.HConfigurationException;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreen;
import org.havi.ui.HVideoConfigTemplate;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.HVideoDevice;

public class MenuDirector extends Director {
    private MenuXlet xlet;
    private boolean destroyed = false;
    /**
     * Guarded by the synchronized tick methods and compared with ticksNumber on each increment.
     */
    private int ticks;
    private InactivityListener inactivityListener;
    private DirectorListener directorListener;
    private S3DProperty requestedOutputVideoMode;
    /**
     * Default threshold of 6 ticks; command 18 sets it to 12 through setTicksNumber.
     */
    public int ticksNumber = 6;
    private Show show;
    /**
     * Updated on every segment activation, so notifyDestroyed can report the segment left last; it
     * stays null if no segment was ever activated.
     */
    private Segment previousSegment;
    
    /**
     * Constructor.         
     */
    public MenuDirector(MenuXlet xlet) {
        this.xlet = xlet;
        // Starts as 2D output; this field is only stored and returned here.
        requestedOutputVideoMode = S3DProperty.TWOD_OUTPUT;
    }

    public void init() {
    }
    
    public Show createShow() {
        // Kept in the field so notifyDestroyed can hand the same show to the listener.
        show = new Show(this);
        // the show stays empty if menu.grin can't be read
        InputStream is = null;
        // A read failure is swallowed and the show is returned partly or fully unloaded. The
        // stream is closed either way.
        try {
           is = AssetFinder.getURL("menu.grin").openStream();
           BufferedInputStream in = new BufferedInputStream(is);
           GrinBinaryReader reader = new GrinBinaryReader(in);
           reader.readShow(show);
           // Closing the buffered stream also closes is; the finally block closes is on every
           // path, including a failed read.
           in.close();
        } catch (IOException ex) {
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException ex) {}
        }
        return show;
    }
    
    public void destroy() {
        synchronized (this) {
            destroyed = true;
        }
    }

    /**
     * Returns the xlet's discNavigator field, which is the navigator instance the commands use.
     */
    public MenuDiscNavigator getDiscNavigator() {
        return xlet.discNavigator;
    }
    
    public synchronized void setInactivityListener(InactivityListener i)  { 
        inactivityListener = i; 
    }
    
    public synchronized void setTicksNumber(int i) { 
        ticksNumber = i; 
    }
    
    /**
     * Uses >=, so once the threshold is reached every further tick notifies again until
     * resetTicks. Until command 18 sets an inactivityListener, reaching the threshold notifies
     * nobody.
     */
    public synchronized void incrementTicks()
    {
        ticks++;
        Debug.println("Tick is incremented! " + ticks);
        if (ticks >= ticksNumber && inactivityListener != null)
        {
          Debug.println("Inactivity listener " + inactivityListener);
            // The show passed is the xlet's own show field.
            inactivityListener.notifyInactivity(xlet.show);
        }
    }
    
    public synchronized void resetTicks() { ticks = 0; 
    Debug.println("Ticks:" + ticks); }
    public void setVideoDeviceOutputMode(S3DProperty aS3DProperty, Dimension aPixelResolution)
    {
        if (aS3DProperty == null)throw new IllegalArgumentException("Stereoscopic mode is null!");
        if (aPixelResolution == null)throw new IllegalArgumentException("pixelResolution is null!");
        HScreen hScreen = HScreen.getDefaultHScreen(); // Get the HScreen object of type HDTVLikeScreen
        final HVideoDevice hVideoDevice = hScreen.getDefaultHVideoDevice(); // Get the HVideoDevice to manipulate the current video configuration
        // The device is reserved before configuring and is not released in this method.
        hVideoDevice.reserveDevice(new DirectorResourceClient(this)); // Reserve the video device
        HVideoConfigTemplateS3D preferences = new  HVideoConfigTemplateS3D(); // Make our device configuration preferences
        preferences.setPreference(17, aS3DProperty, HVideoConfigTemplateS3D.REQUIRED); // Set the stereoscopic output mode preference (17) as required
        preferences.setPreference(HVideoConfigTemplateS3D.PIXEL_RESOLUTION, aPixelResolution, HVideoConfigTemplateS3D.REQUIRED); // Set the pixel resolution preference as required
        // getBestConfiguration gives null when no configuration meets both REQUIRED preferences,
        // and that becomes an IllegalArgumentException. Failures while applying a found
        // configuration are only printed.
        HVideoConfiguration hVideoConfiguration = hVideoDevice.getBestConfiguration(preferences);
        if(hVideoConfiguration == null) throw new IllegalArgumentException("Cannot find requested video device configuration!"); // If no best configuration is found, then throw exception
        try {
            boolean configResult = hVideoDevice.setVideoConfiguration(hVideoConfiguration); // Set the best configuration found
            Debug.println("*** Result of Video Configuration setting:" + configResult);
        }
        catch (SecurityException e) { 
                e.printStackTrace();
        }
        catch (HPermissionDeniedException e) {
                e.printStackTrace();
        }
        catch (HConfigurationException e) {
                e.printStackTrace();
        }
    }

    /**
     * The three isS3DPreferenceValue methods cast this value; a null value makes each of them
     * return false, because equals(null) is false.
     */
    private Object getPreferenceValue() {
            HScreen hScreen = HScreen.getDefaultHScreen();
            HVideoConfiguration currentVideoConfiguration = hScreen.getDefaultHVideoDevice().getCurrentConfiguration();
            HVideoConfigTemplate currentPreferences = currentVideoConfiguration.getConfigTemplate();
            // 17 is the stereoscopic output mode preference
            return currentPreferences.getPreferenceObject(17);
    }
    public boolean isS3DPreferenceValueTWOD_OUTPUT() {
            S3DProperty s3dPrefValue = (S3DProperty) getPreferenceValue();
            return S3DProperty.TWOD_OUTPUT.equals(s3dPrefValue);
    }
    public boolean isS3DPreferenceValueONE_PLANE() {
            S3DProperty s3dPrefValue = (S3DProperty) getPreferenceValue();
            return S3DProperty.ONE_PLANE.equals(s3dPrefValue);
    }
    public boolean isS3DPreferenceValueTWO_PLANES() {
            S3DProperty s3dPrefValue = (S3DProperty) getPreferenceValue();
            return S3DProperty.TWO_PLANES.equals(s3dPrefValue);
    }
    public boolean isStereoBDJCapable() {
        boolean result = false;
        try{
            RegisterAccess ra = RegisterAccess.getInstance();
            int bits = ra.getPSR(24);
            // For example, a PSR 24 value of 0x21 gives 0x21 & 0x20 = 0x20, so true, while 0x1F
            // gives 0, so false. An IllegalArgumentException from getPSR leaves the result false.
            result = ((bits & 0x20) == 0x20);// check bit 5 (0x20)
        } catch (IllegalArgumentException e){
        }
        return result;
    }

    public boolean isSupportsStereo() {
        boolean result = false;
        try{
            RegisterAccess ra = RegisterAccess.getInstance();
            int bits = ra.getPSR(23);
            // Only the lowest bit of PSR 23 counts: 0x03 gives true, 0x02 gives false.
            result = ((bits & 0x01) == 0x01);// check the 1st bit (from right to left)
        } catch (IllegalArgumentException e){
        }
        return result;
    }
    public S3DProperty getRequestedOutputVideoMode() {
        return requestedOutputVideoMode;
    }
    public void setRequestedOutputVideoMode(S3DProperty requestedOutputVideoMode) {
        this.requestedOutputVideoMode = requestedOutputVideoMode;
    }
    public void setDirectorListener(DirectorListener directorListener) {
        this.directorListener = directorListener;
    }
    public void notifyDestroyed() {
        // The listener is told first, with the last previous segment, before the superclass
        // handles destruction.
        if (directorListener != null) {
            directorListener.notifyDestroyed(show, previousSegment);
        }
        super.notifyDestroyed();
    }
    public void notifySegmentActivated(Segment previous, Segment current) {
        // Stored before forwarding, so the value is current even when no listener is set.
        previousSegment = previous;
        if (directorListener != null) {
            directorListener.notifySegmentActivated(previous, current);
        }
        super.notifySegmentActivated(previous, current);
    }
    public void notifyAssemblyPartSelected(Assembly current, Feature feat, Feature selectedFeature, boolean fire) {
        if (directorListener != null) {
            directorListener.notifyAssemblyPartSelected(current, feat, selectedFeature, fire);
        }
        super.notifyAssemblyPartSelected(current, feat, selectedFeature, fire);
    }    
}
