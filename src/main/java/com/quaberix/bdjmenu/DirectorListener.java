/*
 * Declares the callbacks through which show destruction, each segment activation with its
 * predecessor, and assembly part selections are passed on to a listener.
 */
package com.quaberix.bdjmenu;

import com.hdcookbook.grin.Feature;
import com.hdcookbook.grin.Segment;
import com.hdcookbook.grin.Show;
import com.hdcookbook.grin.features.Assembly;

/**
 * Receives the show events that the MenuDirector passes on.
 */
public interface DirectorListener
{
  public void notifyDestroyed(Show show, Segment previous);

  public void notifySegmentActivated(Segment previous, Segment current);

  public void notifyAssemblyPartSelected(Assembly current, Feature feat, Feature selectedFeature, boolean fire);
}
