/*
 * Runs the vocal gameplay scene on top of GameScene. It loads pitch line, voice carpet, streak
 * banner and touch assets from preloaded packages, and turns the song's gem events into an ordered
 * list of voice cues and claps placed on a scrolling carpet. While mCurrentState is 2 it drives
 * those elements every frame. Key and pen input go through OnKeyDown and OnKeyUp, which test the
 * current voice element and post numbered messages through the event sender's base scene into
 * OnMsg, where hit, miss, sustain, overdrive, context and streak reactions update animations and
 * visibility. GetEntryPoints must run before Initialize, StartGamePlay rewinds what Initialize
 * built, and Unload unregisters the timers Initialize registered.
 */
package ca.lanredex.flight;

/**
 * Owns one pitch line, voice carpet, voice element manager and streak banner. The constructor
 * creates them empty, GetEntryPoints fills their asset fields, and Initialize and StartGamePlay
 * set their runtime state.
 */
public final class VocalGameScene extends GameScene {
    public VoiceElementsManager mVoiceElementsManager;
    public VoiceStreakFeedbackBanner mVoiceStreakFeedbackBanner;
    public PitchLine           mPitchLine;
    public VoiceCarpet         mVoiceCarpet;
    public boolean             mVoiceMuted;
    /**
     * Holds two bitmaps taken from entry points 1 and 2 of the touch package in GetEntryPoints. It
     * is null before that call and set back to null by Unload.
     */
    public FlBitmap[]          mTouchBitmaps = null;

    /**
     * Creates the helper objects up front so that GetEntryPoints can write asset references
     * straight into their fields. The inherited intro/outro animator is replaced with the vocal
     * variant.
     */
    public VocalGameScene(int id, int packageId) {
        super(id, packageId);
        mPitchLine = new PitchLine();
        mVoiceCarpet = new VoiceCarpet();
        mVoiceElementsManager = new VoiceElementsManager();
        mVoiceStreakFeedbackBanner = new VoiceStreakFeedbackBanner();
        mIntroOutroAnimator = new VocalGameSceneIntroOutroAnimator();
    }

    /**
     * Resolves assets by numeric entry point index inside preloaded packages. Each index must
     * match the package layout, so shifting one number hands a different asset, or an asset of
     * another type, to the field.
     */
    public final void GetEntryPoints() {
        super.GetEntryPoints();

        PitchLine pl = this.mPitchLine;
        Package pkg;
        
        pkg = StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2359368);
        pl.mClapExplosionTimerSequence = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimerSequence(pkg, 11);
        pl.mClapZoneSprite = StaticHost0.ca_lanredex_flight_EntryPoint_GetSprite(pkg, 3);
        pl.mVoiceCueTrailExplosionBitmapMap = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap(pkg, 21);
        pl.mVoiceCueTrailExplosionNormalBmp = StaticHost0.ca_lanredex_flight_EntryPoint_GetRepalettizedBitmap(pkg, 22);
        pl.mVoiceCueTrailExplosionODBmp = StaticHost0.ca_lanredex_flight_EntryPoint_GetRepalettizedBitmap(pkg, 23);
        pl.mPitchLineCueViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(pkg, 24);
        pl.mPitchLineClapViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(pkg, 25);
        // The cue viewport starts visible and the clap viewport hidden. Initialize hides the cue
        // viewport again, and StartGamePlay sets the final visibility from the pitch line context.
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, pl.mPitchLineCueViewport);
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, pl.mPitchLineClapViewport); //initially, pitchline is in cue context
        pl.mPitchLineNormalBitmap = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmap(pkg, 12);
        pl.mPitchLineNormalPressBitmap = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmap(pkg, 13);
        pl.mPitchLineWrongBitmap = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmap(pkg, 14);
        StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmap(pkg, 15);
        pl.mPitchLineClapsBitmap = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmap(pkg, 16);
        pl.mPitchLineClapsPressBitmap = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmap(pkg, 17);
        
        // Tip explosions are stored as [player][tier], and their entry ids interleave the two
        // players inside each tier. Tier 0 uses 5 and 6, tier 1 uses 7 and 8, and tier 2 uses 9
        // and 10. The PitchLine arrays must already hold at least 2 by 3 tip slots and 3 sprite
        // and trail slots.
        final int kNumTiers = 3;
        final int kNumPlayers = 2;
        int player;
        int i;
        for (i = 0; i < kNumTiers; i++)
        {
            for (player = 0; player < kNumPlayers; player++)
            {
                pl.mTipExplosionTimeSystems[player][i] = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(pkg, 5 + (i * kNumPlayers + player));
            }
            // Lane sprites come from entry points 0 to 2 and trail explosion sequences from 18 to
            // 20, one per tier index.
            pl.mCuesTrackSprites[i] = StaticHost0.ca_lanredex_flight_EntryPoint_GetSprite(pkg, 0 + i);
            pl.mTrailExplosionTimerSequences[i] = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimerSequence(pkg, 18 + i);
        }
        
        VoiceCarpet vc = this.mVoiceCarpet;
        // The carpet assets come from a second package. Its overdrive timer sequence is entry 0,
        // the normal bar bitmap map is entry 7, and the overdrive bar map is entry 8. OnMsg case
        // 25 swaps the bars between these two maps.
        vc.mVoiceCarpetODTimerSequence = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimerSequence(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2392137), 0);
        vc.mVoiceCarpetBarsBMM = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2392137), 7);
        vc.mVoiceCarpetBarsODBMM = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2392137), 8);
        
        // Bar sprites live at entry points 1 to 6 of the carpet package and fill array slots 0 to
        // 5. Initialize, StartGamePlay and OnMsg all loop exactly six times over this array.
        int numCarpetBars = 6; 
        vc.mVoiceCarperBarsISprite = new IndexedSprite[numCarpetBars];
        for (int j = 0; j < vc.mVoiceCarperBarsISprite.length; j++)
        {
            vc.mVoiceCarperBarsISprite[j] = null;
        }
        for (i = 0; i < numCarpetBars; i++)
        {
            vc.mVoiceCarperBarsISprite[i] = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2392137), 1 + i);
        }
        
        // The element viewport is entry 3 of the scene's own package, fetched as a generic entry
        // point and cast. Every VoiceCue and VoiceClap built in Initialize is given it as its
        // owning viewport.
        this.mVoiceElementsManager.mVoiceElementsViewport = (Viewport) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(3, this.mPackage);
        
        this.mVoiceStreakFeedbackBanner.mBannerText = StaticHost0.ca_lanredex_flight_EntryPoint_GetText(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2490444), 0);
        
        int x;
        int y;
        int w;
        int h;
        i = 0;
        // Reads three touch rectangles, each stored as four consecutive Integer entries in x, y,
        // width, height order. Zone 0 reads 13 to 16, zone 1 reads 17 to 20 and zone 2 reads 21 to
        // 24. Values are narrowed to short, so numbers outside the short range wrap around.
        while (i < 3) {
            x = ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(13 + i * 4, this.mPackage)).intValue();
            y = ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(14 + i * 4, this.mPackage)).intValue();
            w = ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(15 + i * 4, this.mPackage)).intValue();
            h = ((Integer) StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB(16 + i * 4, this.mPackage)).intValue();
            StaticHost0.ca_lanredex_flight_GameScene_InitializeTSPenRect_SB(i, (short) x, (short) y, (short) w, (short) h, this);
            i++;
        }
        
        this.mTouchBitmaps = new FlBitmap[2];
        // The touch viewport is entry 0 of the touch package, and its two bitmaps follow at
        // entries 1 and 2.
        this.mTouchComponentsViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2621520), 0);
        for (i = 0; i < 2; i++) {
          this.mTouchBitmaps[i] = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmap(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2621520), i + 1);
        }
        // Attaches the touch viewport to the animated background's inner viewport, then sets its
        // top-left corner to (16, 101).
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(GetAnimatedBackgroundViewport().m_pViewport, this.mTouchComponentsViewport);
        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short) 16, (short) 101, this.mTouchComponentsViewport);
    }

    /**
     * Depends on GetEntryPoints having filled the timers, sprites and viewports it dereferences.
     * The vocal animations are registered and paused first, then super.Initialize runs, and only
     * after that is mSongData read to build the voice elements and carpet positions.
     */
    public final void Initialize() {
        PitchLine pl = this.mPitchLine;

        //pitchline vocals anims elements init
        StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(pl.mClapExplosionTimerSequence);
        // Each registered timer is parked at time 0 and paused. It stays frozen until a hit or
        // overdrive message in OnMsg unpauses and restarts it.
        pl.mClapExplosionTimerSequence.mTotalTime = 0;
        pl.mClapExplosionTimerSequence.mPaused = true;
        int numTracks = 3;
        int numPlayers = 2;
        int player;
        int i;
        for (i = 0; i < numTracks; i++)
        {
            for (player = 0; player < numPlayers; player++)
            {
                StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(pl.mTipExplosionTimeSystems[player][i]);
                pl.mTipExplosionTimeSystems[player][i].mTotalTime = 0;
                pl.mTipExplosionTimeSystems[player][i].mPaused = true;
            }
            StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(pl.mTrailExplosionTimerSequences[i]);
            pl.mTrailExplosionTimerSequences[i].mTotalTime = 0;
            pl.mTrailExplosionTimerSequences[i].mPaused = true;
        }
        
        // Hides the cue viewport while the scene is not yet playing. StartGamePlay later shows
        // exactly one of the two pitch line viewports, chosen by mPitchLineContext.
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, pl.mPitchLineCueViewport);
        
        // The child count is re-read on every pass, and each clap child is hidden on its own as
        // well as through its parent viewport.
        for (i = 0; i < StaticHost0.ca_lanredex_flight_Viewport_GetChildCount_SB(pl.mPitchLineClapViewport); i++) {
            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(i, pl.mPitchLineClapViewport));
        }
        
        //pitchline voice carpet anims elements init
        VoiceCarpet vc = this.mVoiceCarpet;
        StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(vc.mVoiceCarpetODTimerSequence);
        vc.mVoiceCarpetODTimerSequence.mTotalTime = 0;
        vc.mVoiceCarpetODTimerSequence.mPaused = true;
        
        int numCarpetBars = 6;
        for (i = 0; i < numCarpetBars; i++)
        {
            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, vc.mVoiceCarperBarsISprite[i]);
        }
        
        // Elements and the frame loop post their messages through this sender. OnTime and
        // OnKeyDown both call mEventSender.mBaseScene.OnMsg, so the sender must be set before play
        // starts.
        this.mVoiceElementsManager.mEventSender = mGameplayEventSender;
        
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, this.mVoiceStreakFeedbackBanner.mBannerText);
        
        // Holds one sustain deadline per pitch line lane 0 to 2. OnMsg case 1 sets a deadline and
        // case 2 advances it.
        mSustainedNoteUpdateTime = new int[3];
        
        int numTempos;
        super.Initialize();
        
        VoiceElementsManager vm = this.mVoiceElementsManager;
        SongData sd = this.mSongData;
        RBArray_TempoEvent tempos = sd.mTempos;
        
        // Entry k of the array is the carpet position at which tempo k begins. Entry 0 is 0, and
        // each later entry adds 20 units for every sixteenth note that passed since the previous
        // tempo, using the previous tempo's sixteenth length. For example, a quarter note of 500
        // gives a sixteenth of 125, and a next tempo 2000 later adds 20*2000/125 = 320. The
        // multiplication happens before the integer division.
        numTempos = tempos.mVector.size();
        vm.mCumulatedCarpetPosOnTempoChanges = new int[numTempos];
        for (i = 0; i < vm.mCumulatedCarpetPosOnTempoChanges.length; i++)
        {
            vm.mCumulatedCarpetPosOnTempoChanges[i] = 0;
        }
        // With zero or one tempo event this loop does not run, and the array stays empty or holds
        // only the initial 0.
        for (i = 1; i < tempos.mVector.size(); i++)
        {
            TempoEvent tempo = (TempoEvent) tempos.mVector.elementAt(i);
            TempoEvent prevTempo = (TempoEvent) tempos.mVector.elementAt((i - 1));
            int timeSinceLastTempo = (tempo.mStartTime - prevTempo.mStartTime);
            int carpetPosSinceLastTempo = 20 * timeSinceLastTempo / (StaticHost0.ca_lanredex_flight_SongData_Get4thNoteDuration_SB(prevTempo.mStartTime, sd) / 4);
            vm.mCumulatedCarpetPosOnTempoChanges[i] = carpetPosSinceLastTempo + vm.mCumulatedCarpetPosOnTempoChanges[(i - 1)];
        }
        
        RBArray_GemEvent gems = sd.mGems;
        // Exactly one element is added per gem, in gem order, so element index i always matches
        // gem index i. The elementAt(i) calls at the end of the loop and the ordered scans in
        // OnTime both rely on this.
        vm.mVoiceElements = new RBArray_VoiceElement(gems.mVector.size());
        int carpetPos;
        // Caches the sixteenth length so that ComputeScrollSpeed runs only when it changes between
        // consecutive gems. The starting value -1 forces a computation for the first gem.
        int lastDrumfill_16thNote_Duration = -1;
        int voiceScrollSpeed = 0;
        int gemLength;
        for (i = 0; i < gems.mVector.size(); i++)
        {
            VocalGemEvent gem = (VocalGemEvent) (GemEvent) gems.mVector.elementAt(i);
            int gemLocationOnScreen = gem.mStartTime;
            gemLength = gem.GetLength();
            // event 96 marks a clap; anything else is a vocal cue
            int isClapOrVocalCue = (gem.mEvent == 96) ? 1 : 0;
            // The flag is inverted here, so nonzero now means a vocal cue and zero means a clap.
            // Event 96 becomes 1 and then 0 and takes the clap branch; any other event ends as 1
            // and builds a VoiceCue.
            isClapOrVocalCue = (isClapOrVocalCue == 0) ? 1 : 0;
            // Each element records whether its gem starts inside an overdrive interval. OnMsg
            // reads this flag back as mIsOverdrive to pick the overdrive visuals.
            boolean isVocalInSoloOD = StaticHost0.ca_lanredex_flight_SongData_IsInOverdriveInterval_SB(gem.mStartTime, sd);
            int currentDrumfill_16thNote_Duration = StaticHost0.ca_lanredex_flight_SongData_Get4thNoteDuration_SB(gemLocationOnScreen, sd) / 4;
            if (lastDrumfill_16thNote_Duration != currentDrumfill_16thNote_Duration)
            {
                lastDrumfill_16thNote_Duration = StaticHost0.ca_lanredex_flight_SongData_Get4thNoteDuration_SB(gemLocationOnScreen, sd) / 4;
                voiceScrollSpeed = StaticHost0.ca_lanredex_flight_VoiceElementsManager_ComputeScrollSpeed_SB$5842d9c0(lastDrumfill_16thNote_Duration);
            }
            // The gem start's carpet position is computed from the current scroll speed, the gem
            // time, and the start time and index of the tempo segment that contains it.
            carpetPos = StaticHost0.ca_lanredex_flight_VoiceElementsManager_ComputeCarpetPos_SB(voiceScrollSpeed, gemLocationOnScreen, StaticHost0.ca_lanredex_flight_SongData_GetTempoStartTime_SB(gemLocationOnScreen, sd), StaticHost0.ca_lanredex_flight_SongData_GetIndexOfLastTempoEvent_SB(gemLocationOnScreen, sd), vm);
            if (isClapOrVocalCue != 0)
            {
                int trailEndTime = gemLocationOnScreen + gemLength;
                // The trail end is measured with the tempo that is active at the end time. A trail
                // that crosses a tempo change therefore uses the later segment's scroll speed for
                // its far end.
                int carpetEndPos = StaticHost0.ca_lanredex_flight_VoiceElementsManager_ComputeCarpetPos_SB(StaticHost0.ca_lanredex_flight_VoiceElementsManager_ComputeScrollSpeed_SB$5842d9c0(StaticHost0.ca_lanredex_flight_SongData_Get4thNoteDuration_SB(trailEndTime, sd) / 4), trailEndTime, StaticHost0.ca_lanredex_flight_SongData_GetTempoStartTime_SB(trailEndTime, sd), StaticHost0.ca_lanredex_flight_SongData_GetIndexOfLastTempoEvent_SB(trailEndTime, sd), vm);
                int cueTrailSize = carpetEndPos - carpetPos;
                // Gems no longer than one sixteenth get no trail. With a sixteenth of 125, a gem
                // of length 125 gets a trail of 0, while length 126 keeps carpetEndPos -
                // carpetPos.
                if (gemLength <= StaticHost0.ca_lanredex_flight_SongData_Get4thNoteDuration_SB(gemLocationOnScreen, sd) / 4)
                {
                    cueTrailSize = 0;
                }
                
                RBArray_VoiceElement voiceCues = vm.mVoiceElements;
                Viewport owningViewport = vm.mVoiceElementsViewport;
                VoiceCue voiceCue = new VoiceCue(gem, carpetPos, isVocalInSoloOD, cueTrailSize, owningViewport);
                voiceCues.mVector.addElement(voiceCue);
            }
            else
            {
                RBArray_VoiceElement voiceClaps = vm.mVoiceElements;
                Viewport owningViewport = vm.mVoiceElementsViewport;
                VoiceClap clap = new VoiceClap(gem, carpetPos, isVocalInSoloOD, owningViewport);
                voiceClaps.mVector.addElement(clap);
            }
            ((VoiceElement) vm.mVoiceElements.mVector.elementAt(i)).Initialize();
            ((VoiceElement) vm.mVoiceElements.mVector.elementAt(i)).GetEntryPoints();
        }
        
        // Runs the context check once on the freshly built list, before any element has been
        // played.
        StaticHost0.ca_lanredex_flight_VoiceElementsManager_MonitorContextChange_SB(vm);
        
        // Children 0, 1 and 2 of viewport 1 in this package are the start tip, end tip and trail
        // pattern. Both tips are forced to a vertical flip and invalidated only when their flag
        // actually changes. All three are then bottom-aligned in the viewport, with the trail one
        // pixel lower.
        Package vocalCuesPkg = StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2326599);
        Viewport vocalCuesViewport = StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(vocalCuesPkg, 1);
        boolean isTipFlipped = true;
        Sprite cueStartTip = (Sprite) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, vocalCuesViewport);
        Sprite cueEndTip = (Sprite) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(1, vocalCuesViewport);
        Text trailPattern = (Text) StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(2, vocalCuesViewport);
        if (cueStartTip.mFlipY != isTipFlipped)
        {
            cueStartTip.mFlipY = true;
            StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(cueStartTip);
        }
        if (cueEndTip.mFlipY != isTipFlipped)
        {
            cueEndTip.mFlipY = true;
            StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(cueEndTip);
        }
        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(cueStartTip.mRect_left, (short) (vocalCuesViewport.mRect_height - cueStartTip.mRect_height), cueStartTip);
        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(cueEndTip.mRect_left, (short) (vocalCuesViewport.mRect_height - cueEndTip.mRect_height), cueEndTip);
        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB(trailPattern.mRect_left, (short) (vocalCuesViewport.mRect_height - trailPattern.mRect_height + 1), trailPattern);
        // OnMsg has no case for message 19, so this call only reaches the base handler.
        OnMsg(null, 19, 0);
        
        // Hides the HUD until play starts; StartGamePlay shows these again. Entries 24 and 25 of
        // that package are the same cue and clap viewports that GetEntryPoints stored on the pitch
        // line.
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, GetCrowdMeterViewport());
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, GetStreakMeterWheelViewport());
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, GetStreakMeterBoxViewport());
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, GetScoreViewport());
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, GetStarRatingViewport());
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2359368), 24));
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(2359368), 25));
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, GetAnimatedBackgroundViewport());
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, GetOverdriveMeterViewport());
        // Entry 11 of the scene package is hidden here and is not shown again by StartGamePlay.
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(this.mPackage, 11));
        
        // In a multiple player session, selection entry 2 of the scene package is hidden as well.
        if (StaticHost0.ca_lanredex_flight_RBSession_IsMutiplePlayerSession_SB$64264d9c())
        {
            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, StaticHost0.ca_lanredex_flight_EntryPoint_GetSelection(this.mPackage, 2));
        }
    }

    public final void Load() {
        super.Load();
    }

    /**
     * Rewinds the scene for a fresh play. It clears the sustain deadlines, shows the HUD, resets
     * every voice element, and puts the manager back into its "no current element" state.
     */
    public final void StartGamePlay() {
        int i;
        super.StartGamePlay();
        for (i = 0; i < 3; i++)
        {
            this.mSustainedNoteUpdateTime[i] = 0;
        }
        
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, GetCrowdMeterViewport());
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, GetStreakMeterWheelViewport());
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, GetStreakMeterBoxViewport());
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, GetScoreViewport());
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, GetAnimatedBackgroundViewport());
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, GetStarRatingViewport());
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, GetOverdriveMeterViewport());
        
        VoiceElementsManager vm = this.mVoiceElementsManager;
        vm.mVoiceElementsScrollSpeed = 0;
        // A value of -1 forces OnTime to recompute the scroll speed on its first frame. Both
        // indices at -1 make the first search start at element 0, because the search begins at
        // mLastCurrentVoiceElementIdx + 1.
        vm.m16thNoteDuration = -1;
        vm.mLastCurrentVoiceElementIdx = -1;
        vm.mCurrentVoiceElementIdx = -1;
        for (i = 0; i < vm.mVoiceElements.mVector.size(); i++)
        {
            ((VoiceElement) vm.mVoiceElements.mVector.elementAt(i)).Reset();
        }
        
        StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(vm.mVoiceElementsViewport);
        
        StaticHost0.ca_lanredex_flight_VoiceElementsManager_MonitorContextChange_SB(vm);
        
        PitchLine pl = this.mPitchLine;
        // Context 0 shows the cue viewport and any other value shows the clap viewport, so exactly
        // one of them is visible. The clap children follow the clap viewport's visibility.
        boolean isClapContext = (pl.mPitchLineContext != 0);
        Viewport vp = pl.mPitchLineCueViewport;
        boolean p1WantedPermuted = !isClapContext;
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(p1WantedPermuted, vp);
        
        vp = pl.mPitchLineClapViewport;
        p1WantedPermuted = isClapContext;
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(p1WantedPermuted, vp);
        
        for (i = 0; i < StaticHost0.ca_lanredex_flight_Viewport_GetChildCount_SB(pl.mPitchLineClapViewport); i++)
        {
            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(isClapContext, StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(i, pl.mPitchLineClapViewport));
        }
        
        VoiceCarpet vc = this.mVoiceCarpet;
        int numCarpetBars = 6;
        for (i = 0; i < numCarpetBars; i++)
        {
            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, vc.mVoiceCarperBarsISprite[i]);
        }
        
        // When cheat slot 28 is active, all 16 media channels are muted and the voice is then
        // unmuted. mGracePeriod is false only for the duration of that MuteVoice call and is left
        // true afterwards, whatever its earlier value.
        if (((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[28].IsActivated())
        {
            MediaPlayer pMediaPlayer = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer;
            for (int channel = 0; channel < 16; channel++)
            {
                StaticHost0.ca_lanredex_flight_MediaPlayer_MuteChannel_SB(true, channel, pMediaPlayer);
            }
            mGracePeriod = false;
            StaticHost0.ca_lanredex_flight_VocalGameScene_MuteVoice_SB(false, this);
            mGracePeriod = true;
        }
    }

    /**
     * After base song-over handling, the carpet overdrive look is ended with the same helper that
     * message 26 uses.
     */
    public final void OnSongOver(boolean hasFailed) {
        super.OnSongOver(hasFailed);
        StaticHost0.ca_lanredex_flight_VoiceCarpet_OnOverdriveEnd_SB(this.mVoiceCarpet);
    }

    /**
     * Unregisters from the application time system each timer that Initialize registered, skipping
     * any that are null. It then drops the scene's references and calls super.Unload last.
     */
    public final void Unload() {

        PitchLine pl = this.mPitchLine;
        int player;

        if (pl.mClapExplosionTimerSequence != null)
        {
            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(pl.mClapExplosionTimerSequence);
        }
        for (int i = 0; i < 3; i++)
        {
            for (player = 0; player < 2; player++)
            {
                if (pl.mTipExplosionTimeSystems[player][i] != null)
                {
                    StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(pl.mTipExplosionTimeSystems[player][i]);
                }
            }
            if (pl.mTrailExplosionTimerSequences[i] != null)
            {
                StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(pl.mTrailExplosionTimerSequences[i]);
            }
        }
        
        VoiceCarpet vc = this.mVoiceCarpet;
        if (vc.mVoiceCarpetODTimerSequence != null)
        {
            StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(vc.mVoiceCarpetODTimerSequence);
            vc.mVoiceCarperBarsISprite = null;
        }
        
        VoiceElementsManager vm = this.mVoiceElementsManager;
        vm.mEventSender =  null;
        vm.mCumulatedCarpetPosOnTempoChanges = null;
        if (vm.mVoiceElements != null)
        {
            // Empties the element vector before dropping it, so any other holder of that vector
            // also sees it empty.
            vm.mVoiceElements.mVector.removeAllElements();
            vm.mVoiceElements = null;
        }
        
        this.mVoiceStreakFeedbackBanner.mBannerText = null;
        
        this.mTouchBitmaps[0] = null;
        this.mTouchBitmaps[1] = null;
        this.mTouchBitmaps = null;
        
        super.Unload();
    }

    /**
     * Handles vocal message ids and passes the rest on. Only case 29 sets isConsumed, so every
     * other id, handled or not, also reaches super.OnMsg, and the base result decides the return
     * value. For id 29 the base handler is skipped and the result is always true.
     */
    public final boolean OnMsg(Component sender, int gameplayEventId, int gameplayEventIdxInArray) {
        boolean isConsumed = false;
        switch (gameplayEventId)
        {
            case 1:
            {
                // The third argument here is the index of the voice element that was hit, and both
                // the lane and the target time are read from that element.
                int voiceTrack = StaticHost0.ca_lanredex_flight_VoiceElementsManager_GetVoiceElementTargetTrack_SB(gameplayEventIdxInArray, this.mVoiceElementsManager);
                int hitMsTime = StaticHost0.ca_lanredex_flight_VoiceElementsManager_GetVoiceElementTargetMsTime_SB(gameplayEventIdxInArray, this.mVoiceElementsManager);
                // vocal tracks 124..126 map to pitch line lanes 0..2
                int voiceTrackInNativeTrackOffset;
                switch (voiceTrack)
                {
                    case 124:
                        voiceTrackInNativeTrackOffset = 0;
                        break;
                    case 125:
                        voiceTrackInNativeTrackOffset = 1;
                        break;
                    case 126:
                        voiceTrackInNativeTrackOffset = 2;
                        break;
                    default:
                        voiceTrackInNativeTrackOffset = 0;
                        break;
                }
                boolean isVoiceCue = !((VoiceElement) this.mVoiceElementsManager.mVoiceElements.mVector.elementAt(gameplayEventIdxInArray)).IsVoiceClap();
                boolean hasTransitionedToOverdrive = ((VoiceElement) this.mVoiceElementsManager.mVoiceElements.mVector.elementAt(gameplayEventIdxInArray)).mIsOverdrive;
                boolean isSustainable = ((VoiceElement) this.mVoiceElementsManager.mVoiceElements.mVector.elementAt(gameplayEventIdxInArray)).IsSustainable();
                // Hit type 0 is a normal cue, 1 a cue in overdrive, and 2 a clap.
                int hitType = isVoiceCue ? (hasTransitionedToOverdrive ? 1 : 0) : 2;
                StaticHost0.ca_lanredex_flight_HitListener_Update_SB(hitType, this.mHitListener);
                // Schedules the first sustain tick one sixteenth after the hit time. For example,
                // a hit at 1000 with a sixteenth of 125 gives 1125. Case 2 then pushes the
                // deadline forward.
                this.mSustainedNoteUpdateTime[voiceTrackInNativeTrackOffset] = hitMsTime + StaticHost0.ca_lanredex_flight_SongData_Get4thNoteDuration_SB(this.mPlayTotalTime, this.mSongData) / 4;
                StaticHost0.ca_lanredex_flight_OverdriveIntervalMonitor_MonitorIntervals_SB(hitMsTime, 0, this.mOverdriveIntervalMonitor);
                PitchLine pl = this.mPitchLine;
                // In cue context, the hit lane shows its pressed bitmap and a tip explosion plays.
                // In clap context, the clap zone shows its pressed bitmap and the clap explosion
                // restarts from time 0.
                if (pl.mPitchLineContext == 0)
                {
                    StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(pl.mPitchLineNormalPressBitmap, pl.mCuesTrackSprites[voiceTrackInNativeTrackOffset]);
                    // stop the other tip explosion, then restart the one matching the overdrive state
                    TimeSystem vocalCuesAnim = pl.mTipExplosionTimeSystems[hasTransitionedToOverdrive ? 0 : 1][voiceTrackInNativeTrackOffset];
                    vocalCuesAnim.mTotalTime = 0;
                    vocalCuesAnim.mPaused = true;
                    pl.mTipExplosionTimeSystems[(hasTransitionedToOverdrive ? 1 : 0)][voiceTrackInNativeTrackOffset].mPaused = false;
                    pl.mTipExplosionTimeSystems[(hasTransitionedToOverdrive ? 1 : 0)][voiceTrackInNativeTrackOffset].mTotalTime = 0;
                    pl.mTipExplosionTimeSystems[(hasTransitionedToOverdrive ? 1 : 0)][voiceTrackInNativeTrackOffset].OnTime(0, 0);
                }
                else if (pl.mPitchLineContext == 1)
                {
                    StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(pl.mPitchLineClapsPressBitmap, pl.mClapZoneSprite);
                    pl.mClapExplosionTimerSequence.mPaused = false;
                    pl.mClapExplosionTimerSequence.mTotalTime = 0;
                    pl.mClapExplosionTimerSequence.OnTime(0, 0);
                }
                if (isSustainable)
                {
                    PitchLine trailPitchLine = this.mPitchLine;
                    // The trail explosion's bitmap map takes the overdrive or the normal reference
                    // bitmap before the lane's trail sequence restarts, so the trail matches the
                    // element's overdrive state.
                    trailPitchLine.mVoiceCueTrailExplosionBitmapMap.mReferenceBitmap = hasTransitionedToOverdrive ? trailPitchLine.mVoiceCueTrailExplosionODBmp : trailPitchLine.mVoiceCueTrailExplosionNormalBmp;
                    trailPitchLine.mTrailExplosionTimerSequences[voiceTrackInNativeTrackOffset].mPaused = false;
                    trailPitchLine.mTrailExplosionTimerSequences[voiceTrackInNativeTrackOffset].mTotalTime = 0;
                    trailPitchLine.mTrailExplosionTimerSequences[voiceTrackInNativeTrackOffset].OnTime(0, 0);
                }
                // After a hit, the grace period is checked and the voice is unmuted.
                StaticHost0.ca_lanredex_flight_VocalGameScene_CheckGracePeriod_SB(this);
                StaticHost0.ca_lanredex_flight_VocalGameScene_MuteVoice_SB(false, this);
                break;
            }
            case 4:
            {
                // Message 4 comes from OnKeyDown when a press matches nothing. It checks the grace
                // period, mutes the voice, and reports mode 1 to the overdrive monitor at the
                // current play time.
                StaticHost0.ca_lanredex_flight_VocalGameScene_CheckGracePeriod_SB(this);
                StaticHost0.ca_lanredex_flight_VocalGameScene_MuteVoice_SB(true, this);
                StaticHost0.ca_lanredex_flight_OverdriveIntervalMonitor_MonitorIntervals_SB(this.mPlayTotalTime, 1, this.mOverdriveIntervalMonitor);
                break;
            }
            case 2:
            {
                // Message 2 is posted every frame by OnTime while the current element is in state
                // 1. The lane comes from that element's target track.
                int voiceTrack = StaticHost0.ca_lanredex_flight_VoiceElementsManager_GetVoiceElementTargetTrack_SB(gameplayEventIdxInArray, this.mVoiceElementsManager);
                int voiceTrackInNativeTrackOffset;
                switch (voiceTrack)
                {
                    case 124:
                        voiceTrackInNativeTrackOffset = 0;
                        break;
                    case 125:
                        voiceTrackInNativeTrackOffset = 1;
                        break;
                    case 126:
                        voiceTrackInNativeTrackOffset = 2;
                        break;
                    default:
                        voiceTrackInNativeTrackOffset = 0;
                        break;
                }
                // At most one sustain score update (type 3) happens per call. The deadline
                // advances from its previous value rather than from now. With a deadline of 1125,
                // a sixteenth of 125 and a play time of 1400, the frames score at 1125, then 1250,
                // then 1375, and stop once the deadline reaches 1500.
                if (this.mPlayTotalTime > this.mSustainedNoteUpdateTime[voiceTrackInNativeTrackOffset])
                {
                    this.mSustainedNoteUpdateTime[voiceTrackInNativeTrackOffset] = this.mSustainedNoteUpdateTime[voiceTrackInNativeTrackOffset] + StaticHost0.ca_lanredex_flight_SongData_Get4thNoteDuration_SB(this.mPlayTotalTime, this.mSongData) / 4;
                    HitListener hitListenerClone = this.mHitListener;
                    StaticHost0.ca_lanredex_flight_HitListener_Update_SB(3, hitListenerClone);
                }
                break;
            }
            case 5:
            {
                // Message 5 is posted by OnTime for element state 3. It records hit type 7,
                // reports mode 2 to the overdrive monitor at the element's target time, and mutes
                // the voice.
                int hitMsTime = StaticHost0.ca_lanredex_flight_VoiceElementsManager_GetVoiceElementTargetMsTime_SB(gameplayEventIdxInArray, this.mVoiceElementsManager);
                StaticHost0.ca_lanredex_flight_HitListener_Update_SB(7, this.mHitListener);
                StaticHost0.ca_lanredex_flight_OverdriveIntervalMonitor_MonitorIntervals_SB(hitMsTime, 2, this.mOverdriveIntervalMonitor);
                StaticHost0.ca_lanredex_flight_VocalGameScene_CheckGracePeriod_SB(this);
                StaticHost0.ca_lanredex_flight_VocalGameScene_MuteVoice_SB(true, this);
                break;
            }
            case 7:
            {
                // Message 7 is posted by OnTime for element state 4. It stops the trail explosion
                // for the element's raw target track, the same kind of value OnKeyUp passes.
                StaticHost0.ca_lanredex_flight_PitchLine_StopTrailExplosion_SB(StaticHost0.ca_lanredex_flight_VoiceElementsManager_GetVoiceElementTargetTrack_SB(gameplayEventIdxInArray, this.mVoiceElementsManager), this.mPitchLine);
                break;
            }
            case 25:
            {
                // Starts the carpet's overdrive animation from time 0 and points every bar at the
                // overdrive bitmap map.
                VoiceCarpet vc = this.mVoiceCarpet;
                vc.mVoiceCarpetODTimerSequence.mPaused = false;
                vc.mVoiceCarpetODTimerSequence.mTotalTime = 0;
                vc.mVoiceCarpetODTimerSequence.OnTime(0, 0);
                int numCarpetBars = 6;
                int i;
                for (i = 0; i < numCarpetBars; i++)
                {
                    IndexedSprite carpetBar = vc.mVoiceCarperBarsISprite[i];
                    carpetBar.mBmpMap = vc.mVoiceCarpetBarsODBMM;
                    
                    // Setting the same frame again makes each bar pick up its image from the newly
                    // assigned map.
                    int sameFrameIdx = carpetBar.mCurrentFrame;
                    StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(sameFrameIdx, carpetBar);
                }
                break;
            }
            case 26:
            {
                StaticHost0.ca_lanredex_flight_VoiceCarpet_OnOverdriveEnd_SB(this.mVoiceCarpet);
                break;
            }
            case 28:
            {
                // Clears the overdrive flag on elements, starting at the last current one and
                // moving forward, until an element starts after the time carried in the index
                // argument.
                boolean isOverdrive = false;
                VoiceElementsManager vm = this.mVoiceElementsManager;
                int i;
                for (i = vm.mLastCurrentVoiceElementIdx; i < vm.mVoiceElements.mVector.size(); i++)
                {
                    VoiceElement ve = (VoiceElement) vm.mVoiceElements.mVector.elementAt(i);
                    if (ve.mGemEvent.mStartTime > gameplayEventIdxInArray) // gameplayEventIdxInArray is actually the start time stamp for all Voice/Claps
                    {
                        break;
                    }
                    ve.mIsOverdrive = isOverdrive;
                }
                break;
            }
            case 29:
            {
                // The argument is a player index. Player 1 switches the pitch line to clap context
                // and player 0 switches it back to cue context; any other combination leaves the
                // context unchanged. Touch children 0 and 2 are visible for any player other than
                // 1.
                int playerIdx = gameplayEventIdxInArray;
                Component touchVp = null;
                Component permutedTouchVp = null;
                if (playerIdx == 1)
                {
                    touchVp = StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, this.mTouchComponentsViewport);
                    permutedTouchVp = StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(2, this.mTouchComponentsViewport);
                }
                else
                {
                    touchVp = StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(0, this.mTouchComponentsViewport);
                    permutedTouchVp = StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(2, this.mTouchComponentsViewport);
                }
                StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(playerIdx != 1, touchVp);
                StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(playerIdx != 1, permutedTouchVp);
                PitchLine pl = this.mPitchLine;
                int selectionChange = 0;
                if (pl.mPitchLineContext == 0 && playerIdx == 1)
                {
                    selectionChange = 1;
                }
                else if (pl.mPitchLineContext == 1 && playerIdx == 0)
                {
                    selectionChange = 2;
                }
                // Both context branches end by resetting every lane sprite and the clap zone to
                // their idle bitmaps, so a pressed look carried over from the old context is
                // cleared.
                if (selectionChange == 1)
                {
                    // going to clap context (from vocal)
                    pl.mPitchLineContext = 1;
                    boolean isClapContext = (pl.mPitchLineContext != 0);
                    Viewport vp = pl.mPitchLineCueViewport;
                    boolean p1WantedPermuted = !isClapContext;
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(p1WantedPermuted, vp);
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(isClapContext, pl.mPitchLineClapViewport);
                    int i;
                    for (i = 0; i < StaticHost0.ca_lanredex_flight_Viewport_GetChildCount_SB(pl.mPitchLineClapViewport); i++)
                    {
                        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(isClapContext, StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(i, pl.mPitchLineClapViewport));
                    }
                    for (i = 0; i < 3; i++)
                    {
                        StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(pl.mPitchLineNormalBitmap, pl.mCuesTrackSprites[i]);
                    }
                    StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(pl.mPitchLineClapsBitmap, pl.mClapZoneSprite);
                }
                else if (selectionChange == 2)
                {
                    pl.mPitchLineContext = 0;
                    boolean isClapContext = (pl.mPitchLineContext != 0);
                    Viewport vp = pl.mPitchLineCueViewport;
                    boolean p1WantedPermuted = !isClapContext;
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(p1WantedPermuted, vp);
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(isClapContext, pl.mPitchLineClapViewport);
                    int i;
                    for (i = 0; i < StaticHost0.ca_lanredex_flight_Viewport_GetChildCount_SB(pl.mPitchLineClapViewport); i++)
                    {
                        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(isClapContext, StaticHost0.ca_lanredex_flight_Viewport_GetChild_SB(i, pl.mPitchLineClapViewport));
                    }
                    for (i = 0; i < 3; i++)
                    {
                        StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(pl.mPitchLineNormalBitmap, pl.mCuesTrackSprites[i]);
                    }
                    StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(pl.mPitchLineClapsBitmap, pl.mClapZoneSprite);
                }
                isConsumed = true;
                break;
            }
            case 15:
            case 17:
            {
                VoiceStreakFeedbackBanner vsfb = this.mVoiceStreakFeedbackBanner;
                int streakIdx = -1;
                // Only exact streak counts show the banner: 10, 20 and 30 select text entries 12,
                // 13 and 14. A count of 25 leaves the banner as it was.
                switch (this.mHitListener.mCurrentConsecutiveHits)
                {
                    case 10:
                        streakIdx = 0;
                        break;
                    case 20:
                        streakIdx = 1;
                        break;
                    case 30:
                        streakIdx = 2;
                        break;
                    default:
                        break;
                }
                int kInvalidStreak = -1;
                if (streakIdx != kInvalidStreak)
                {
                    Text bannerText = vsfb.mBannerText;
                    int kTextEntryPoint10 = 12;
                    int textEntryPointId = kTextEntryPoint10 + streakIdx;
                    StaticHost0.ca_lanredex_flight_Text_SetCaption_SB(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143158167), textEntryPointId), true, bannerText);
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, vsfb.mBannerText);
                }
                break;
            }
            case 16:
            {
                // Message 16 hides the streak banner again.
                StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(false, this.mVoiceStreakFeedbackBanner.mBannerText);
                break;
            }
            default:
                break;
        }
        
        if (isConsumed == false && !super.OnMsg(sender, gameplayEventId, gameplayEventIdxInArray))
            return false;
        else
            return true;
    }

    /**
     * While mCurrentState is 2, each frame does the following: it refreshes the scroll speed when
     * the sixteenth length changes, computes the carpet position for the play time, updates the
     * current element, and turns its state into a message. It then picks the next current element,
     * repositions the on-screen elements around it, and invalidates the element viewport.
     */
    public final void OnTime(int deltaTime, int totalTime) {
        super.OnTime(deltaTime, totalTime);
        if (mCurrentState == 2)
        {
            VoiceElementsManager vm = this.mVoiceElementsManager;
            int playTime = this.mPlayTotalTime;
            SongData sd = this.mSongData;
            if (StaticHost0.ca_lanredex_flight_SongData_Get4thNoteDuration_SB(playTime, sd) / 4 != vm.m16thNoteDuration)
            {
                vm.m16thNoteDuration = StaticHost0.ca_lanredex_flight_SongData_Get4thNoteDuration_SB(playTime, sd) / 4;
                vm.mVoiceElementsScrollSpeed = StaticHost0.ca_lanredex_flight_VoiceElementsManager_ComputeScrollSpeed_SB$5842d9c0(vm.m16thNoteDuration);
            }
            // One carpet position per frame is shared by the current element update and by every
            // on-screen placement below.
            int carpetPos = StaticHost0.ca_lanredex_flight_VoiceElementsManager_ComputeCarpetPos_SB(vm.mVoiceElementsScrollSpeed, playTime, StaticHost0.ca_lanredex_flight_SongData_GetTempoStartTime_SB(playTime, sd), StaticHost0.ca_lanredex_flight_SongData_GetIndexOfLastTempoEvent_SB(playTime, sd), vm);
            if (vm.mCurrentVoiceElementIdx != -1)
            {
                ((VoiceElement) vm.mVoiceElements.mVector.elementAt(vm.mCurrentVoiceElementIdx)).UpdatePlayable(playTime, carpetPos);
            }
            // Element states map to messages: 1 to 2 (sustain), 3 to 5, 4 to 7, and 5 to 6. OnMsg
            // has no case for 6, so that message goes only to the base handler.
            if (vm.mCurrentVoiceElementIdx != -1)
            {
                switch (StaticHost0.ca_lanredex_flight_VoiceElementsManager_GetCurrentVoiceElement_SB(vm).mVoiceElementState)
                {
                    case 1:
                        vm.mEventSender.mBaseScene.OnMsg(null, 2, vm.mCurrentVoiceElementIdx);
                        break;
                    case 3:
                        vm.mEventSender.mBaseScene.OnMsg(null, 5, vm.mCurrentVoiceElementIdx);
                        break;
                    case 4:
                        vm.mEventSender.mBaseScene.OnMsg(null, 7, vm.mCurrentVoiceElementIdx);
                        break;
                    case 5:
                        vm.mEventSender.mBaseScene.OnMsg(null, 6, vm.mCurrentVoiceElementIdx);
                        break;
                    default:
                        break;
                }
            }
            searchNextElement:
            {
                if (vm.mCurrentVoiceElementIdx != -1)
                {
                    VoiceElement currentElement = (VoiceElement) vm.mVoiceElements.mVector.elementAt(vm.mCurrentVoiceElementIdx);
                    // the current element is still waiting or being played
                    if (currentElement.mVoiceElementState == 0 || currentElement.mVoiceElementState == 1)
                    {
                        break searchNextElement;
                    }
                }
                // When the current element has finished, the context check runs and the current
                // index is cleared. The scan then looks forward from the element after the last
                // current one for the first hitable element, which becomes both current and
                // last-current. If nothing is hitable yet, the current index stays -1 and the scan
                // repeats next frame.
                if (vm.mCurrentVoiceElementIdx != -1)
                {
                    StaticHost0.ca_lanredex_flight_VoiceElementsManager_MonitorContextChange_SB(vm);
                    vm.mCurrentVoiceElementIdx = -1;
                }
                for (int i = vm.mLastCurrentVoiceElementIdx + 1; i < vm.mVoiceElements.mVector.size(); i++)
                {
                    if (StaticHost0.ca_lanredex_flight_VoiceElement_IsHitable_SB(playTime, (VoiceElement) vm.mVoiceElements.mVector.elementAt(i)))
                    {
                        vm.mCurrentVoiceElementIdx = i;
                        vm.mLastCurrentVoiceElementIdx = vm.mCurrentVoiceElementIdx;
                        break;
                    }
                }
            }
            // walk back from the last current element until one has left the screen
            int elementIdx = vm.mLastCurrentVoiceElementIdx;
            // Elements up to the last current one that are still on screen are repositioned. The
            // first one found off screen gets position -1,-1 and is detached from its viewport,
            // and the walk stops there, so earlier elements are not visited. With a last-current
            // index of -1, nothing runs.
            while (elementIdx >= 0)
            {
                if (StaticHost0.ca_lanredex_flight_VoiceElement_IsPresentOnScreen_SB(carpetPos, (VoiceElement) vm.mVoiceElements.mVector.elementAt(elementIdx)))
                {
                    ((VoiceElement) vm.mVoiceElements.mVector.elementAt(elementIdx)).SetOnScreen(carpetPos);
                    elementIdx--;
                    continue;
                }
                VoiceElement offScreenElement = (VoiceElement) vm.mVoiceElements.mVector.elementAt(elementIdx);
                offScreenElement.mOnScreenXPos = -1;
                offScreenElement.mOnScreenYPos = -1;
                StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, offScreenElement);
                break;
            }
            // Working forward, elements are placed while each one is on screen, and the first
            // element off screen ends the loop. This relies on elements being in gem order.
            for (int i = vm.mLastCurrentVoiceElementIdx + 1; i < vm.mVoiceElements.mVector.size()
                    && StaticHost0.ca_lanredex_flight_VoiceElement_IsPresentOnScreen_SB(carpetPos, (VoiceElement) vm.mVoiceElements.mVector.elementAt(i)); i++)
            {
                ((VoiceElement) vm.mVoiceElements.mVector.elementAt(i)).SetOnScreen(carpetPos);
            }
            StaticHost0.ca_lanredex_flight_Component_Invalidate_SB(vm.mVoiceElementsViewport);
            // Cheat slot 20 is checked every play frame with the scene id, play time and song
            // data.
            StaticHost0.ca_lanredex_flight_AutoPlayCheat_MonitorAutoplay_SB(mId, this.mPlayTotalTime, this.mSongData, (AutoPlayCheat) ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCheatContainer[20]);
        }
    }

    /**
     * Returns the key code of the first touch rectangle that contains the point: zone 0 gives 55,
     * zone 1 gives 52 and zone 2 gives 49. A point outside all three gives 0. Zones are tested in
     * order 0, 1, 2, so an overlap goes to the lower zone.
     */
    public final int GetKeyFromPen(short x, short y) {
        int key = 0;
        int zone = 0;
        while (zone < 3)
        {
            if (!StaticHost0.ca_lanredex_flight_TSPenUtils_Contains(mTSPenZoneRects_left[zone], mTSPenZoneRects_top[zone], mTSPenZoneRects_width[zone], mTSPenZoneRects_height[zone], x, y))
            {
                zone++;
                continue;
            }
            // each touch zone maps to a keypad key code
            if (zone == 0)
            {
                key = 55;
            }
            else if (zone == 1)
            {
                key = 52;
            }
            else if (zone == 2)
            {
                key = 49;
            }
            else
            {
                key = 0;
            }
            break;
        }
        return key;
    }

    /**
     * Each HUD getter looks up a fixed entry point index in the scene package on every call: 4
     * background, 5 crowd, 6 streak box, 7 streak wheel, 8 score, 9 star rating, 10 overdrive
     * meter.
     */
    public final Viewport GetAnimatedBackgroundViewport() {
        return StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 4);
    }

    public final Viewport GetCrowdMeterViewport() {
        return StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 5);
    }

    public final Viewport GetStreakMeterWheelViewport() {
        return StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 7);
    }

    public final Viewport GetScoreViewport() {
        return StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 8);
    }

    public final Viewport GetStreakMeterBoxViewport() {
        return StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 6);
    }

    public final Viewport GetStarRatingViewport() {
        return StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 9);
    }

    public final Viewport GetOverdriveMeterViewport() {
        return StaticHost0.ca_lanredex_flight_EntryPoint_GetViewport(mPackage, 10);
    }

    /**
     * Only in play state 2 does a vocal key matter; a voice track of -1 means the key is ignored
     * here. The base handler always receives the key as well.
     */
    public final boolean OnKeyDown(int key) {
        if (mCurrentState == 2)
        {
            int voiceTrack = StaticHost0.ca_lanredex_flight_VocalGameScene_GetVoiceTrackFromKey_SB(key, this);
            if (voiceTrack != -1)
            {
                VoiceElementsManager vm = this.mVoiceElementsManager;
                VoiceElement currentElement = StaticHost0.ca_lanredex_flight_VoiceElementsManager_GetCurrentVoiceElement_SB(vm);
                boolean isHit;
                if (currentElement != null && currentElement.OnHitAttempt(voiceTrack))
                {
                    vm.mEventSender.mBaseScene.OnMsg(null, 1, vm.mCurrentVoiceElementIdx);
                    isHit = true;
                }
                else
                {
                    GameplayEventSender eventSender = vm.mEventSender;
                    int missedElementIdx;
                    // A miss is reported against the upcoming element when there is one, otherwise
                    // against the last current one. With a last-current index of 4 and a next
                    // element present, message 4 carries 5.
                    if (StaticHost0.ca_lanredex_flight_VoiceElementsManager_GetNextVoiceElement_SB(vm) != null)
                    {
                        missedElementIdx = vm.mLastCurrentVoiceElementIdx + 1;
                    }
                    else
                    {
                        missedElementIdx = vm.mLastCurrentVoiceElementIdx;
                    }
                    eventSender.mBaseScene.OnMsg(null, 4, missedElementIdx);
                    isHit = false;
                }
                // On a miss, cue context shows the wrong bitmap on the lane. Clap context shows
                // the pressed clap bitmap, which is the same look a clap hit gives.
                if (!isHit)
                {
                    PitchLine pl = this.mPitchLine;
                    if (pl.mPitchLineContext == 0)
                    {
                        int trackIdx;
                        switch (voiceTrack)
                        {
                            case 124:
                                trackIdx = 0;
                                break;
                            case 125:
                                trackIdx = 1;
                                break;
                            case 126:
                                trackIdx = 2;
                                break;
                            default:
                                trackIdx = 0;
                                break;
                        }
                        StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(pl.mPitchLineWrongBitmap, pl.mCuesTrackSprites[trackIdx]);
                    }
                    else if (pl.mPitchLineContext == 1)
                    {
                        StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(pl.mPitchLineClapsPressBitmap, pl.mClapZoneSprite);
                    }
                }
            }
        }
        return super.OnKeyDown(key);
    }

    /**
     * In play state 2, a vocal key release restores the idle bitmap for the lane or clap zone, and
     * in cue context it also stops that track's trail explosion. The current element is told of
     * the release even when the key maps to no track, in which case it receives -1.
     */
    public final boolean OnKeyUp(int key) {
        if (mCurrentState == 2)
        {
            int voiceTrack = StaticHost0.ca_lanredex_flight_VocalGameScene_GetVoiceTrackFromKey_SB(key, this);
            PitchLine pl = this.mPitchLine;
            if (voiceTrack != -1)
            {
                if (pl.mPitchLineContext == 0)
                {
                    int trackIdx;
                    switch (voiceTrack)
                    {
                        case 124:
                            trackIdx = 0;
                            break;
                        case 125:
                            trackIdx = 1;
                            break;
                        case 126:
                            trackIdx = 2;
                            break;
                        default:
                            trackIdx = 0;
                            break;
                    }
                    StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(pl.mPitchLineNormalBitmap, pl.mCuesTrackSprites[trackIdx]);
                    StaticHost0.ca_lanredex_flight_PitchLine_StopTrailExplosion_SB(voiceTrack, pl);
                }
                else if (pl.mPitchLineContext == 1)
                {
                    StaticHost0.ca_lanredex_flight_Sprite_SetBitmap_SB(pl.mPitchLineClapsBitmap, pl.mClapZoneSprite);
                }
            }
            VoiceElement currentElement = StaticHost0.ca_lanredex_flight_VoiceElementsManager_GetCurrentVoiceElement_SB(mVoiceElementsManager);
            if (currentElement != null)
            {
                currentElement.OnTrackReleased(voiceTrack);
            }
        }
        return super.OnKeyUp(key);
    }

    public final boolean OnPenDown(byte pointerId, short x, short y) {
        int laneIdx = StaticHost0.ca_lanredex_flight_VocalGameScene_GetLaneIndexFromPen_SB(x, y, this);
        // Only lanes 0 to 2 have a touch visual. Other results are still forwarded to the base
        // handler. A touch in a zone presses the zone's key.
        if (laneIdx != -1 && laneIdx < 3)
        {
            StaticHost0.ca_lanredex_flight_VocalGameScene_UpdateTouchVisual_SB(laneIdx, true, this);
            // The key is derived again by GetKeyFromPen. A point outside all three zone rectangles
            // yields key 0.
            OnKeyDown(GetKeyFromPen(x, y));
        }
        return super.OnPenDown(pointerId, x, y);
    }

    public final boolean OnPenMove(byte pointerId, short x, short y) {
        int laneIdx = StaticHost0.ca_lanredex_flight_VocalGameScene_GetLaneIndexFromPen_SB(x, y, this);
        // Lights only the lane under the pointer and clears the other two, and a lane of -1 clears
        // all three. This method itself sends no key events.
        for (int i = 0; i < 3; i++)
        {
            StaticHost0.ca_lanredex_flight_VocalGameScene_UpdateTouchVisual_SB(i, laneIdx == i, this);
        }
        return super.OnPenMove(pointerId, x, y);
    }

    public final boolean OnPenUp(byte pointerId, short x, short y) {
        int laneIdx = StaticHost0.ca_lanredex_flight_VocalGameScene_GetLaneIndexFromPen_SB(x, y, this);
        // Releases the lane and key found at the release point, which can differ from the lane
        // pressed if the pointer moved in between.
        if (laneIdx != -1 && laneIdx < 3)
        {
            StaticHost0.ca_lanredex_flight_VocalGameScene_UpdateTouchVisual_SB(laneIdx, false, this);
            OnKeyUp(GetKeyFromPen(x, y));
        }
        return super.OnPenUp(pointerId, x, y);
    }
}
