/*
 * Runs a loading screen that waits for the current session's song metadata package and then builds
 * the song's data from it. IsLoaded reports readiness. As a side effect it swaps the song
 * manager's cached metadata package to match the session's song id. On the first tick where
 * IsLoaded is true, OnTime splits blob 0 of that package into a MIDI buffer and an audio Sound,
 * and installs the Sound in the track slot for the session's instrument. Later ticks poll until
 * the track and the MIDI buffer are set, then stop the ticks, hide the hourglass and run the
 * success command. Initialize picks and lays out a loading tip and registers the view for time
 * ticks, and Unload unregisters it.
 */
package ca.lanredex.flight;

public final class GenericSongLoadingMenu extends Menu
{
	/**
	 * Command id handed to the application's command handler when loading completes.
	 */
	public int mSuccessCommand;
	/**
	 * Least value of cur_time minus mStartTime before completion may fire. The constructor sets 0,
	 * so completion can fire on the same tick as the install, because mStartTime is set to
	 * cur_time just before the check.
	 */
	public int mMinimumWaitingPeriod;
	/**
	 * The cur_time of the tick that ran the install, used as the base for the minimum waiting
	 * period.
	 */
	public int mStartTime;
	/**
	 * Guards the install in OnTime so it runs only once, on the first tick where IsLoaded is true.
	 */
	public boolean mStartedLoading;
	/**
	 * Text component from entry 3 of the menu package. GetEntryPoints sets it, Initialize fills
	 * and places it, and Unload clears it.
	 */
	public Text mTipText;

	public GenericSongLoadingMenu(int menu_id, int template_id, int command_success )
	{
		super(menu_id, template_id);
		mSuccessCommand = command_success;
		mMinimumWaitingPeriod = 0;	// Supposed to wait 0
	}

	/**
	 * Removes the view from the application time system that Initialize registered it in, so the
	 * tip text can be dropped before the base unload.
	 */
	public final void Unload()
	{
		if( mView != null )
		{
			StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mView);
		}

		mTipText = null;

		super.Unload();
	}

	/**
	 * True only when the metadata package for the session's song id is present and reports loaded,
	 * and the base menu is also loaded. Song ids outside 0 to 19 skip all package work and give
	 * false.
	 */
	public final boolean IsLoaded()
	{
		boolean data_are_loaded = false;

		// First, if the song data are loaded and correct
		song_data:
		{
			GameApp app = (GameApp) StaticHost0.rockband2_mFrameworkGlobals.application;
			SongManager song_manager = StaticHost0.ca_lanredex_flight_SongManager_Get();
			RBSession current_session = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(app.mImpl.mFacade);

			int song_metadata_packageID;

			// Song id to metadata package id. OnTime uses the same ids to fetch the song blob, so
			// the two tables must stay in step.
			switch(current_session.mSongId)
			{
				case 0:
					song_metadata_packageID = 1671219;
					break;

				case 1:
					song_metadata_packageID = 1703988;
					break;

				case 2:
					song_metadata_packageID = 1736757;
					break;

				case 3:
					song_metadata_packageID = 1769526;
					break;

				case 4:
					song_metadata_packageID = 1802295;
					break;

				case 5:
					song_metadata_packageID = 1835064;
					break;

				case 6:
					song_metadata_packageID = 1867833;
					break;

				case 7:
					song_metadata_packageID = 1900602;
					break;

				case 8:
					song_metadata_packageID = 1933371;
					break;

				case 9:
					song_metadata_packageID = 1966140;
					break;

				case 10:
					song_metadata_packageID = 1998909;
					break;

				case 11:
					song_metadata_packageID = 2031678;
					break;

				case 12:
					song_metadata_packageID = 2064447;
					break;

				case 13:
					song_metadata_packageID = 2097216;
					break;

				case 14:
					song_metadata_packageID = 2129985;
					break;

				case 15:
					song_metadata_packageID = 2162754;
					break;

				case 16:
					song_metadata_packageID = 2195523;
					break;

				case 17:
					song_metadata_packageID = 2228292;
					break;

				case 18:
					song_metadata_packageID = 2261061;
					break;

				case 19:
					song_metadata_packageID = 2293830;
					break;

				default:
					// Unknown song, nothing can be loaded
					break song_data;
			}

			//
			// Cache the right metadata package for the current song
			if (song_manager.mCurrentSongMetaPackage == null || song_manager.mCurrentSongMetaPackage.mId != song_metadata_packageID)
			{
				// The cache is empty or holds another song's package, so any old package is
				// released before the new one is requested. GetPackage is not waited on, so a
				// later poll picks up completion.
				data_are_loaded = false;
				if(song_manager.mCurrentSongMetaPackage != null)
				{
					// Release if we had one
					StaticHost0.ca_lanredex_flight_GameLibrary_ReleasePackage(song_manager.mCurrentSongMetaPackage);

					song_manager.mCurrentSongMetaPackage = null;
				}

				// Set up the metadata package, we don't wait for it to be loaded
				song_manager.mCurrentSongMetaPackage = StaticHost0.ca_lanredex_flight_GameLibrary_GetPackage(song_metadata_packageID);

				// We can have anything now, possibly loaded, or not yet loaded
			}

			// A null package leaves data_are_loaded false, so the whole method returns false.
			if (song_manager.mCurrentSongMetaPackage != null)
			{
				// Now, is the metadata package loaded?
				if (StaticHost0.ca_lanredex_flight_MetaPackage_IsLoaded_SB(song_manager.mCurrentSongMetaPackage))
				{
					data_are_loaded = true;
				}
			}
		}

		// Then, if the menu itself is ready
		if( (data_are_loaded == true) && (super.IsLoaded()) == true )
		{
			return true;
		}

		return false;
	}

	/**
	 * Empty override, so this menu plays no transition sound of its own.
	 */
	public final void PlayMenuTransitionSound()
	{
		// Override
	}

	public final void OnTime(int cur_time, int delta_time)
	{
		// The base tick runs before this menu's load logic on every tick.
		super.OnTime(cur_time, delta_time);

		// Polling IsLoaded each tick is also what requests the metadata package, so these ticks
		// are what move the load forward.
		if( mStartedLoading == false && IsLoaded() == true )
		{
			RBSession current_session = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade);
			int song_id = current_session.mSongId;
			int instrument = current_session.mInstrument;

			SongManager mSongManager = StaticHost0.ca_lanredex_flight_SongManager_Get();

			// Set before any of the work below, so a later tick can never repeat the install.
			mStartedLoading = true;

			// throw out the old songs, load in the new song
			StaticHost0.ca_lanredex_flight_SongManager_ReleaseAllSongs_SB(mSongManager);

			Song newSong = mSongManager.mSongs[song_id];

			Blob data_blob = null;

			// Fetches blob 0 of the preloaded package for the song id, using the same package ids
			// as IsLoaded.
			switch(song_id)
			{
				case 0:
					data_blob = StaticHost0.ca_lanredex_flight_EntryPoint_GetBlob(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1671219), 0);
					break;

				case 1:
					data_blob = StaticHost0.ca_lanredex_flight_EntryPoint_GetBlob(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1703988), 0);
					break;

				case 2:
					data_blob = StaticHost0.ca_lanredex_flight_EntryPoint_GetBlob(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1736757), 0);
					break;

				case 3:
					data_blob = StaticHost0.ca_lanredex_flight_EntryPoint_GetBlob(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1769526), 0);
					break;

				case 4:
					data_blob = StaticHost0.ca_lanredex_flight_EntryPoint_GetBlob(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1802295), 0);
					break;

				case 5:
					data_blob = StaticHost0.ca_lanredex_flight_EntryPoint_GetBlob(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1835064), 0);
					break;

				case 6:
					data_blob = StaticHost0.ca_lanredex_flight_EntryPoint_GetBlob(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1867833), 0);
					break;

				case 7:
					data_blob = StaticHost0.ca_lanredex_flight_EntryPoint_GetBlob(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1900602), 0);
					break;

				case 8:
					data_blob = StaticHost0.ca_lanredex_flight_EntryPoint_GetBlob(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1933371), 0);
					break;

				case 9:
					data_blob = StaticHost0.ca_lanredex_flight_EntryPoint_GetBlob(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1966140), 0);
					break;

				case 10:
					data_blob = StaticHost0.ca_lanredex_flight_EntryPoint_GetBlob(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1998909), 0);
					break;

				case 11:
					data_blob = StaticHost0.ca_lanredex_flight_EntryPoint_GetBlob(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2031678), 0);
					break;

				case 12:
					data_blob = StaticHost0.ca_lanredex_flight_EntryPoint_GetBlob(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2064447), 0);
					break;

				case 13:
					data_blob = StaticHost0.ca_lanredex_flight_EntryPoint_GetBlob(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2097216), 0);
					break;

				case 14:
					data_blob = StaticHost0.ca_lanredex_flight_EntryPoint_GetBlob(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2129985), 0);
					break;

				case 15:
					data_blob = StaticHost0.ca_lanredex_flight_EntryPoint_GetBlob(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2162754), 0);
					break;

				case 16:
					data_blob = StaticHost0.ca_lanredex_flight_EntryPoint_GetBlob(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2195523), 0);
					break;

				case 17:
					data_blob = StaticHost0.ca_lanredex_flight_EntryPoint_GetBlob(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2228292), 0);
					break;

				case 18:
					data_blob = StaticHost0.ca_lanredex_flight_EntryPoint_GetBlob(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2261061), 0);
					break;

				case 19:
					data_blob = StaticHost0.ca_lanredex_flight_EntryPoint_GetBlob(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2293830), 0);
					break;

				default:
					break;
			}

			byte [ ] data = data_blob.mData;

			// Blob layout as read here: the value at offset 11 is the total song size and the
			// value at offset 7 is where the audio starts. The extracted ranges are counted from
			// offset 12.
			final int META_AUDIO_LOCATION = 7;
			final int META_TOTAL_SONG_LOCATION = 11;
			final int OFFSET_TO_FIRST_BLOB = 12;

			// Extract the total size
			int song_total_size = StaticHost0.ca_lanredex_flight_SongManager_ReadLongValue(data, META_TOTAL_SONG_LOCATION);

			// Extract the sizes of the various sub parts
			int song_audio_offset_in_metadata = StaticHost0.ca_lanredex_flight_SongManager_ReadLongValue(data, META_AUDIO_LOCATION);

			// Extract the midi blob and the audio blob
			byte [ ] internal_MidiBlob = StaticHost0.ca_lanredex_flight_SongManager_ExtractBlob_SB(data, OFFSET_TO_FIRST_BLOB, 0, song_audio_offset_in_metadata, mSongManager);
			byte [ ] internal_AudioBlob = StaticHost0.ca_lanredex_flight_SongManager_ExtractBlob_SB(data, OFFSET_TO_FIRST_BLOB, song_audio_offset_in_metadata, song_total_size, mSongManager);

			newSong.mMidiBuffer = null;

			// Set the midi buffer for this song
			newSong.mMidiBuffer = internal_MidiBlob;

			// Create the sound and install it into the song's slot for the chosen instrument
			Sound song_sound = new Sound();
			// The audio bytes are wrapped in a new Blob and attached to the Sound's implementor
			// along with a format string.
			final Blob sound_blob = new Blob();

			sound_blob.mData = internal_AudioBlob;
			song_sound.mImplementor.mDataBlob = sound_blob;
			song_sound.mImplementor.mSoundFormat = "audio/midi";

			// Instrument 0 is guitar, 1 bass, 2 drums and 3 vocals. Any other value installs
			// nothing, so the completion check below can never pass.
			switch (instrument)
			{
				case 3:
					newSong.mVocalTrack = song_sound;
					break;

				case 0:
					newSong.mGuitarTrack = song_sound;
					break;

				case 1:
					newSong.mBassTrack = song_sound;
					break;

				case 2:
					newSong.mDrumTrack = song_sound;
					break;
			}

			// release the songs metadata package, we no longer need it
			StaticHost0.ca_lanredex_flight_GameLibrary_ReleasePackage(mSongManager.mCurrentSongMetaPackage);
			mSongManager.mCurrentSongMetaPackage = null;

			// Marks the install tick as the start of the minimum waiting period.
			mStartTime = cur_time;
		}

		int time_since_start = cur_time - mStartTime;

		// The completion poll runs on every tick, including the install tick itself, and waits
		// until both the waiting period and IsLoaded are satisfied.
		if( (time_since_start >= mMinimumWaitingPeriod) && IsLoaded() )
		{
			RBSession current_session = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade);
			int song_id = current_session.mSongId;
			int instrument = current_session.mInstrument;

			SongManager mSongManager = StaticHost0.ca_lanredex_flight_SongManager_Get();
			Song newSong = mSongManager.mSongs[song_id];
			boolean install_complete = false;

			// Checks the same track slot that the install switch filled for this instrument.
			if( instrument == 0 )
			{
				install_complete = (newSong.mGuitarTrack != null);
			}
			else if( instrument == 1 )
			{
				install_complete = (newSong.mBassTrack != null);
			}
			else if( instrument == 2 )
			{
				install_complete = (newSong.mDrumTrack != null);
			}
			else if( instrument == 3 )
			{
				install_complete = (newSong.mVocalTrack != null);
			}

			// Completion needs both the instrument track and the MIDI buffer. Once both are set,
			// the view is unregistered, the hourglass is hidden and the success command is
			// executed.
			if( (install_complete == true) && (newSong.mMidiBuffer != null) )
			{
				StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mView);
				StaticHost0.ca_lanredex_flight_Hourglass_SetVisible_SB(false, ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mHourglass);
				((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCommandHandler.Execute(mSuccessCommand);
			}
		}
	}

	/**
	 * Empty override, so this menu does nothing on gaining focus.
	 */
	public final void ReceiveFocus()
	{
		// override
	}

	/**
	 * Looks up the tip text component in the menu package. Initialize relies on mTipText having
	 * been set here.
	 */
	public final void GetEntryPoints()
	{
		super.GetEntryPoints();

		Package menuPackage = StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1343529);
		mTipText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(menuPackage, 3);
	}

	public final void Initialize()
	{
		super.Initialize();

		GameApp app = (GameApp) StaticHost0.rockband2_mFrameworkGlobals.application;

		RBSession current_session = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(app.mImpl.mFacade);

		Package menu_package = StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(1343529);

		// center the viewport
		Component viewportToCenter = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(menu_package, 4);
		// The top is placed at 81 minus half the height plus 45, so the viewport's centre lands at
		// 126. For example, a height of 40 gives a top of 106.
		StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(viewportToCenter.mRect_left, (short) ((81 - (viewportToCenter.mRect_height / 2)) + 45), viewportToCenter);

		int song_index = current_session.mSongId;
		Song theSong = StaticHost0.ca_lanredex_flight_SongManager_Get().mSongs[song_index];

		// get the tip text
		FlString tipText = null;
		int randomTip = 0;

		// Generic tips are entries 128 onward of the common package, and entry 127 holds how many
		// there are. The first 15 loads show them in order, after which tips are chosen at random.
		final int kMaxGenericTips = 15;
		final int kFirstGenericTip = 128;

		Package commonPackage = StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143813614);

		int numRandoms = (Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(127, commonPackage);

		int loadingTipNumber = app.mImpl.mSettings.mLoadingMenuTipNumber;
		// Once the settings counter reaches 15, the tip is searched for among the band-specific
		// entries.
		if( loadingTipNumber >= kMaxGenericTips )
		{
			// pick out the "song - specific tips"
			int numSongEntries = (Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(0, commonPackage);
			FlString bandName = theSong.mBandName;

			int test = 1;
			// Walks the records with test pointing at each band name. With a count of 4, the first
			// record's name is at 1, its count at 2 and its tips at 3 to 6, and the next name is
			// at 7.
			for( int i = 0; i < numSongEntries; i++ )
			{
				FlString stringFld = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(commonPackage, test);

				test++;

				int fldCountNumber = (Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(test, commonPackage);

				if( StaticHost0.ca_lanredex_flight_FlString_Equals_SB(stringFld, bandName) == true )
				{
					// The tip index is Random(1, count) added to the index of the count entry,
					// which lands inside the matching record's tip strings.
					randomTip = (StaticHost0.ca_lanredex_flight_FlMath_Random(1, fldCountNumber) + test);
					tipText = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(commonPackage, (randomTip));
					break;
				}
				else
				{
					test += fldCountNumber;
					test++;		// takes in account the count index
				}
			}

			// No band name matched, so a random generic tip is used: 128 plus Random(0, numRandoms
			// minus 1).
			if( tipText == null )
			{
				// didn't match the band name - no band string associated - just randomly go with a generic one
				randomTip = (kFirstGenericTip + StaticHost0.ca_lanredex_flight_FlMath_Random(0, (numRandoms - 1)));
				tipText = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(commonPackage, (randomTip));
			}
			else
			{
				// Even when a band tip matched, a Rand result whose remainder mod 2 is 0 replaces
				// it with a random generic tip.
				int check = StaticHost0.ca_lanredex_flight_FlMath_Rand(false) % 2;
				if( check == 0 )
				{
					// randomly go with a generic one anyway
					randomTip = (kFirstGenericTip + StaticHost0.ca_lanredex_flight_FlMath_Random(0, (numRandoms - 1)));
					tipText = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(commonPackage, (randomTip));
				}
			}
		}
		else
		{
			// pull out the next generic tip in the list
			tipText = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(commonPackage, (kFirstGenericTip + loadingTipNumber));
			app.mImpl.mSettings.mLoadingMenuTipNumber++;
		}

		// Three font slots with the middle one null: entry 10 of the font package goes first and
		// entry 0 goes last.
		FlFont [ ] multiFonts = new FlFont[3];
		FlFont newFont = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821), 10);
		FlFont secondFont = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlFont(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(3571821), 0);
		multiFonts[0] = newFont;
		multiFonts[1] = null;
		multiFonts[2] = secondFont;

		// set the text to the two fonts
		StaticHost0.ca_lanredex_flight_Text_SetMultipleFonts_SB(multiFonts, (short) 3, mTipText);

		// Both names refer to the same string object, so all three character replacements edit one
		// string.
		FlString originalString = tipText;

		//
		// convert the first placeholder character to its symbol
		int check = StaticHost0.ca_lanredex_flight_FlString_FindChar_SB((short) 128, 0, tipText);
		if( check >= 0 && check < StaticHost0.ca_lanredex_flight_StringUtils_StringLen(tipText.mData) )
		{
			// handle the "special" block symbol conversion
			tipText.mData[check] = 8531;
		}

		//
		// convert the second placeholder character to its symbol
		check = StaticHost0.ca_lanredex_flight_FlString_FindChar_SB((short) 129, 0, originalString);
		if( check >= 0 && check < StaticHost0.ca_lanredex_flight_StringUtils_StringLen(originalString.mData) )
		{
			// handle the "special" block symbol conversion
			originalString.mData[check] = 8541;
		}

		//
		// convert the third placeholder character to its symbol
		check = StaticHost0.ca_lanredex_flight_FlString_FindChar_SB((short) 130, 0, originalString);
		if( check >= 0 && check < StaticHost0.ca_lanredex_flight_StringUtils_StringLen(originalString.mData) )
		{
			// handle the "special" block symbol conversion
			originalString.mData[check] = 8542;
		}

		// The caption is set after the replacements so the converted characters are displayed, and
		// so that mLineCount is ready for the resize below.
		StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(originalString, true, mTipText);

		// The viewport height is scaled by one more than the line count. For example, a height of
		// 12 with 2 lines becomes 36. The text is then centred with the same 81 plus 45 formula,
		// using the Text's own rect height.
		StaticHost0.ca_lanredex_flight_Component_SetSize_SB(mTipText.m_pViewport.mRect_width, (short) (mTipText.m_pViewport.mRect_height * (mTipText.mLineCount + 1)), mTipText.m_pViewport);
		StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(mTipText.m_pViewport.mRect_left, (short) ((81 - (mTipText.mRect_height / 2)) + 45), mTipText.m_pViewport);

		// and turn OFF the hourglass
		app.mImpl.mHourglass.mEnabled = false;

		// Registering the view starts the OnTime ticks. Both Unload and the completion path in
		// OnTime unregister it.
		StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mView);
	}
}
