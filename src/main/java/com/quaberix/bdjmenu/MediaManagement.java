/*
 * Keeps the menu application's playback state in Blu-ray player registers and passes playback and
 * menu commands on to the disc navigator and the GRIN show. Each playlist's audio, subtitle and
 * chapter choice is packed into one stream GPR, and its resume time is split over two more GPRs.
 * The sound-effect and top-menu flags sit in fixed GPRs. One-shot fields are set by callers and
 * used up by the next play or segment activation: the start play mark, the start and intro
 * segments, the auto button and forceStartVideo. resumeDisc restores the streams, button states,
 * an assembly feature, the video position and the last segment, in that order.
 */
package com.quaberix.bdjmenu;

import com.hdcookbook.grin.Feature;
import com.hdcookbook.grin.Segment;
import com.hdcookbook.grin.Show;
import com.hdcookbook.grin.features.Assembly;
import com.hdcookbook.grin.input.RCHandler;
import com.hdcookbook.grin.input.VisualRCHandler;

import javax.media.NotRealizedError;

import org.bluray.system.RegisterAccess;

/**
 * MediaManagement class, keeping and monitoring all the current state
 * of the BD disc.
 */
public class MediaManagement 
{
	// Disc show
	public Show show;
	// Disc menu director
	public MenuDirector director;
	// BD disc navigator
	public MenuDiscNavigator discNavigator;
	// Register access (GPRs and PSRs)
	public RegisterAccess registers;
	// Interface implementation to allow any class to listen to media events
	private MediaListener mediaListener;
	// Disc storage location
	private PropertyHelper propManager = null;
	// Interactivity storage buffer
	private PropertyHelper propHandlers = null;

	// Segment commands
	public int iCmd = -1;
	
	// State flags
	public boolean 
		menuCalled = true,		// Returned from the Video
		useReal2D = false,
		propsReaded = false,	// Disc state readed from the disc
		resumeAvailable = false;// Resume from disc available ?
	
	// Custom state data
	public String 
		strLastSegment = "",		// Last active segment
		strLastAssembly = "",		// Last active assembly
		strLastFeature = "";		// Last active feature

	/**
	 * lastPlayList stays -1 until setLastPlayList or getMediaState records a playlist. The save
	 * methods use it as the playlist offset into the per-playlist GPR blocks.
	 */
	private int 
		lastPlayList = -1,
		lastChapterNumber = 0;
	
	/**
	 * This is the last known position, in the navigator's media-time units. saveStorage falls back
	 * to the previous value of this field when the live read gives 0.
	 */
	private long lastMediaTime = 0;

	// Storage property key names
	public static final String
		S_RESUME = "resume_",
		S_AUDIO = "audio_",
		S_SUBTITLE = "subtitle_",
		S_CHAPTER = "chapter_",
		S_PLAYLIST = "playlist",
		S_SEGMENT = "segment",
		S_ASSEMBLY = "assembly",
		S_FEATURE = "feature",
		S_MODE3D = "mode_3d",
		S_MODESFX = "mode_sfx",
		S_HANDLERS = "handlers",
		S_HANDLER = "handler_",
		S_HANDSTATE = "handlerstate_";

	// Start segment name
	private String startSegment;
	// Start segment activation is needed
	private boolean doStartSegment = false;
	// Allow to save disc state
	private boolean FAllowSaveState = false;

	// Automatically press this button id (!= null)
	private String strAutoBtn = "";

	// Intro segment name (first segment activation)
	private String strIntroSegment = "";

	// Current track number (numeric buttons used)
	private String strTrackNumber = "";

	// SFX state
	private boolean isSFX_ON = true;

	// Resume playlist ID
	private int resumePlayList = -1;
	// Resume playlist mark time
	private long resumeTime;
	// Top menu pressed (initialized by initGetTopMenu())
	private boolean topMenuPressed = false;
	
	// Chapter to be started on menu call (if needed)
	private int startPlayMark = 0;
	
	// 2D/3D mode
	private int mode2D3D = 0;
	
	// Next video start has to use startVideoAt() instead of a mark jump
	private boolean forceStartVideo = true;
	
	// Predefined BD-Rom GPR numbers
	private static final int GPR_SFX = 4001;
	private static final int GPR_3D = 4003;
	private static final int GPR_TOP_MENU = 4005;
	/**
	 * Per-playlist registers are addressed as base plus playlist id. For example, playlist 3 uses
	 * stream GPR 1003, resume-upper GPR 2003 and resume-lower GPR 3003. Ids below 1000 keep the
	 * three blocks from overlapping.
	 */
	private static final int GPR_STREAMS = 1000;
	private static final int GPR_RESUME_UPPER = 2000;
	private static final int GPR_RESUME_LOWER = 3000;

	// Stream GPR layout:
	// Audio: bits 0-7
	// Subtitle: bits 8-15
	// Chapter: bits 16 and up
	private static final int
		MASK_AUDIO = 0xFF,
		MASK_SUBTITLE = 0xFF00,
		MASK_CHAPTER = 0x2FFF0000;
	
	// Mask to get lower 32 bit value as long
	private static final long
		MASK_LOW = 0x00000000FFFFFFFFL,
		MASK_LONG = 0x0000000100000000L;
	
	// Predefined GPR values
	private static final int
		MARKER_TOP_MENU = 5,
		MARKER_ON = 0,
		MARKER_OFF = 5, // just to be clear
		MARKER_2D = 2,
		MARKER_3D = 3,
		MARKER_RESUME = -1;

	private static final int IN_PREFETCH = 10;

	/**
	 * These are the storage usage modes, and USE_STORAGE picks one of them.
	 */
	public static final int
		SD_NOT_USED = 0,
		SD_ON_RESUME = 1,
		SD_ON_LOAD = 2;
	
	// Digital signature
	// TODO: Check !
	private static final boolean SIGNED = true;
	// TODO: Check ! org id / disc id (file)
	private static final String
		ORG_ID = "80000000",
		APP_ID = "4545";
	// Storage usage mode
	public static final int USE_STORAGE = SD_NOT_USED;
	// Storage file name
	private static final String STORAGE_NAME = "BDS.properties";
	
	/**
	 * getResumeTimeReg takes this amount off a stored resume time. Any stored value up to this
	 * amount reads back as 0, which means "no resume".
	 */
	private static final long RESUME_DELAY = 1000 * 1000 * 1000L;
	/**
	 * This is the PSR time offset that saveStorage subtracts before scaling PSR 8 into media time.
	 * setInTime can recalibrate it.
	 */
	private long IN_TIME = 27000000L;
	
	public MediaManagement(
			Show show,
			MenuDirector director, 
			MenuDiscNavigator discNavigator, 
			boolean allowResume) 
	{
		// Null collaborators are rejected here, so the rest of the class can dereference show,
		// director and discNavigator without checks.
		if(show == null) { throw new IllegalArgumentException("show must not be null!"); }
		if(director == null) { throw new IllegalArgumentException("director must not be null!"); }
		if(discNavigator == null) { throw new IllegalArgumentException("discNavigator must not be null!"); }
		
		this.show = show;
		this.director = director;
		this.discNavigator = discNavigator;
		
		registers = RegisterAccess.getInstance();
		
		// The top-menu flag is read from GPR 4005 only when resume is allowed. Otherwise
		// isTopMenuPressed keeps returning false.
		if(allowResume) { initGetTopMenu(); }
		
		// Disc state storage helpers
		propManager = new PropertyHelper(ORG_ID, APP_ID, STORAGE_NAME);
		// Both helpers use the same organisation and application ids. This one has an empty file
		// name and holds only the button-handler snapshot written by storeRCHandlers.
		propHandlers = new PropertyHelper(ORG_ID, APP_ID, "");	
	}

	/**
	 * Set the MediaListener implementation.
	 * 
	 * @param mlst  implementation of MediaListener to set
	 */
	public void setMediaListener(MediaListener mlst)
	{
		mediaListener = mlst;
	}

	public void saveAudio(int nPlay, int nAudio) 
	{
		// Audio ids outside 0..255 would spill into the subtitle byte, so they are replaced by
		// stream 1.
		if(nAudio > 0xFF | nAudio < 0) { nAudio = 0x01; }

		int nStream = getGPR(GPR_STREAMS + nPlay);
		// The mask keeps the subtitle byte and the chapter bits and clears the audio byte. For
		// example, 0x00020301 with audio 5 becomes 0x00020305.
		setGPR(GPR_STREAMS + nPlay, nStream & 0x2FFFFF00 | nAudio);
	}

	public void saveSubtitle(int nPlay, int nSubt) 
	{
		if(nSubt > 0xFF | nSubt < 0) { nSubt = 0x00; }

		int nStream = getGPR(GPR_STREAMS + nPlay);
		// Only bits 8-15 are replaced. For example, 0x00020301 with subtitle 2 becomes 0x00020201.
		setGPR(GPR_STREAMS + nPlay, nStream & 0x2FFF00FF | (nSubt << 8));
	}

	public void saveAudioSubtitle(int nPlay, int nAudio, int nSubt) 
	{
		if(nAudio > 0xFF | nAudio < 0) { nAudio = 0x01; }
		if(nSubt > 0xFF | nSubt < 0) { nSubt = 0x00; }

		int nStream = getGPR(GPR_STREAMS + nPlay);
		// The stream word is rebuilt from the chapter bits plus both new bytes.
		setGPR(GPR_STREAMS + nPlay, nStream & MASK_CHAPTER | nAudio | (nSubt << 8));
	}

	public void saveChapter(int nPlay, int nChapter) 
	{
		int nStream = getGPR(GPR_STREAMS + nPlay);
		// The low 16 audio/subtitle bits are kept and the chapter goes into bits 16 and up. For
		// example, 0x00000201 with chapter 4 becomes 0x00040201.
		setGPR(GPR_STREAMS + nPlay, (nStream & 0x0000FFFF) | (nChapter << 16));
	}
	
	// Set last play list before start video
	public void setLastPlayList(int nPlay) 
	{
		lastPlayList = nPlay;
	}
	
	public void getMediaState() 
	{
		// This reads the live playlist, position and chapter into the fields that saveMediaState
		// and saveStorage write out.
		lastPlayList = discNavigator.getPlaylistId();
		lastMediaTime = getMediaTime();
		lastChapterNumber = discNavigator.getChapterNumber();	
	}

	public void saveMediaState() 
	{
		// getMediaState must run first so that every save below targets the GPRs of the playlist
		// that is playing now.
		getMediaState();	
		saveChapter(lastPlayList, lastChapterNumber);
		setResumeTimeReg(lastPlayList, lastMediaTime);
		saveAudioSubtitle(lastPlayList, getCurrentAudioID(), getCurrentSubID());
	}
	
	public void saveCurrentChapter() 
	{
		try 
		{
			// A NoClassDefFoundError raised by the player classes is swallowed, so the call just
			// does nothing.
			saveMediaState();
		} 
		catch(NoClassDefFoundError err) {} // ignore
	}

	public void selectAudio(int nAudio)
	{
		if(nAudio > 0xFF | nAudio < 0) { nAudio = 0x01; }

		discNavigator.selectAudio(nAudio);
	}

	public void selectSubtitle(int nSubt)
	{
		if(nSubt > 0xFF | nSubt < 0) { nSubt = 0x00; }

		// Subtitle 0 means "off". In that case subtitles are turned off and stream 1 is passed as
		// a placeholder.
		if(nSubt > 0) discNavigator.selectSubtitles(true, nSubt);
		else discNavigator.selectSubtitles(false, 1);
	}

	public void selectAudioStream(int nPlay, int nAudio, boolean immediate) 
	{
		if(nAudio > 0xFF | nAudio < 0) { nAudio = 0x01; }

		discNavigator.selectAudioStream(nPlay, nAudio, immediate);

		saveAudio(nPlay, nAudio);
	}

	public void selectSubtitleStream(int nPlay, int nSubt, boolean immediate) 
	{
		if(nSubt > 0xFF | nSubt < 0) { nSubt = 0x00; }

		discNavigator.selectSubtitleStream(nPlay, nSubt, immediate);

		saveSubtitle(nPlay, nSubt);
	}

	public void selectAudioSubtitleStream(int nPlay, int nAudio, int nSubt, boolean immediate) 
	{
		if(nAudio > 0xFF | nAudio < 0) { nAudio = 0x01; }
		if(nSubt > 0xFF | nSubt < 0) { nSubt = 0x00; }

		discNavigator.selectAudioStream(nPlay, nAudio, immediate);
		discNavigator.selectSubtitleStream(nPlay, nSubt, immediate);

		saveAudioSubtitle(nPlay, nAudio, nSubt);
	}

	public void restoreAudioSubtitle(int nPlay) 
	{
		// Only the low 16 bits are decoded. Audio comes from bits 0-7 and the subtitle from bits
		// 8-15. For example, 0x00040201 gives audio 1 and subtitle 2.
		int nStream = getGPR(GPR_STREAMS + nPlay) & 0x0000FFFF;
		int nAudio = nStream & MASK_AUDIO;
		int nSubt  = (nStream >> 8) & 0x000000FF;

		if(nAudio > 0xFF | nAudio < 0) { nAudio = 0x01; }
		if(nSubt > 0xFF | nSubt < 0) { nSubt = 0x00; }

		// The streams are applied non-immediately, with false, for the given playlist.
		discNavigator.selectAudioStream(nPlay, nAudio, false);
		discNavigator.selectSubtitleStream(nPlay, nSubt, false);
	}

	public void startVideoAt(int nPlay, int nMark) 
	{
		// This clears the force flag, so later startVideo calls for the same playlist can jump to
		// a mark instead of restarting.
		forceStartVideo = false;
		try {
			discNavigator.startVideoAt(nPlay, nMark);
		}
		catch(IllegalArgumentException ex) {
		}
	}

	// Jump to the mark if the playlist is already playing, otherwise start it
	public void startVideo(int nPlay, int nMark) 
	{
		// The code jumps inside the current playlist only when the request is for the playing,
		// non-zero playlist and no forced restart is pending. Anything else starts the playlist
		// from scratch.
		if(nPlay == discNavigator.getPlaylistId() && nPlay != 0 && !forceStartVideo) {
			try {
				discNavigator.gotoPlaylistMarkInCurrentPlaylist(nMark);
			}
			catch(IllegalArgumentException ex) {
			}
		} else {
			forceStartVideo = false;
			try {
				discNavigator.startVideoAt(nPlay, nMark);
			}
			catch(IllegalArgumentException ex) {
			}
		}		
	}

	/**
	 * Go to a play list mark in the current playlist. An invalid mark is ignored.
	 * 
	 * @param nMark
	 *            is the play list mark number, starting at 0 for the first mark.
	 */	
	public void jumpPlayMark(int nMark) 
	{
		try {
			discNavigator.gotoPlaylistMarkInCurrentPlaylist(nMark);
		}
		catch(IllegalArgumentException ex) {
		}
	}

	public void setStartPlayMark(int nMark)
	{
		startPlayMark = nMark;
	}
	
	// Next play resumes at the stored resume time
	public void setStartPlayMarkResume()
	{
		startPlayMark = MARKER_RESUME;
	}

	public void jumpNextMark(int nMarkCount) 
	{
		int nMark = 0;

		try {
			nMark = discNavigator.getChapterNumber();
			// This jumps to the mark whose index equals the current chapter number, but only while
			// that number is below nMarkCount.
			if(nMark < nMarkCount) {
				discNavigator.gotoPlaylistMarkInCurrentPlaylist(nMark);
			}
		}
		catch(IllegalArgumentException ex) {
		}
	}

	public void jumpPrevMark(int nMarkCount) 
	{
		// The floor of 1 keeps the jump target, the chapter number minus 2, from going below -1
		// when the guard passes.
		if(nMarkCount < 1) nMarkCount = 1;

		int nMark = 0;

		try {
			nMark = discNavigator.getChapterNumber();
			if(nMark > nMarkCount) {
				discNavigator.gotoPlaylistMarkInCurrentPlaylist(nMark-2);
			}
		}
		catch(IllegalArgumentException ex) {
		}
	}

	public void jumpPrevMark() 
	{
		jumpPrevMark(1);
	}
	
	public void playVideoAt(int nPlay) 
	{
		// The start mark is used once: it is reset to 0 before use, so the next call starts at
		// mark 0 unless a caller sets it again.
		int nMark = startPlayMark;
		startPlayMark = 0;
		
		// MARKER_RESUME (-1) sends playback to the stored resume time instead of a mark.
		if(nMark == MediaManagement.MARKER_RESUME) {
			resumeVideoAt(nPlay);
		} else {
			startVideoAt(nPlay, nMark);
		}
	}

	public void playVideo(int nPlay) 
	{
		int nMark = startPlayMark;
		startPlayMark = 0;
		
		if(nMark == MediaManagement.MARKER_RESUME) {
			resumeVideoAt(nPlay);
		} else {
			startVideo(nPlay, nMark);
		}
	}

	public void setForceStartVideo() 
	{
		forceStartVideo = true;
	}

	public void setResumeTimeReg(int nPlay, long lRT) 
	{
		// The low register gets the lower 32 bits of the time, and the upper register gets the
		// time shifted right by 16 bits.
		int i = (int)(lRT & MASK_LOW);	// Low
		int j = (int)((lRT >> 16) & MASK_LOW);	// Hi
		
		setGPR(GPR_RESUME_LOWER + nPlay, i);
		setGPR(GPR_RESUME_UPPER + nPlay, j);
	}

	public long getResumeTimeReg(int nPlay) 
	{
		int 
			i = getGPR(GPR_RESUME_LOWER + nPlay), // Low
			j = getGPR(GPR_RESUME_UPPER + nPlay); // Hi

		long 
			li = (i<0) ? MASK_LONG + i : i,
			lj,
			ltemp;

		lj = j;
		// The upper register is shifted back by 16 and ORed with the low word. RESUME_DELAY is
		// then subtracted, and the result is clamped at 0.
		ltemp = (lj << 16) | li;
		if(ltemp > RESUME_DELAY) {
			ltemp -= RESUME_DELAY;
		}
		else {
			ltemp = 0L;
		}
		return (ltemp);
	}

	public void resetResumeTime(int nPlay) 
	{
		setResumeTimeReg(nPlay, 0L);
		// Setting the resume time to 0 and the chapter bits to 0 makes canResume return false for
		// this playlist.
		saveChapter(nPlay, 0);
	}

	public void saveResumeTime(int nPlay, long rt) 
	{
		setResumeTimeReg(nPlay, rt);
	}

	/**
	 * Save resume time, chapter and current AudioID, SubtitleID
	 */
	public void saveCurrentResumeTime() 
	{
		// Nothing to save before a video was started
		if(forceStartVideo) return;
		
		try 
		{
			saveMediaState();
		} 
		catch(NoClassDefFoundError err) {} // ignore
	}

	// Resume play list
	public void resumeMedia() 
	{
		// The seek runs only for a positive resumeTime, and an out-of-range time is ignored.
		// lastMediaTime is updated only after a successful seek.
		if(resumeTime > 0) { 
			try {
				discNavigator.gotoMediaTimeInCurrentPlaylist(resumeTime);
				lastMediaTime = resumeTime;
			}
			catch(IllegalArgumentException ex) {
			}
		}
	}
	
	// Get resume play list
	public int getResumePlaylist() 
	{
		return resumePlayList;
	}

	// Set resume play list
	public void setResumePlaylist(int rp) 
	{
		resumePlayList = rp;
		// A negative id clears the playlist but keeps the previously read resumeTime.
		if(rp > -1) {
			resumeTime = getResumeTimeReg(resumePlayList);
		}
	}

	// Resume play list
	public boolean resumeVideoAt(int nPlay) 
	{
		// The resume time is re-read from the GPRs each time, with RESUME_DELAY already
		// subtracted. The playlist starts at mark 0, offset by that time.
		resumeTime = getResumeTimeReg(nPlay);
		forceStartVideo = false;
		try {
			discNavigator.startVideoAt(nPlay, 0, resumeTime);
			lastMediaTime = resumeTime;
			return true;
		}
		catch(IllegalArgumentException ex) {
			return false;
		}
		catch(NotRealizedError ex) {
			return false;
		}
	}

	public boolean canResume(int nPlay) 
	{
		return (getResumeTimeReg(nPlay) > 0);
	}

	public boolean canDiscResume() 
	{
		return resumeAvailable;
	}

	/**
	 * This method load disc state and navigate to the last known state
	 * 
	 * @return boolean
	 */
	public boolean resumeDisc() 
	{
		// Load on demand only
		if(!propsReaded) { 
			// Storage is loaded at most once: a successful load is cached in propsReaded.
			propsReaded = loadStorage(); 
		}
		boolean rc = propsReaded;
		
		if(!rc) return false;

		initSFX();
		
		restoreStreams();
		
		// A missing playlist entry defaults to MARKER_RESUME (-1), which fails the nPlay >= 0
		// check below, so no resume happens.
		int nPlay = propManager.getDataInt(S_PLAYLIST, MediaManagement.MARKER_RESUME);
		strLastSegment = readData(S_SEGMENT);
		strLastAssembly = readData(S_ASSEMBLY);
		strLastFeature = readData(S_FEATURE);

		if((nPlay >= 0) && strLastSegment.length() != 0) 
		{
			Segment segment = show.getSegment(strLastSegment);
			if(segment == null) { return false; }

			String
				dataKey = "",
				dataValue = "";

			// Restore the button handlers
			int count = readDataInt(S_HANDLERS);
			// The handlers are restored by index from handler_N and handlerstate_N. Entries with
			// an empty name or state are skipped.
			for(int i=0; i < count; i++) 
			{
				dataKey = S_HANDLER + i;
				dataValue = readData(dataKey);
				String sName = dataValue;

				dataKey = S_HANDSTATE + i;
				dataValue = readData(dataKey);
				String sState = dataValue;

				if((sName.length() > 0) && (sState.length() > 0)) { 
					activateButton(sName, sState); 
				}
			}

			// Navigate to the corresponding features and Show segment
			if((strLastAssembly.length() > 0) && (strLastFeature.length() > 0)) 
			{						
				// The stored assembly name is cast to Assembly. The feature is switched only when
				// both named features exist.
				Assembly ass = (Assembly) show.getFeature(strLastAssembly);
				if(ass != null) 
				{
					Feature fea = show.getFeature(strLastFeature);
					if (fea != null) { ass.setCurrentFeature(fea); }
				}
			}

			// Saving state is enabled before playback restarts. The segment is activated only if
			// the video resumed.
			allowSaveState(true);
			if(resumeVideoAt(nPlay) == false) return false;
			return activateSegment(strLastSegment);
		}
		return false;
	}
	
	/**
	 * Return a partial data from the disc state storage.
	 * 
	 * @param key	the property name
	 * @return  the property value
	 */
	public String readData(String key) {
		return propManager.getData(key);
	}

	/**
	 * Return a partial data from the disc state storage.
	 * 
	 * @param key	the property name
	 * @return		the property value
	 */
	public int readDataInt(String key) {
		return propManager.getDataInt(key, 0);
	}

	/**
	 * Return a partial data from the disc state storage.
	 * 
	 * @param key	the property name
	 * @return		the property value
	 */
	public long readDataLong(String key) {
		return propManager.getDataLong(key, 0);
	}

	public void storeData(String key, String value) {
		propManager.setData(key, value);
	}
	
	public void storeData(String key, int value) {
		propManager.setData(key, value);
	}
	
	public void storeData(String key, long value) {
		propManager.setData(key, value);
	}
	
	public void storeRCHandlers(Segment seg) 
	{
		// The snapshot replaces any earlier one, because propHandlers is cleared first. The
		// handler count is written even when some entries are skipped.
		RCHandler[] rch = seg.getRCHandlers();
		int sz = rch.length;
		int state = 0;
		VisualRCHandler vrc = null;

		propHandlers.clear();

		propHandlers.setData(S_HANDLERS, sz);

        String
        	dataKey = "", 
        	dataValue = "";

        for(int i=0; i<sz; i++) 
        {
        	// Button state stored 
        	if(rch[i] instanceof VisualRCHandler) 
        	{
        		vrc = (VisualRCHandler)rch[i];
        		state = vrc.getState();

        		if(i >= 0) 
        		{
        			dataKey = S_HANDLER + i;
        			dataValue = vrc.getName();
        			propHandlers.setData(dataKey, dataValue);

					dataKey = S_HANDSTATE + i;
					dataValue = vrc.getStateName(state);
					propHandlers.setData(dataKey, dataValue);
        		}
        	}
        }
	}
	
	public void allowSaveState(boolean fAllow) 
	{
		FAllowSaveState = fAllow;
	}

	public void saveStorage() 
	{		
		long rt,
			 savedPosition = lastMediaTime;
		int savedChapter = lastChapterNumber;

		try 
		{
			// saveMediaState refreshes lastMediaTime from the navigator. The fallback below runs
			// when that read is 0 or fails.
			saveMediaState();
		} 
		catch(NoClassDefFoundError err) { // ignore
			lastMediaTime = 0L;
		}
		if(lastMediaTime==0) 
		{
			// Fall back to the media time from the PSR
			try 
			{
				// The PSR 8 time minus IN_TIME is divided by 9 before multiplying by 200000. For
				// example, a difference of 10 gives 10/9 = 1, and 1 times 200000 gives 200000.
				rt = (getMediaTimeFromPSR() - IN_TIME) / 9 * 200000L;	
				if(lastMediaTime==0 && rt>0) 
				{
					if(lastChapterNumber==0 && savedChapter>0) lastChapterNumber = savedChapter;
					// Average time calculation
					if(savedPosition>0) lastMediaTime = savedPosition/2+rt/2; else lastMediaTime = rt;
				}
			} 
			catch(NoClassDefFoundError err) {
				if(lastChapterNumber==0 && savedChapter>0) lastChapterNumber = savedChapter;
			}
	
			// If both estimates are still 0, the previous position is kept, and only the
			// audio/subtitle choice is refreshed.
			if(lastMediaTime==0) {
				lastMediaTime = savedPosition;
				try 
				{
					saveAudioSubtitle(lastPlayList, getCurrentAudioID(), getCurrentSubID());
				} catch(NoClassDefFoundError err) {}
			}
			
			try 
			{
				// The chosen time and chapter are written to the GPRs of lastPlayList.
				setResumeTimeReg(lastPlayList, lastMediaTime);
				saveChapter(lastPlayList, lastChapterNumber);
			} 
			catch(NoClassDefFoundError err) {} // ignore
		}
	}

	public boolean loadStorage() 
	{
		// Disc storage is not used
		return false;
	}

	public void setGPR(int nGPR, int nVal) 
	{
		registers.setGPR(nGPR, nVal);
	}

	public int getGPR(int nGPR) 
	{
		return registers.getGPR(nGPR);
	}

	public void clearGPR() 
	{
		// This zeroes GPRs 1 to 4000. GPR 0 and the fixed flag registers from 4001 upwards (sound,
		// 3D, top menu) are left as they are.
		for(int i=1; i < GPR_SFX; i++) 
		{
			registers.setGPR(i, 0);
		}
	}

	public int getPSR(int nPSR) 
	{
		return registers.getPSR(nPSR);
	}

	public void logPSR() 
	{
		System.out.println("==> logPSR");
		try 
		{
			// Each PSR is read separately, so one rejected index is logged and the loop goes on
			// with the next.
			for(int i=1; i < 32; i++) {
				try 
				{
					System.out.println( "--- PSR [" + i + "] = " +  registers.getPSR(i));
				}
				catch(IllegalArgumentException ex) {
					System.out.println( "--- PSR [" + i + "] = " + ex);
				}
			}
		}
		catch(NoClassDefFoundError err) {
			System.out.println("EXCEPTION: logPSR: " + err);
			err.printStackTrace();
		}
		System.out.println("<== logPSR done");
	}

	public boolean isTopMenuPressed() 
	{
		return topMenuPressed;
	}

	// Get top menu state from GPR
	public void initGetTopMenu() 
	{
		// The top menu counts as pressed only when GPR 4005 holds exactly 5.
		topMenuPressed = (getGPR(GPR_TOP_MENU) == MARKER_TOP_MENU);
	}
		
	public void playSFX(String fx) 
	{
		if(isSFX_ON) { discNavigator.playSound(fx); }
	}
	
	public void setSoundState(boolean b) 
	{
		isSFX_ON = b;
		// Sound on is stored as 0 and off as 5, so a GPR still at 0 reads as "on" in initSFX.
		if(isSFX_ON) { setGPR(GPR_SFX, MARKER_ON); }
		else         { setGPR(GPR_SFX, MARKER_OFF); }
	}

	public void initSFX() 
	{
		// Any value other than MARKER_OFF (5) is treated as "on".
		isSFX_ON = (getGPR(GPR_SFX) != MARKER_OFF);
	}
	
	public boolean isSFXon() 
	{
		return isSFX_ON;
	}

	public boolean isSFXoff() 
	{
		return !isSFX_ON;
	}

	public int getPlaylistID() 
	{
		return discNavigator.getPlaylistId();
	}
	
	public long getMediaTime() 
	{
		return discNavigator.getMediaTime();
	}

	public long getMediaTimeFromPSR() 
	{
		return getPSR(8);
	}

	// Derive the IN point offset from a media time and the matching PSR time
	public void setInTime(long rt, long mt) 
	{
		if(rt > 0 && mt > 0) {
			// This inverts the formula in saveStorage. For example, rt 2,000,000 and mt 27,000,090
			// give IN_TIME 27,000,090 - 10*9 = 27,000,000.
			IN_TIME = mt - rt / 200000 * 9;
		}
	}

	public boolean isPlaylist(int nPlaylist) 
	{
		return(nPlaylist == discNavigator.getPlaylistId());
	}

	public int getAudioID(int nPlay) 
	{
		int nAudio = discNavigator.getAudioStreamId(nPlay);
		// Out-of-range ids are clamped the same way as in the save methods: audio to 1, and below
		// for subtitles to 0.
		if(nAudio > 0xFF | nAudio < 0) { nAudio = 0x01; }
		return nAudio;
	}
	
	public int getCurrentAudioID() 
	{
		int nAudio = discNavigator.getCurrentAudioStreamIdFromPSR();
		if(nAudio > 0xFF | nAudio < 0) { nAudio = 0x01; }
		return nAudio;
	}
	
	public int getSubID(int nPlay) 
	{
		int nSubt = discNavigator.getSubtitleStreamId(nPlay);
		if(nSubt > 0xFF | nSubt < 0) { nSubt = 0x00; }
		return nSubt;
	}
	
	public int getCurrentSubID() 
	{
		// When PSR-reported subtitles are off, the result is 0, the same "off" value that
		// selectSubtitle uses.
		if(discNavigator.isSubtitlesOnFromPSR() == false) 
		{
			return 0;
		} 
		else 
		{
			int nSubt = discNavigator.getCurrentSubtitleStreamIdFromPSR();
			if(nSubt > 0xFF | nSubt < 0) { nSubt = 0x00; }
			return nSubt;
		}
	}
	
	public int getChapterCurPL(int nPlay) 
	{
		int nMark = -1;
		// This returns -1 when nPlay is not the playing playlist, unlike getChapter, which then
		// falls back to the GPR.
		if(discNavigator.getPlaylistId() == nPlay) { 
			nMark = discNavigator.getChapterNumber();
		}			
		return nMark;
	}
	
	public int getChapter(int nPlay) 
	{
		if(discNavigator.getPlaylistId() == nPlay) { 
			return discNavigator.getChapterNumber();
		}	
		
		int nStream = getGPR(GPR_STREAMS + nPlay);

		// The chapter is taken from the stream GPR's high bits. For example, 0x00040201 gives
		// chapter 4.
		int nMark = nStream & MASK_CHAPTER;
		nMark = nMark >>> 16;

		return nMark;
	}
	
	public int getCurrentChapter() 
	{
		return discNavigator.getChapterNumber();
	}

	// PIP (secondary video) support
	
	public void setPIP(boolean bPiP) // true == ON
	{
		discNavigator.showSecondaryVideo(bPiP);
	}

	public void setPIPFullScreen(boolean bFull) 
	{
		discNavigator.enableFullScreenForSecondaryVideo(bFull);
	}
	
	public void selectSecondaryVideo(int nStreamNumber) 
	{
		discNavigator.selectSecondaryVideoStream(nStreamNumber);
	}

	public void selectSecondaryAudio(int nStreamNumber) 
	{
		discNavigator.selectSecondaryAudioStream(nStreamNumber);
	}
	
	public int getSecondaryAudio() 
	{
		// PSR 14 is decoded as follows: bits 0-7 are secondary audio, 8-15 secondary video, 24-27
		// scale, bit 30 PiP audio and bit 31 PiP video. The >>> shifts stop bit 31 from
		// sign-extending.
		return getPSR(14) & 0x000000FF;
	}
	
	public int getSecondaryVideo() 
	{
		return (getPSR(14) >>> 8) & 0x000000FF;
	}
	
	public int getSecondaryScale() 
	{
		return (getPSR(14) >>> 24) & 0x0000000F;
	}

	public boolean isPIPAudioOn() 
	{	
		return ((getPSR(14) >>> 30) & 0x00000001) != 0;
	}

	public boolean isPIPAudioOff() 
	{
		return ((getPSR(14) >>> 30) & 0x00000001) == 0;
	}
	
	public boolean isPIPon() 
	{
		return ((getPSR(14) >>> 31) & 0x00000001) != 0;
	}
	
	public boolean isPIPoff() 
	{
		return ((getPSR(14) >>> 31) & 0x00000001) == 0;
	}

	// -- Interactivity control

	public boolean activateSegment(String segName) 
	{
		boolean rc = false;

		Segment seg = show.getSegment(segName);
		if(seg != null) 
		{
			show.activateSegment(seg);
			rc = true;

			// menuCalled is set only when the segment exists. Callers use the boolean result to
			// update it themselves.
			menuCalled = true;
		}
		return rc;
	}

	public void activateButton(String sHandler, String sState) 
	{
		activateButtonEx(sHandler, sState, false);
	}

	public void activateButtonEx(String sHandler, String sState, boolean bResetPopup) 
	{
		// Only a non-negative state from lookupState is applied. bResetPopup is passed as both
		// setState flags and also sets menuCalled.
		VisualRCHandler vrc = (VisualRCHandler)show.getRCHandler(sHandler);

		if(bResetPopup) { menuCalled = true; }

		if(vrc != null) 
		{
			int state = vrc.lookupState(sState);
			if(state > -1) 
			{
				vrc.setState(state, bResetPopup, bResetPopup);
			}
		}
	}

	public String getCurrentSegmentName() 
	{
		String strSegment = "";
		if(show.getCurrentSegment() != null) 
		{
			strSegment = show.getCurrentSegment().getName();
		}
		return strSegment;
	}

	public void setStartSegment(String seg) 
	{
		startSegment = seg;
		doStartSegment = true;
	}
	
	public String getStartSegment() 
	{
		return startSegment;
	}

	public void activateStartSegment() 
	{
		doStartSegment = false;
		// The pending flag is cleared even if the segment is missing. menuCalled then reflects
		// whether the activation happened.
		menuCalled = activateSegment(startSegment);
	}

	public boolean needStartSegment() 
	{
		return doStartSegment;
	}

	public void clearStartSegment() 
	{
		doStartSegment = false;
	}

	public void setIntroSegment(String seg)
	{
		strIntroSegment = seg;
	}
	public String getIntroSegment()
	{
		return strIntroSegment;
	}

	public void activateIntroSegment()
	{
		menuCalled = activateSegment(strIntroSegment);
		// The intro is cleared only after a successful activation, so an unknown intro name stays
		// pending.
		if(menuCalled) clearIntroSegment();
	}
	
	public boolean needIntroSegment()
	{
		return !strIntroSegment.equals("");
	}

	public void clearIntroSegment()
	{
		strIntroSegment = "";
	}

	public boolean isButtonSelected(String Assembly, String Part) 
	{
		Assembly ass = (Assembly) show.getFeature(Assembly);
		if(ass == null) { return false; }

		Feature fCurrentFeature = ass.getCurrentPart();
		if(fCurrentFeature == null) { return false; }

		return fCurrentFeature.getName().equals(Part);
	}

	// Auto button
	public boolean needAutoButton() 
	{
		return !strAutoBtn.equals("");
	}
	public String getAutoButton(boolean bClear) 
	{
		String ab = strAutoBtn;
		// Passing true returns the button and also consumes it, so needAutoButton then reports
		// false.
		if(bClear==true) strAutoBtn="";
		return(ab);
	}
	public void setAutoButton(String btn) 
	{
		strAutoBtn = btn;
	}
	public void clearAutoButton() 
	{
		strAutoBtn = "";
	}

	public void syncDisplay() {
		show.syncDisplay();
	}

	// Track number
	
	public void addTrackNumber(String tr) 
	{
		// Digits are appended as text. For example, "1" then "2" gives track 12.
		strTrackNumber += tr;
	}

	public void clearTrackNumber() 
	{
		strTrackNumber = "";
	}

	public int getTrackNumber() 
	{
		if(strTrackNumber.length() == 0) return 0;
		int tn = 0;
		try {
			// Text that does not parse as a number gives 0, the same result as an empty buffer.
			tn = new Integer(strTrackNumber).intValue();
		}
		catch(NumberFormatException e) {
			;
		}
		return(tn);
	}

	public void Store_Streams() 
	{
		// Nothing to store before a video was started
		if(forceStartVideo) return;

		int np = getPlaylistID();
		int nAudio   = getCurrentAudioID();
		int nSubtitle = getCurrentSubID();
		
		// Only playlists 2, 3 and 4 are recorded, matching the three playlists that restoreStreams
		// restores.
		switch(np) { // only playlists 2 to 4
			case 2  : selectAudioSubtitleStream(2, nAudio, nSubtitle, false); break;    
			case 3  : selectAudioSubtitleStream(3, nAudio, nSubtitle, false); break;    
			case 4  : selectAudioSubtitleStream(4, nAudio, nSubtitle, false); break;    
		}	
	}

	public void Close_Popup() 
	{
		activateSegment("S:Movie");
	}

	public void restoreStreams() 
	{
		restoreAudioSubtitle(0x02);
		restoreAudioSubtitle(0x03);
		restoreAudioSubtitle(0x04);
	}

}
