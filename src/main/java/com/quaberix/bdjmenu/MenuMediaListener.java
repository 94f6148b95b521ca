package com.quaberix.bdjmenu;

import com.hdcookbook.grin.Show;

/**
 * Forwards playback events to MediaManagement and drives menu segments in the show; both
 * collaborators are fixed at construction.
 */
public class MenuMediaListener implements MediaListener
{

	private Show show;
	private MediaManagement manager;

	/**
	 * Rejects null arguments at once, so every callback can use show and manager without checks.
	 */
	public MenuMediaListener(Show s, MediaManagement m)
	{
		if (s == null) throw new IllegalArgumentException(
				"show must not be null!");
		if (m == null) throw new IllegalArgumentException(
				"manager must not be null!");

		show = s;
		manager = m;
	}

	/**
	 * a video playlist was selected (prefetched) but it is not yet playing, at
	 * this time we need to update the interface to the currently selected
	 * playlist. Later called onMediaStart
	 */
	public void onMediaPrefetched(int playlist)
	{
		int audio_id = manager.getAudioID(playlist);
		int sub_id = manager.getSubID(playlist);
		// set audio id
		manager.selectAudio(audio_id);
		// set subtitle id
		manager.selectSubtitle(sub_id);
	}

	public void onMediaStart(int pl)
	{
		// query the media state, failures are ignored
		try
		{
			// Only queried for its side effects; any exception is swallowed so that playback start
			// handling always continues.
			manager.getMediaState();
		}
		catch (Exception e)
		{
		}

		// save active playlist
		manager.setLastPlayList(pl);
		// save new current play time
		long mediaTime = manager.getMediaTime();
		long nativeTime = manager.getMediaTimeFromPSR();
		// Records the start position both from the player clock and from the PSR-based time.
		manager.setInTime(mediaTime, nativeTime);

		// send to new segment if resume point
		if (manager.needStartSegment())
		{
			// Syncs the display before switching segments so the start segment runs on a settled
			// frame.
			show.syncDisplay();
			manager.activateSegment("S:_StartSegmentRunner_");
		}

		// Playlist 1 skips resume, stream selection and the second position update below.
		if (pl == 1) return;

		int resumePl = manager.getResumePlaylist();

		if (resumePl > -1)
		{
			// The pending resume playlist is consumed once, even when it belongs to a different
			// playlist, so a stale value never resumes later.
			manager.setResumePlaylist(-1);
			if (resumePl == pl)
			{
				// resume from saved position
				manager.resumeMedia();
			}
		}

		int audio_id = manager.getAudioID(pl);
		int sub_id = manager.getSubID(pl);
		// set audio id
		manager.selectAudio(audio_id);
		// set subtitle id
		manager.selectSubtitle(sub_id);

		// update resume position
		long timeStart = manager.getMediaTime();
		long nativeTimeStart = manager.getMediaTimeFromPSR();
		// Taken again after a possible resume and stream change, so the stored in-time reflects
		// the actual start point.
		manager.setInTime(timeStart, nativeTimeStart);
	}

	public void onMediaEnd(int pl)
	{
		// Every end of playback forces the next video start, for playlist 1 as well as the others.
		manager.setForceStartVideo();
		if (pl == 1)
		{
			// restart video 1
			manager.startVideoAt(1, 0);
		}
		else
		{
			int current_audio_id = manager.getCurrentAudioID();
			int current_sub_id = manager.getCurrentSubID();
			// Playlists 2 to 4 reapply the current audio and subtitle streams; any other number
			// changes nothing.
			switch (pl)
			{
				case 2:
					manager.selectAudioSubtitleStream(pl, current_audio_id,
							current_sub_id, false);
					break;
				case 3:
					manager.selectAudioSubtitleStream(pl, current_audio_id,
							current_sub_id, false);
					break;
				case 4:
					manager.selectAudioSubtitleStream(pl, current_audio_id,
							current_sub_id, false);
					break;
				default:
					break;
			}

			// Playlists 2 and 3 return to the menu with button E1, playlist 4 with E2; each clears
			// its resume time first so a later start is not treated as a resume.
			switch (pl)
			{
				case 2:
					manager.resetResumeTime(pl);
					manager.activateButtonEx("H:MM_Menu_1.Handler", "E1",
							false);
					manager.setStartSegment("S:MM_Menu_1.show_menu");
					manager.activateSegment("S:MM_Menu_1.show_menu.first_run");
					break;
				case 3:
					manager.resetResumeTime(pl);
					manager.activateButtonEx("H:MM_Menu_1.Handler", "E1",
							false);
					manager.setStartSegment("S:MM_Menu_1.show_menu");
					manager.activateSegment("S:MM_Menu_1.show_menu.first_run");
					break;
				case 4:
					manager.resetResumeTime(pl);
					manager.activateButtonEx("H:MM_Menu_1.Handler", "E2",
							false);
					manager.setStartSegment("S:MM_Menu_1.show_menu");
					manager.activateSegment("S:MM_Menu_1.show_menu.first_run");
					break;
				default:
					break;
			}

		}
	}

	public void onMarkReached(int pl)
	{
		// Stores the chapter at each mark.
		manager.saveCurrentChapter();
	}
}
