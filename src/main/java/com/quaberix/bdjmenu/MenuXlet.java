package com.quaberix.bdjmenu;

import com.hdcookbook.grin.Segment;
import com.hdcookbook.grin.Show;
import com.hdcookbook.grin.animator.AnimationClient;
import com.hdcookbook.grin.animator.AnimationContext;
import com.hdcookbook.grin.animator.AnimationEngine;
import com.hdcookbook.grin.animator.DirectDrawEngine;
import com.hdcookbook.grin.util.AssetFinder;
import com.hdcookbook.grin.util.Debug;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.tv.service.selection.NormalContentEvent;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextEvent;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceContextListener;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.dvb.event.UserEventListener;
import org.dvb.event.UserEventRepository;
import org.havi.ui.HConfigurationException;
import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HScreen;

/**
 * This class represents the main entry point to the bdjMenu-Application. The
 * packet was build as default XLET with the {@link Xlet} interface.
 * <p>
 * At start-up-time it loads the size of the graphical device from a
 * corresponding property file, configures the graphics device and the default
 * {@link HScene} with that size, and then creates and initialises the
 * {@link MenuDiscNavigator} and the {@link MenuDirector}, whose show is driven
 * by the animation engine.
 */
public class MenuXlet implements
                        AnimationContext,
                        MouseListener,
                        MouseMotionListener,
                        ServiceContextListener,
                        Xlet,
                        UserEventListener
{
  public XletContext xletContext;

  public HScene scene;

  public MenuDiscNavigator discNavigator;

  public AnimationEngine animationEngine;

  public MenuDirector director;

  public Show show;

  private boolean destroyed = false;

  private boolean serviceReady = false;

  private ServiceContext serviceContext;

  public MenuXlet()
  {
    // do nothing :-)
  }

  /**
   * Called by the system immediately after loading the Xlet. Should do three
   * things: <br/>
   * Create an Engine Instance (for AnimationModel), init the Engine to the
   * Context and then save the xletContext locally.
   */
  @Override
  public void initXlet(XletContext context)
  {
    // save the context
    xletContext = context;

    // create one of the two Engines - available is the DirectDrawEngine and
    // the BufferedImageEngine.
    DirectDrawEngine engine = new DirectDrawEngine();

    // The frame rate is passed as 24000, a value scaled by 1000, so this asks for 24 frames per
    // second.
    engine.setFps(24000);
    // save it
    animationEngine = engine;

    // init the animationModel with the created engine
    animationEngine.initialize(this);
  }

  /**
   * Called by the system to start the Xlet at first time, but also after the
   * xlet was paused.
   */
  @Override
  public void startXlet()
  {
    // Start up the animation engine thread
    animationEngine.start();
  }

  /**
   * Called by the system when the Xlet is going to be paused.
   */
  @Override
  public void pauseXlet()
  {
    // Stop the animation engine. It might take a little while for it to
    // complete.
    animationEngine.pause();
  }

  /**
   * Called by the system immediately prior to removing the Xlet. This is the
   * Xlet's last chance to run any code, so you should destroy any resources you
   * allocated here in hopes this will help the garbage collector.
   */
  @Override
  public void destroyXlet(boolean ig)
  {
    // A simple method to ensure that never no double-destroy will happen
    synchronized (this)
    {
      // The flag is checked and set under the lock, so a second call returns here; notifyAll wakes
      // a waitForService blocked during initialisation so it can give up.
      if (destroyed) return;
      destroyed = true;
      notifyAll();
    }
    // shutdown the animationEngine
    animationEngine.destroy();
    // finish the menuDirector
    if (director != null)
    {
      // director and discNavigator are created only in animationInitialize, so they are null if
      // destroy comes first.
      director.destroy();
    }
    // shutdown the navigator
    if (discNavigator != null)
    {
      // discNavigator can be null!!!
      discNavigator.destroy();
    }
    // deregister all listener

    if (serviceContext != null)
    {
      serviceContext.removeListener(this);
    }
    EventManager.getInstance().removeUserEventListener(this);
    // all structure should be cleared by now.
    // END dealloc
  }

  /**
   * Called by the animation engine as the very first thing to let the
   * AnimationModel materialize itself. By detail: get the ServiceContext and
   * wait for a notify by the serviceContext Method
   * <code>receiveServiceContextEvent</code> before we continue the process.
   * Then the graphics properties are read, the graphics device and scene are
   * configured and the MenuDiscNavigator and MenuDirector are created and
   * initialised.
   */
  @Override
  public void animationInitialize()
  {
    Debug.println("<< animationInitialize");
    // Get the ServiceContext and wait for a notify by the serviceContext
    // Method receiveServiceContextEvent
    // before we continue the process.
    ServiceContextFactory serviceContextEntity = ServiceContextFactory
                                                                       .getInstance();
    try
    {
      // On failure the assertion reports it and serviceContext stays null, so addListener below
      // would throw.
      serviceContext = serviceContextEntity.getServiceContext(xletContext);
    }
    catch (ServiceContextException exception)
    {
      Debug.printStackTrace(exception);
      Debug.assertFail();
    }
    serviceContext.addListener(this);

    // Blocks the animation thread until normal content is presented; the disc assets read below
    // depend on it.
    waitForService();
    // The wait ends early when destroyXlet runs; then nothing more is set up.
    animationEngine.checkDestroy();

    // Root character of the "file-system" system.
    AssetFinder.setHelper(new XletAssetHelper(this));

    File[] vfsRoots;

    try
    {
      String vfsRootPath = System.getProperty("bluray.vfs.root");
      // Builds <vfs root>/BDMV/JAR/00000/ as the only search directory; if the property cannot be
      // read, vfsRoots stays null.
      String jarDirPath = vfsRootPath
                                + java.io.File.separator
                                + "BDMV"
                                + java.io.File.separator
                                + "JAR"
                                + java.io.File.separator
                                + "00000"
                                + java.io.File.separator;

      vfsRoots = new File[]{
                          new File(jarDirPath)};

    }
    catch (SecurityException e)
    {
      vfsRoots = null;
    }

    AssetFinder.setSearchPath(new String[]{
                        ""}, vfsRoots);

    int width = 0;
    int height = 0;
    String devId = "graphical.device";

    InputStream is = null;
    try
    {
      is = AssetFinder.tryURL("xa.greed").openStream();
      Properties graphicsProps = new Properties();
      graphicsProps.load(is);

      width = Integer.parseInt(graphicsProps.getProperty(devId + ".width"));
      height = Integer.parseInt(graphicsProps.getProperty(devId + ".height"));

    }
    catch (IOException e)
    {
      Debug.printStackTrace(e);
      Debug.assertFail();
    }
    finally
    {
      try
      {
        if (is != null) is.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }

    // Graphics configuration must be set before the default scene is fetched and sized to the same
    // bounds.
    setGraphicsConfiguration(width, height);
    scene = HSceneFactory.getInstance().getDefaultHScene();
    scene.setLayout(null);
    Rectangle bounds = new Rectangle(0, 0, width, height);
    scene.setBounds(bounds);
    scene.setVisible(true);

    // discNavigator

    discNavigator = new MenuDiscNavigator(this);

    // Image-Map
    if (AssetFinder.tryURL("images_menu.map") != null)
    {
      // Uses an image map only when the file is present; otherwise images are loaded one by one.
      AssetFinder.setImageMap(new String[]{
                            "images_menu.map"});
    }

    discNavigator.init();

    // menuDirector

    director = new MenuDirector(this);
    director.init();
    show = director.createShow();
    // Stops here if the xlet was destroyed during the lengthy setup above.
    animationEngine.checkDestroy();

    AnimationClient[] clients = {show};
    animationEngine.initClients(clients);
    animationEngine.initContainer(scene, bounds);

    Debug.println(">> animationInitialize");
  }

  /**
   * This is called by the animation manager after it completes its
   * initialization, and the system will be ready for objects to register
   * themselves as listeners.
   */
  @Override
  public void animationFinishInitialization()
  {
    Debug.println("<< animationFinishInitialization");
    System.gc();
    Segment segment = show.getSegment("S:Initialize");
    show.activateSegment(segment);

    // Add the remote control listeners
    UserEventRepository userEventRepository = new UserEventRepository("x");
    // Put all the listeners that you want here: we care about

    userEventRepository.addAllArrowKeys();
    userEventRepository.addAllColourKeys();
    userEventRepository.addAllNumericKeys();
    // enter key
    userEventRepository.addKey(10);
    // popup menu key
    userEventRepository.addKey(461);

    EventManager.getInstance().addUserEventListener(this, userEventRepository);

    // Add a mouse listeners to the scene. No mice on set-top boxes?
    scene.addMouseMotionListener(this);
    scene.addMouseListener(this);

    scene.requestFocus();

    Debug.println(">> animationFinishInitialization");
  }

  /**
   * Marks the service as ready once normal content is presented.
   */
  @Override
  public void receiveServiceContextEvent(ServiceContextEvent event)
  {
    // set state to true, only if it get
    if (event instanceof NormalContentEvent)
    {
      synchronized (this)
      {
        serviceReady = true;
        notifyAll();
      }
    }
  }

  /**
   * Blocks until the service is ready, the xlet is destroyed or the thread is
   * interrupted.
   */
  private void waitForService()
  {
    synchronized (this)
    {
      // If a service is already selected, no NormalContentEvent may come, so it counts as ready at
      // once.
      if (serviceContext.getService() != null) serviceReady = true;
      while (!serviceReady)
      {
        // Checked on every wake-up, so destroyXlet ends the wait even when the service never
        // starts.
        if (destroyed) return;
        try
        {
          wait();
        }
        catch (InterruptedException e)
        {
          // Restores the interrupt status and stops waiting; initialisation then continues without
          // a ready service.
          Thread.currentThread().interrupt();
          break;
        }
      }
    }

  }

  @Override
  public void mouseExited(MouseEvent event)
  {
    /* do nothing */}

  @Override
  public void mouseEntered(MouseEvent event)
  {
    /* do nothing */}

  /**
   * These methods handle the UI events by passing them directly to the
   * DirectorShow object and letting it forward them to the
   * AnimationClient_ActionListeners and KeyListeners that have registered for
   * them.
   */
  @Override
  public void mouseMoved(MouseEvent event)
  {

    show.handleMouseMoved(event.getX(), event.getY());
  }

  @Override
  public void mouseDragged(MouseEvent event)
  {

    show.handleMouseMoved(event.getX(), event.getY());
  }

  @Override
  public void mouseClicked(MouseEvent event)
  {

    show.handleMouseClicked(event.getX(), event.getY());
  }

  @Override
  public void mouseReleased(MouseEvent event)
  {
    /* do nothing */}

  @Override
  public void mousePressed(MouseEvent event)
  {
    /* do nothing */}

  /**
   * These methods handle the UI events by passing them directly to the
   * DirectorShow object and letting it forward them to the
   * AnimationClient_KeyListeners that have registered for them.
   */
  @Override
  public void userEventReceived(UserEvent event)
  {
    if (event.getType() == UserEvent.KEY_PRESSED)
    {
      show.handleKeyPressed(event.getCode());
    }
  }

  /**
   * This method sets the default configuration for a graphics device.
   * 
   * @param width
   *          Width of the selected resolution.
   * @param height
   *          Height of the selected resolution.
   */
  public void setGraphicsConfiguration(int width, int height)
  {
    HGraphicsDevice device = null;
    // HScreen objects represent the screens or TVs.
    HScreen defaultScreen = HScreen.getDefaultHScreen();
    device = defaultScreen.getDefaultHGraphicsDevice();

    HGraphicsConfigTemplate config = new HGraphicsConfigTemplate();
    // The device is reserved before its configuration is changed; the argument is notified if the
    // reservation is lost.
    device.reserveDevice(new XletResourceClient(this));

    // The exact width and height are REQUIRED, so no nearest match is accepted and null results
    // when the size is unsupported.
    config.setPreference(HGraphicsConfigTemplate.PIXEL_RESOLUTION,
      new Dimension(width, height),
      HGraphicsConfigTemplate.REQUIRED);

    HGraphicsConfiguration target = device.getBestConfiguration(config);

    if (target == null)
    {
      throw new IllegalArgumentException(
          "Cannot find requested graphics device configuration!");
    }

    try
    {
      boolean result = device.setGraphicsConfiguration(target);
      Debug.println("set Graphics Configuration result:" + result);

    }
    catch (SecurityException e)
    {
      e.printStackTrace();
    }
    catch (HPermissionDeniedException e)
    {
      e.printStackTrace();
    }
    catch (HConfigurationException e)
    {
      e.printStackTrace();
    }
  }
}
