package com.quaberix.bdjmenu;

/**
 * Receives the playback events of the MenuDiscNavigator; each gets the playlist, or the mark for
 * onMarkReached.
 */
public interface MediaListener
{
  public void onMediaPrefetched(int playlist);

  public void onMediaStart(int playlist);

  public void onMediaEnd(int playlist);

  /**
   * Gets a mark number, not a playlist, unlike the other three.
   */
  public void onMarkReached(int mark);
}
