package com.quaberix.bdjmenu;

import com.hdcookbook.grin.Show;

/**
 * Told by the MenuDirector when the inactivity ticks reach their threshold.
 */
public interface InactivityListener
{
  /**
   * Gets the show whose ticks reached the threshold.
   */
  public void notifyInactivity(Show show);
}
