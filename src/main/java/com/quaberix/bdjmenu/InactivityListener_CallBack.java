/*
 * Reacts to inactivity by reading the navigator's current playlist id and activating the S:Movie
 * segment for playlists 2, 3 or 4; any other id is ignored. MenuDirector calls it once the tick
 * count reaches its threshold.
 */
package com.quaberix.bdjmenu;

import com.hdcookbook.grin.Show;

public class InactivityListener_CallBack implements InactivityListener
{
  public InactivityListener_CallBack()
  {
  }


  public void notifyInactivity(Show show) {
      int playlist = ((MenuDirector)show.getDirector()).getDiscNavigator().getPlaylistId();
      switch (playlist)
        {
        case 2:
          show.activateSegment(show.getSegment("S:Movie"));
          break;
        case 3:
          show.activateSegment(show.getSegment("S:Movie"));
          break;
        case 4:
          show.activateSegment(show.getSegment("S:Movie"));
          break;
        }
    }
}
