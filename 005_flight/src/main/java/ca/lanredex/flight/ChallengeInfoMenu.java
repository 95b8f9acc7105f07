/*
 * Runs a challenge information menu. It fills text, icons and trophy counts from the current
 * session, its city and event, and song data, and it animates a backdrop of sky stars, a star
 * shine and fireworks. GetEntryPoints binds every widget and time system from the package.
 * Initialize reads those fields to build the star sprites, captions, tickers and scroller layout.
 * OnTime then uses elapsed time to cycle the stars, shine and fireworks. Unload pauses,
 * unregisters and drops what the other methods set up, and ends in the base class. GetEntryPoints
 * must therefore run before Initialize, and Initialize before OnTime.
 */
package ca.lanredex.flight;

public final class ChallengeInfoMenu extends ScrollerMenu
{
    /**
     * Only the progression bar is created here. The time systems, star sprites and tickers start
     * null until GetEntryPoints and Initialize fill them, and Unload tests the shine, star, ticker
     * and star viewport fields for null before releasing them.
     */
    public ChallengeInfoMenu(int animIn, int animOut)
    {
        super(animIn, animOut);
        mPlanetTimeSystem = null;
        mSurfaceTimeSystem = null;
        mSkyStarShineTimeSystem = null;
        mBuildingsTimeSystem = null;
        mSkyStars = null;
        mSkyStarGoAwayTimeSystem = null;
        mSkyStarArriveTimeSystem = null;
        mFireworksBitmaps = null;
        mBandNameTicker = null;
        mSongTitleTicker = null;
        mChallengeNameTicker = null;
        mProgressionBar = new ProgressionBar(this);
    }

    /**
     * Tears down in roughly the reverse of setup. The pattern for each animation is to rewind its
     * time system to zero, pause it, remove it from the application time system and drop the
     * reference. This class's parts are released before super.Unload runs.
     */
    public final void Unload()
    {
        // Rewinding to zero before unregistering means a system that is registered again later
        // starts from its first frame rather than resuming part way through.
        mPlanetTimeSystem.mTotalTime = 0;
        mPlanetTimeSystem.mPaused = true;
        StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mPlanetTimeSystem);
        mPlanetTimeSystem = null;
        mSurfaceTimeSystem.mTotalTime = 0;
        mSurfaceTimeSystem.mPaused = true;
        StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mSurfaceTimeSystem);
        mSurfaceTimeSystem = null;
        if(mSkyStarShineTimeSystem != null)
        {
            mSkyStarShineTimeSystem.mTotalTime = 0;
            mSkyStarShineTimeSystem.mPaused = true;
            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mSkyStarShineTimeSystem);
            mSkyStarShineTimeSystem = null;
        }
        mBuildingsTimeSystem.mTotalTime = 0;
        mBuildingsTimeSystem.mPaused = true;
        StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mBuildingsTimeSystem);
        mBuildingsTimeSystem = null;
        mFireworksTimeSystem.mTotalTime = 0;
        mFireworksTimeSystem.mPaused = true;
        StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mFireworksTimeSystem);
        mFireworksTimeSystem = null;
        mFireworksBitmaps = null;
        // The view was registered in global time by Initialize and is removed here along with the
        // animations.
        StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mView);
        // The loop detaches all 15 sprites created by Initialize from the star viewport, not only
        // the mNbSkyStars in use, and it runs only when that count is above zero.
        if(mSkyStars != null && mNbSkyStars > 0)
        {
            for(int i = 0; i < 15; i++)
                StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mSkyStars[i]);

            mSkyStars = null;
        }
        if(mSkyStarGoAwayTimeSystem != null)
        {
            mSkyStarGoAwayTimeSystem.mTotalTime = 0;
            mSkyStarGoAwayTimeSystem.mPaused = true;
            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mSkyStarGoAwayTimeSystem);
            // These two star systems also clear everything registered inside them, beyond leaving
            // the application clock.
            StaticHost0.ca_lanredex_flight_TimeSystem_UnRegisterAll_SB(mSkyStarGoAwayTimeSystem);
            mSkyStarGoAwayTimeSystem = null;
        }
        if(mSkyStarArriveTimeSystem != null)
        {
            mSkyStarArriveTimeSystem.mTotalTime = 0;
            mSkyStarArriveTimeSystem.mPaused = true;
            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mSkyStarArriveTimeSystem);
            StaticHost0.ca_lanredex_flight_TimeSystem_UnRegisterAll_SB(mSkyStarArriveTimeSystem);
            mSkyStarArriveTimeSystem = null;
        }
        if(mSkyStarViewport != null)
        {
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mSkyStarViewport);
            mSkyStarViewport = null;
        }
        // The tickers stay null when Initialize skipped its text block because mSongTitle was
        // missing, so each one is checked before its viewport is cleared.
        if(mChallengeNameTicker != null)
        {
            StaticHost0.ca_lanredex_flight_TextTickerView_SetTickerViewport_SB(null, mChallengeNameTicker);
            mChallengeNameTicker = null;
        }
        if(mSongTitleTicker != null)
        {
            StaticHost0.ca_lanredex_flight_TextTickerView_SetTickerViewport_SB(null, mSongTitleTicker);
            mSongTitleTicker = null;
        }
        if(mBandNameTicker != null)
        {
            StaticHost0.ca_lanredex_flight_TextTickerView_SetTickerViewport_SB(null, mBandNameTicker);
            mBandNameTicker = null;
        }
        // The progression bar created in the constructor is unloaded here, before the base class
        // unloads.
        StaticHost0.ca_lanredex_flight_ProgressionBar_Unload_SB(mProgressionBar);
        super.Unload();
    }

    /**
     * The base class gets the first chance at the message. This menu handles none itself, so false
     * is returned whenever the base does not claim it.
     */
    public final boolean OnMsg(Component refComp, int code, int param)
    {
        if(super.OnMsg(refComp, code, param) == true)
            return true;
        boolean result = false;
        return result;
    }

    /**
     * Drives three backdrop effects from elapsedTime: a star cycle in which the go-away animation
     * is followed by a fresh set arriving, a periodic shine on one random star, and periodic
     * firework bursts at random positions.
     */
    public final void OnTime(int timeMs, int elapsedTime)
    {
        // Once the go-away animation has run 400 time units, it is stopped and a new star set is
        // generated, and the arrive animation restarts from zero. For example, a total of 416
        // after a tick triggers the swap.
        if(mSkyStarGoAwayTimeSystem.mTotalTime >= 400)
        {
            mSkyStarGoAwayTimeSystem.mTotalTime = 0;
            mSkyStarGoAwayTimeSystem.mPaused = true;
            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mSkyStarGoAwayTimeSystem);
            StaticHost0.ca_lanredex_flight_ChallengeInfoMenu_GenerateNewSkyStars_SB(this);
            mSkyStarArriveTimeSystem.mTotalTime = 0;
            mSkyStarArriveTimeSystem.mPaused = true;
            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mSkyStarArriveTimeSystem);
            // The arrive system is removed and then registered again, so it ends up running
            // unpaused from zero.
            StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mSkyStarArriveTimeSystem);
            mSkyStarArriveTimeSystem.mPaused = false;
        }
        // The shine gap accumulates only while no go-away animation is registered. While stars are
        // leaving, it is held at zero, so the next shine waits a full 1500 after the stars are
        // replaced.
        if(!StaticHost0.ca_lanredex_flight_TimeControlled_IsRegisteredInGlobalTime_SB(mSkyStarGoAwayTimeSystem))
            mTimeElapsedSinceLastShine += elapsedTime;
        else
            mTimeElapsedSinceLastShine = 0;
        // Every 1500 of accumulated time, the first controller of the shine system is aimed at a
        // star index drawn by FlMath_Random between 0 and mNbSkyStars - 1. Its start state is
        // reset and the shine replays from zero. This expects mNbSkyStars to be at least 1.
        if(mTimeElapsedSinceLastShine >= 1500)
        {
            mTimeElapsedSinceLastShine = 0;
            mSkyStarShineTimeSystem.mTotalTime = 0;
            mSkyStarShineTimeSystem.mPaused = true;
            KeyFrameController keyCtrl = (KeyFrameController)mSkyStarShineTimeSystem.mTimeControlleds.elementAt(0);
            keyCtrl.mControllee = mSkyStars[StaticHost0.ca_lanredex_flight_FlMath_Random(0, mNbSkyStars - 1)];
            keyCtrl.mControlledValueCode = keyCtrl.mControlledValueCode;
            keyCtrl.mStartState = 0;
            StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mSkyStarShineTimeSystem);
            mSkyStarShineTimeSystem.mPaused = false;
        }
        // The firework gap grows only while no burst is registered, so the 1500 wait counts quiet
        // time between bursts and not burst time.
        if(!StaticHost0.ca_lanredex_flight_TimeControlled_IsRegisteredInGlobalTime_SB(mFireworksTimeSystem))
            mTimeElapsedSinceLastFireworks += elapsedTime;
        // A stopped system has its total reset to zero, so this check only ends a running burst.
        // That happens once its total reaches mFireworksDuration (120), and the sprite is then
        // hidden.
        if(mFireworksTimeSystem.mTotalTime >= mFireworksDuration)
        {
            mFireworksTimeSystem.mTotalTime = 0;
            mFireworksTimeSystem.mPaused = true;
            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(mFireworksTimeSystem);
            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, mFireworksIndexedSprite);
        }
        // A new burst picks one of the three bitmaps and a random x between mFireworksMinX and
        // 320. Half the sprite width is subtracted so the burst is centred on that x: a width of
        // 40 and a draw of 300 give a left edge of 280. The top edge comes from the range 50 to
        // 108, and the animation restarts at frame 0.
        if(mTimeElapsedSinceLastFireworks >= 1500)
        {
            mTimeElapsedSinceLastFireworks = 0;
            int bitmapId = StaticHost0.ca_lanredex_flight_FlMath_Random(0, 2);
            mFireworksIndexedSprite.mBmpMap.mReferenceBitmap = mFireworksBitmaps[bitmapId];
            short randomX = (short)(StaticHost0.ca_lanredex_flight_FlMath_Random(mFireworksMinX, (short)320) - mFireworksIndexedSprite.mRect_width / 2);
            StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(randomX, StaticHost0.ca_lanredex_flight_FlMath_Random(mFireworksMinY, mFireworksMaxY), mFireworksIndexedSprite);
            StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(0, mFireworksIndexedSprite);
            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, mFireworksIndexedSprite);
            StaticHost0.ca_lanredex_flight_Utilities_StartAnimationTimeSystem(mFireworksTimeSystem, 0);
        }
    }

    /**
     * As with OnMsg, the base class gets the command first, and this menu handles no commands of
     * its own.
     */
    public final boolean OnCommand(int commandCode)
    {
        if(super.OnCommand(commandCode) == true)
            return true;
        boolean result = false;
        return result;
    }

    /**
     * Binds this menu's widgets, texts, sprites, viewports and time systems from mPackage by entry
     * index, after the base class has bound its own. Initialize, OnTime and Unload all read the
     * fields set here.
     */
    public final void GetEntryPoints()
    {
        super.GetEntryPoints();
        mChallengeName = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(mPackage, 12);
        mSongTitle = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(mPackage, 13);
        mBandName = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(mPackage, 14);
        mDiffLevel = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(mPackage, 15);
        mInstrumentIcon = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite(mPackage, 17);
        mSongTitleViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 19);
        mBandNameViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 20);
        mChallengeNameViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 18);
        mBronzeTargetRequirement = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(mPackage, 24);
        mSilverTargetRequirement = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(mPackage, 25);
        mGoldTargetRequirement = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(mPackage, 26);
        mBronzePopularityGain = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(mPackage, 27);
        mSilverPopularityGain = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(mPackage, 28);
        mGoldPopularityGain = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(mPackage, 29);
        mBronzeRecordIcon = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite(mPackage, 21);
        mSilverRecordIcon = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite(mPackage, 22);
        mGoldRecordIcon = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite(mPackage, 23);
        mTotalBronzeAchieved = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(mPackage, 9);
        mTotalSilverAchieved = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(mPackage, 10);
        mTotalGoldAchieved = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(mPackage, 11);
        mPopularityIcon = StaticHost0.ca_lanredex_flight_EntryPoint_GetSprite(mPackage, 30);
        mPlanetTimeSystem = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(mPackage, 6);
        mSurfaceTimeSystem = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(mPackage, 7);
        mSkyStarGoAwayTimeSystem = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(mPackage, 33);
        mSkyStarArriveTimeSystem = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(mPackage, 34);
        mSkyStarShineTimeSystem = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(mPackage, 35);
        mSkyStarBitmapMap = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap(mPackage, 31);
        mSkyStarViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 32);
        mBuildingsTimeSystem = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(mPackage, 8);
        mCityDetailsSprite = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite(mPackage, 5);
        mFireworksTimeSystem = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(mPackage, 40);
        // Burst length in the same units as the time system total checked in OnTime.
        mFireworksDuration = 120;
        mFireworksIndexedSprite = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite(mPackage, 39);
        // Three firework bitmaps come from consecutive entries 36, 37 and 38, and OnTime picks
        // among them with a random index from 0 to 2.
        mFireworksBitmaps = new FlBitmap[3];
        for(int i = 0; i < 3; i++)
            mFireworksBitmaps[i] = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmap(mPackage, 36 + i);

        // Placement bounds for OnTime. The x range runs from 262 up to the 320 written in OnTime,
        // and the y range gives the top edge from 50 to 108.
        mFireworksMinX = 262;
        mFireworksMinY = 50;
        mFireworksMaxY = 108;
    }

    /**
     * Builds the star sprites and fills every caption and icon from the current session, city and
     * event. It then wires the scroller and progression bar. It depends on the fields bound by
     * GetEntryPoints.
     */
    public final void Initialize()
    {
        super.Initialize();
        // A fixed pool of 15 star sprites is created, all sharing one bitmap map and one viewport.
        // OnTime only picks shine targets below mNbSkyStars.
        mSkyStars = new IndexedSprite[15];
        for(int iSkyStar = 0; iSkyStar < 15; iSkyStar++)
        {
            mSkyStars[iSkyStar] = new IndexedSprite();
            mSkyStars[iSkyStar].mBmpMap = mSkyStarBitmapMap;
            // The sprite's current frame is applied again after its bitmap map is assigned, so
            // that frame is set against the new map.
            StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(mSkyStars[iSkyStar].mCurrentFrame, mSkyStars[iSkyStar]);
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(mSkyStarViewport, mSkyStars[iSkyStar]);
        }
        // Stars are generated before the planet animation and view are registered in global time.
        StaticHost0.ca_lanredex_flight_ChallengeInfoMenu_GenerateNewSkyStars_SB(this);
        StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mPlanetTimeSystem);
        mPlanetTimeSystem.mPaused = false;
        StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(mView);
        GameApp gameApp = (GameApp)StaticHost0.rockband2_mFrameworkGlobals.application;
        RBFacade facade = gameApp.mImpl.mFacade;
        BWTSession currentSession = (BWTSession)StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(facade);
        int cityId;
        // A city id of -1 falls back to city 0, and that id also selects the frame of the city
        // details sprite below.
        if(currentSession.mCityId != -1)
            cityId = currentSession.mCityId;
        else
            cityId = 0;
        BWTCity city = StaticHost0.ca_lanredex_flight_RBFacade_GetCity_SB(cityId, facade);
        BWTEvent event = StaticHost0.ca_lanredex_flight_BWTCity_GetEvent_SB(currentSession.mEventId, city);
        Scroller scroller = mScroller;
        // The easy, medium and hard counts from the context feed the bronze, silver and gold
        // totals shown further down.
        int bronzeTrophyCount = StaticHost0.ca_lanredex_flight_BWTContext_GetEasyCount_SB(facade.mContext);
        int silverTrophyCount = StaticHost0.ca_lanredex_flight_BWTContext_GetMediumCount_SB(facade.mContext);
        int goldTrophyCount = StaticHost0.ca_lanredex_flight_BWTContext_GetHardCount_SB(facade.mContext);
        StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(cityId, mCityDetailsSprite);
        // The challenge, song, band, difficulty and ticker setup runs only when the song title
        // text exists. Otherwise the three tickers stay null.
        if(mSongTitle != null)
        {
            RBFacade facacde = ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade;
            int songIndex = StaticHost0.ca_lanredex_flight_RBFacade_GetCurrentSession_SB(facacde).mSongId;
            Song song = ((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mSongManager.mSongs[songIndex];
            FlString challengeString = new FlString();
            // The challenge name is string 222 plus the event index from the preloaded package,
            // converted to upper case.
            StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008), 222 + event.mInfo.mEventIndex).mData, challengeString);
            StaticHost0.ca_lanredex_flight_FlString_ToUpper_SB(challengeString);
            StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(challengeString, true, mChallengeName);
            // Each caption is sized to its pixel width in its own font and centred in its
            // viewport. A caption wider than its viewport gets a negative left edge: width 200
            // centred in a 120-wide viewport has its left edge at -40.
            StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)StaticHost0.ca_lanredex_flight_FlFont_GetLineWidth_SB(StaticHost0.ca_lanredex_flight_Text_GetCaption_SB(mChallengeName), mChallengeName.mFont), mChallengeName.mRect_height, mChallengeName);
            StaticHost0.ca_lanredex_flight_Component_SetCenter_SB((short)(mChallengeNameViewport.mRect_width / 2), (short)(mChallengeNameViewport.mRect_height / 2), mChallengeName);
            mChallengeNameTicker = new TextTickerView(false, false, 1000, 33, 1);
            StaticHost0.ca_lanredex_flight_TextTickerView_SetTickerViewport_SB(mChallengeNameViewport, mChallengeNameTicker);
            FlString songTitle = new FlString(song.mTitle);
            StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(songTitle, true, mSongTitle);
            // The song title gets two extra pixels of width over its caption.
            StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)(StaticHost0.ca_lanredex_flight_FlFont_GetLineWidth_SB(StaticHost0.ca_lanredex_flight_Text_GetCaption_SB(mSongTitle), mSongTitle.mFont) + 2), mSongTitle.mRect_height, mSongTitle);
            StaticHost0.ca_lanredex_flight_Component_SetCenter_SB((short)(mSongTitleViewport.mRect_width / 2), (short)(mSongTitleViewport.mRect_height / 2), mSongTitle);
            mSongTitleTicker = new TextTickerView(false, false, 1000, 33, 1);
            StaticHost0.ca_lanredex_flight_TextTickerView_SetTickerViewport_SB(mSongTitleViewport, mSongTitleTicker);
            FlString tempStr = new FlString(song.mBandName);
            StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(tempStr, true, mBandName);
            StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)StaticHost0.ca_lanredex_flight_FlFont_GetLineWidth_SB(StaticHost0.ca_lanredex_flight_Text_GetCaption_SB(mBandName), mBandName.mFont), mBandName.mRect_height, mBandName);
            StaticHost0.ca_lanredex_flight_Component_SetCenter_SB((short)(mBandNameViewport.mRect_width / 2), (short)(mBandNameViewport.mRect_height / 2), mBandName);
            mBandNameTicker = new TextTickerView(false, false, 1000, 33, 1);
            StaticHost0.ca_lanredex_flight_TextTickerView_SetTickerViewport_SB(mBandNameViewport, mBandNameTicker);
            // The difficulty label is string 153 plus the session difficulty.
            tempStr = new FlString(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008), 153 + currentSession.mDifficulty));
            StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(tempStr, true, mDiffLevel);
            StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)StaticHost0.ca_lanredex_flight_FlFont_GetLineWidth_SB(StaticHost0.ca_lanredex_flight_Text_GetCaption_SB(mDiffLevel), mDiffLevel.mFont), mDiffLevel.mRect_height, mDiffLevel);
            // The instrument icon uses frame instrument + 1, so instrument 0 shows frame 1.
            StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(currentSession.mInstrument + 1, mInstrumentIcon);
            Component textParent = mDiffLevel.m_pViewport;
            // The difficulty text's parent viewport is resized to hold the text, the icon and a 5
            // pixel gap, such as 60 + 20 + 5 = 85. It is then centred horizontally in its own
            // parent while keeping its vertical centre at top + height / 2.
            StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)(mDiffLevel.mRect_width + mInstrumentIcon.mRect_width + 5), textParent.mRect_height, textParent);
            StaticHost0.ca_lanredex_flight_Component_SetCenter_SB((short)(textParent.m_pViewport.mRect_width / 2), (short)(textParent.mRect_top + textParent.mRect_height / 2), textParent);
        }
        // Each target description contains a "[x]" placeholder that is replaced by the target value
        FlString targetReplacementString = new FlString("[x]");
        // Each medal's template is string 195 plus that target's type. FindSubstring locates the
        // placeholder, and ReplaceStringAt swaps out exactly its length (three characters) for the
        // target value.
        FlString bronzeTargetString = new FlString(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008), 195 + event.mInfo.mEasyTargetType));
        FlString easyTargetValue = new FlString(event.mInfo.mEasyTargetValue);
        StaticHost0.ca_lanredex_flight_FlString_ReplaceStringAt_SB(StaticHost0.ca_lanredex_flight_FlString_FindSubstring_SB(targetReplacementString, bronzeTargetString), easyTargetValue, StaticHost0.ca_lanredex_flight_StringUtils_StringLen(targetReplacementString.mData), bronzeTargetString);
        StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(bronzeTargetString, true, mBronzeTargetRequirement);
        FlString silverTargetString = new FlString(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008), 195 + event.mInfo.mMediumTargetType));
        FlString mediumTargetValue = new FlString(event.mInfo.mMediumTargetValue);
        StaticHost0.ca_lanredex_flight_FlString_ReplaceStringAt_SB(StaticHost0.ca_lanredex_flight_FlString_FindSubstring_SB(targetReplacementString, silverTargetString), mediumTargetValue, StaticHost0.ca_lanredex_flight_StringUtils_StringLen(targetReplacementString.mData), silverTargetString);
        StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(silverTargetString, true, mSilverTargetRequirement);
        FlString goldTargetString = new FlString(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143322008), 195 + event.mInfo.mHardTargetType));
        FlString hardTargetValue = new FlString(event.mInfo.mHardTargetValue);
        StaticHost0.ca_lanredex_flight_FlString_ReplaceStringAt_SB(StaticHost0.ca_lanredex_flight_FlString_FindSubstring_SB(targetReplacementString, goldTargetString), hardTargetValue, StaticHost0.ca_lanredex_flight_StringUtils_StringLen(targetReplacementString.mData), goldTargetString);
        StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(goldTargetString, true, mGoldTargetRequirement);
        // Each popularity gain is right-aligned against the popularity icon. Its width is set to
        // the caption width, and its left edge to icon left minus width minus 6. An icon left of
        // 200 and a width of 30 put the text at 164, ending 6 pixels before the icon.
        StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(new FlString(event.mInfo.mEasyTargetFansValue), true, mBronzePopularityGain);
        int rightPosition = StaticHost0.ca_lanredex_flight_FlFont_GetLineWidth_SB(StaticHost0.ca_lanredex_flight_Text_GetCaption_SB(mBronzePopularityGain), mBronzePopularityGain.mFont);
        StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)rightPosition, mBronzePopularityGain.mRect_height, mBronzePopularityGain);
        rightPosition = mPopularityIcon.mRect_left - rightPosition - 6;
        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)rightPosition, mBronzePopularityGain.mRect_top, mBronzePopularityGain);
        StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(new FlString(event.mInfo.mMediumTargetFansValue), true, mSilverPopularityGain);
        rightPosition = StaticHost0.ca_lanredex_flight_FlFont_GetLineWidth_SB(StaticHost0.ca_lanredex_flight_Text_GetCaption_SB(mSilverPopularityGain), mSilverPopularityGain.mFont);
        StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)rightPosition, mSilverPopularityGain.mRect_height, mSilverPopularityGain);
        rightPosition = mPopularityIcon.mRect_left - rightPosition - 6;
        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)rightPosition, mSilverPopularityGain.mRect_top, mSilverPopularityGain);
        StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(new FlString(event.mInfo.mHardTargetFansValue), true, mGoldPopularityGain);
        rightPosition = StaticHost0.ca_lanredex_flight_FlFont_GetLineWidth_SB(StaticHost0.ca_lanredex_flight_Text_GetCaption_SB(mGoldPopularityGain), mGoldPopularityGain.mFont);
        StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)rightPosition, mGoldPopularityGain.mRect_height, mGoldPopularityGain);
        rightPosition = mPopularityIcon.mRect_left - rightPosition - 6;
        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short)rightPosition, mGoldPopularityGain.mRect_top, mGoldPopularityGain);
        // The trophy totals are sized to their caption width but keep their current left edge, so
        // they grow to the right.
        StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(new FlString(bronzeTrophyCount), true, mTotalBronzeAchieved);
        StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)StaticHost0.ca_lanredex_flight_FlFont_GetLineWidth_SB(StaticHost0.ca_lanredex_flight_Text_GetCaption_SB(mTotalBronzeAchieved), mTotalBronzeAchieved.mFont), mTotalBronzeAchieved.mRect_height, mTotalBronzeAchieved);
        StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(new FlString(silverTrophyCount), true, mTotalSilverAchieved);
        StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)StaticHost0.ca_lanredex_flight_FlFont_GetLineWidth_SB(StaticHost0.ca_lanredex_flight_Text_GetCaption_SB(mTotalSilverAchieved), mTotalSilverAchieved.mFont), mTotalSilverAchieved.mRect_height, mTotalSilverAchieved);
        StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(new FlString(goldTrophyCount), true, mTotalGoldAchieved);
        StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)StaticHost0.ca_lanredex_flight_FlFont_GetLineWidth_SB(StaticHost0.ca_lanredex_flight_Text_GetCaption_SB(mTotalGoldAchieved), mTotalGoldAchieved.mFont), mTotalGoldAchieved.mRect_height, mTotalGoldAchieved);
        // When cheat entry 23 is active, all three record icons show their won frames 1, 2 and 3.
        // Otherwise, each icon is switched only if its target is achieved and keeps its current
        // frame if not.
        if(((GameApp)StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[23].IsActivated() == false)
        {
            if(StaticHost0.ca_lanredex_flight_BWTEvent_IsEasyTargetAchieved_SB(event))
                StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(1, mBronzeRecordIcon);
            if(StaticHost0.ca_lanredex_flight_BWTEvent_IsMediumTargetAchieved_SB(event))
                StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(2, mSilverRecordIcon);
            if(StaticHost0.ca_lanredex_flight_BWTEvent_IsHardTargetAchieved_SB(event))
                StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(3, mGoldRecordIcon);
        } else
        {
            StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(1, mBronzeRecordIcon);
            StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(2, mSilverRecordIcon);
            StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(3, mGoldRecordIcon);
        }
        // Child 0 of the scroller is the scrolling area and child 1 is the footer. Inside the
        // footer the order is reversed: child 0 is the next arrow and child 1 the previous arrow.
        Viewport scrollerView = (Viewport)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, scroller);
        Viewport footerView = (Viewport)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(1, scroller);
        Selection previousArrow = (Selection)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(1, footerView);
        Selection nextArrow = (Selection)StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, footerView);
        scroller.mNextArrow = nextArrow;
        scroller.mPreviousArrow = previousArrow;
        scroller.mScrollerViewport = scrollerView;
        // The scrolling area is resized to the scroller height minus the footer height before the
        // scroller is reset, so the reset works on that size.
        StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short)scroller.mRect_width, (short)(scroller.mRect_height - footerView.mRect_height), scrollerView);
        StaticHost0.ca_lanredex_flight_Scroller_ResetScroller_SB(scroller);
        // The progression bar viewport comes from a separate preloaded package and is inserted
        // into this scene before the bar is initialized. StartOpeningAnims later starts the bar.
        Viewport progressionViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(262152), 0);
        StaticHost0.ca_lanredex_flight_BaseScene_InsertProgressionBarViewport_SB(progressionViewport, this);
        StaticHost0.ca_lanredex_flight_ProgressionBar_Initialize_SB(false, mProgressionBar);
    }

    /**
     * Turns the pen manager on and gives input focus to the scroller rather than to the menu
     * itself.
     */
    public final void ReceiveFocus()
    {
        StaticHost0.ca_lanredex_flight_FlPenManager_Get().mActived = true;
        StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(mScroller, StaticHost0.rockband2_mFrameworkGlobals.application);
    }

    /**
     * Starts the progression bar built at the end of Initialize.
     */
    public final void StartOpeningAnims()
    {
        StaticHost0.ca_lanredex_flight_ProgressionBar_Start_SB(0, mProgressionBar);
    }

    public Text mBandName;
    public Text mSongTitle;
    public Text mChallengeName;
    public Text mDiffLevel;
    public IndexedSprite mInstrumentIcon;
    /**
     * Created in Initialize only when mSongTitle exists, and null otherwise.
     */
    public TextTickerView mBandNameTicker;
    public TextTickerView mSongTitleTicker;
    public TextTickerView mChallengeNameTicker;
    public Viewport mBandNameViewport;
    public Viewport mSongTitleViewport;
    public Viewport mChallengeNameViewport;
    public Text mBronzeTargetRequirement;
    public Text mSilverTargetRequirement;
    public Text mGoldTargetRequirement;
    public Text mBronzePopularityGain;
    public Text mSilverPopularityGain;
    public Text mGoldPopularityGain;
    public IndexedSprite mBronzeRecordIcon;
    public IndexedSprite mSilverRecordIcon;
    public IndexedSprite mGoldRecordIcon;
    public Text mTotalBronzeAchieved;
    public Text mTotalSilverAchieved;
    public Text mTotalGoldAchieved;
    public Sprite mPopularityIcon;
    public TimeSystem mPlanetTimeSystem;
    public TimeSystem mSurfaceTimeSystem;
    public TimeSystem mSkyStarShineTimeSystem;
    public TimeSystem mBuildingsTimeSystem;
    /**
     * Pool of 15 sprites created in Initialize. Unload walks all of them, while shine targets are
     * drawn only from indexes below mNbSkyStars.
     */
    public IndexedSprite mSkyStars[] = null;
    /**
     * Number of pooled stars in use. OnTime draws shine targets from 0 to this minus one, and
     * Unload detaches the pool only when it is above zero.
     */
    public int mNbSkyStars;
    public FlBitmapMap mSkyStarBitmapMap;
    public Viewport mSkyStarViewport;
    public TimeSystem mSkyStarGoAwayTimeSystem;
    public TimeSystem mSkyStarArriveTimeSystem;
    public IndexedSprite mCityDetailsSprite;
    public TimeSystem mFireworksTimeSystem;
    public IndexedSprite mFireworksIndexedSprite;
    /**
     * Three bitmaps from consecutive entries, indexed 0 to 2 when OnTime starts a burst.
     */
    public FlBitmap mFireworksBitmaps[] = null;
    /**
     * Left bound for the random burst centre. The right bound, 320, is written in OnTime.
     */
    public short mFireworksMinX;
    public short mFireworksMinY;
    public short mFireworksMaxY;
    /**
     * A burst is hidden once the fireworks time system total reaches this value, 120.
     */
    public int mFireworksDuration;
    /**
     * Time since the last burst ended. It grows only while the fireworks system is unregistered
     * and triggers a new burst at 1500.
     */
    public int mTimeElapsedSinceLastFireworks;
    /**
     * Time since the last shine. It is held at zero while the go-away animation is registered and
     * triggers a shine at 1500.
     */
    public int mTimeElapsedSinceLastShine;
    public ProgressionBar mProgressionBar;
}
