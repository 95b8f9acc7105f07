/*
 * Shows the result of the player's accusation one stage at a time. OnTime adds each tick's delta
 * to mTimeAcc, and each time the total passes a fixed mark the state machine judges the next item:
 * suspect, room, weapon, then the time outcome, moving mState on by one. A correct answer fills
 * the next star sprite and plays a tune; a wrong one vibrates, and for the suspect and the weapon
 * it also swaps that result sprite's bitmap. Load creates the arrays, GetEntryPoints fills them
 * from the package, and Initialize then reads them for captions and the four result viewports, so
 * calls must come in that order.
 */
package ca.lanredex.flight;

public final class ValidationScene extends BaseScene
{
	public ValidationScene()
	{
		super(38, 3178593);	
		mTexts = null;
		mSprites = null;
		mStarSprites = null;
		mResultViewport = null;
		mState =  0;
		
		AddType(4);
	}
	
	public final void Initialize()
	{
	    super.Initialize();
	    
	    // Resetting the stage, the star slot and mTimeAcc below restarts the reveal from the
	    // suspect stage with the first star.
	    mState = 0;
	    mCurrentStar = 0;
	    
	    // starts the ticker
	    mTicker.Init(this.mViewport);
	    mTicker.SetTickerMessage(ClueUtils.GetGameString(2));
	    
	    // start the suspect accusation
	    RegisterInGlobalTime();
	    Utilities.StartTimeSystem(mTimeSystem);
	    
	    // The stage marks in OnTime are totals counted from here, not gaps between stages.
	    mTimeAcc = 0;
	    
	    UpdateText();
	    UpdateViewports();
	    
	    Utilities.PositionComponentInParent(Sprite.Cast(mPackage.GetEntryPoint(4)), 7);
	}

	
	public final void Load()
	{
		super.Load();
		
		// create and load the ticker
		mTicker = new GE_Ticker(this);
		mTicker.Load();
	    
		mTexts   = new Text[3];
		for(int i = 0; i < mTexts.length; i++)
			mTexts[i] = null;
		
		mSprites = new Sprite[3];
		for(int i = 0; i < mSprites.length; i++)
			mSprites[i] = null;
		
		mStarSprites = new Sprite[4];
		for(int i = 0; i < mStarSprites.length; i++)
			mStarSprites[i] = null;
		
		mResultViewport = new Viewport[4]; // suspect + room + weapon + time
		for(int i = 0; i < mResultViewport.length; i++)
			mResultViewport[i] = null;
	    
	}

	
	public final boolean OnCommand(int commandId)
	{
		// Command 4 steps the scenario process with 11 before the base class handles the command;
		// OnQuit reaches this through the select soft key.
		if(commandId == 4)
		{
		    ScenarioProcess proc = GameApp.Get().GetScenarioProcess();
		    proc.Step(11);
		}
		
		return super.OnCommand(commandId);
	}
	
	
	public final void Unload()
	{
	    UnRegisterInGlobalTime();
	    
	    mTicker.Unload();
		mTicker = null;
		
	    for(int i = 0; i < 3; i++)
	    	mTexts[i] = null;
	    for(int i = 0; i < 3; i++)
	    	mSprites[i] = null;
	    mTexts = null;
	    mSprites = null;
	    
	    for(int i = 0; i < 4; i++)
	    	mStarSprites[i] = null;
	    mStarSprites = null;
	    
	    for(int i = 0; i < 4; i++)
	    	mResultViewport = null;
	    
	    Utilities.StopTimeSystem(mTimeSystem);
	    
	    super.Unload();
	    GameApp.Get().GetMediaPlayer().Terminate();
	}
	
	public final boolean IsLoaded()
	{
		return super.IsLoaded();
	}
	
	
	// state machine 
	private static final int SS_SUSPECT    = 0;
	private static final int SS_ROOM       = 1;
	private static final int SS_WEAPON     = 2;
	private static final int SS_TIME       = 3;
	private static final int SS_QUIT       = 4;

	/**
	 * Unlike suspect and weapon, a wrong room only vibrates and leaves its sprite unchanged;
	 * either way the weapon stage comes next.
	 */
	private void OnRoomAccusation()
	{
	    if(GameApp.Get().GetScenarioContext().IsCorrectRoom())
	        GiveStar();
	    else
	        StartVibration();
	    
	    mState = 2;
	}
	
	/**
	 * Sprites from entries 4 to 6 and texts from 7 to 9 are stored in suspect, room, weapon order,
	 * the same order UpdateText uses.
	 */
	public final void GetEntryPoints()
	{
	    super.GetEntryPoints();
	    
	    mTicker.GetEntryPoints();
	    for(int i = 0; i < 3; i++)
	    {
	        mSprites[i] = Sprite.Cast(mPackage.GetEntryPoint(4 + i));
	        
	        // Only the suspect sprite gets the palette from entry 3.
	        if(i == 0)
	        {
	            byte[] pPalette = Palette.Cast$2ce84be5(mPackage.GetEntryPoint(3));
	            
	            mSprites[i].mBitmap.SetPalette(pPalette);
	        }
	        
	        // Each sprite is sized to its bitmap's data width and height.
	        mSprites[i].SetSize(mSprites[i].mBitmap.mDataWidth, mSprites[i].mBitmap.mDataHeight);
	        mTexts[i] = Text.Cast$21bacd23(mPackage.GetEntryPoint(7 + i));
	    }
	    
	    // Star slots come from entries 11 to 14, one per stage.
	    for(int i = 0; i < 4; i++)
	        mStarSprites[i] = Sprite.Cast(mPackage.GetEntryPoint(11 + i));
	    
	    mTimeSystem         = TimeSystem.Cast$3b277f7b(mPackage.GetEntryPoint(10));
	    // Result viewports come from entries 25 to 28 in suspect, room, weapon, time order.
	    for(int i = 0; i < 4; i++)
	    	mResultViewport[i] = Viewport.Cast$7c352e71(mPackage.GetEntryPoint(25 + i));
	}
	
	/**
	 * A wrong suspect shows bitmap 17 on sprite 0 and vibrates; either way the room stage comes
	 * next.
	 */
	private void OnSuspectAccusation()
	{
	    if(GameApp.Get().GetScenarioContext().IsCorrectSuspect())
	        GiveStar();
	    else
	    {
	        ChangeBitmap(mSprites, 0, 17);
	        StartVibration();
	    }
	    
	    mState = 1;
	}
	
	/**
	 * Outcome 6 counts as correct here, the same test UpdateViewports uses for the fourth
	 * viewport; the quit stage follows.
	 */
	private void OnTimeAccusation()
	{
	    ScenarioContext pScenarioContext = GameApp.Get().GetScenarioContext();
	    
	    if(pScenarioContext.GetOutcome() == 6)
	        GiveStar();
	    else
	        StartVibration();
	    
	    mState = 4;
	}
	
	
	private void OnWeaponAccusation()
	{
	    ScenarioContext pScenarioContext = GameApp.Get().GetScenarioContext();
	    
	    if(pScenarioContext.IsCorrectWeapon())
	        GiveStar();
	    else
	    {
	        ChangeBitmap(mSprites, 2, 18);
	        StartVibration();
	    }
	    
	    // Texts 19 to 21 get captions by outcome: 6 picks strings 3 to 5, 5 leaves them as they
	    // are, and any other value picks strings 0 to 2.
	    if(pScenarioContext.GetOutcome() == 6)
	    {
	        for(int i = 0; i < 3; ++i)
	        {
	            Text pText = Text.Cast$21bacd23(mPackage.GetEntryPoint(19 + i));
	            
	            pText.SetCaption(GetString(3 + i));
	        }
	    }
	    else  if(pScenarioContext.GetOutcome() != 5)
	    {
	        for(int i = 0; i < 3; ++i)
	        {   
	            Text pText = Text.Cast$21bacd23(mPackage.GetEntryPoint(19 + i));
	            
	            pText.SetCaption(GetString(0 + i));
	        }
	    }
	    
	    mState = 3;
	}
	
	/**
	 * Sends the select soft key's command as if it were pressed, so a command of 4 steps the
	 * scenario process.
	 */
	private void OnQuit()
	{
	    OnCommand(mSelectSoftKey.GetCommand());
	}
	
	private void UpdateText()
	{
	    // Text 0 gets the suspect, text 1 the room and text 2 the weapon named by the accusation's
	    // ids.
	    InspectorAccusation accusation = GameApp.Get().GetScenarioContext().mAccusations;
	    mTexts[1].SetCaption(ClueUtils.GetStringForRoom(accusation.GetRoomId()));
	    mTexts[0].SetCaption(ClueUtils.GetStringForSuspect(accusation.GetSuspectId()));
	    mTexts[2].SetCaption(ClueUtils.GetStringForWeapon(accusation.GetWeaponId()));
	}
	
	private void UpdateViewports()
	{
	    ScenarioContext pContext = GameApp.Get().GetScenarioContext(); 
	    UpdateViewport(mResultViewport[0], pContext.IsCorrectSuspect());
	    UpdateViewport(mResultViewport[1], pContext.IsCorrectRoom());
	    UpdateViewport(mResultViewport[2], pContext.IsCorrectWeapon());
	    
	    // The time result counts as correct only when the outcome equals 6.
	    UpdateViewport(mResultViewport[3], 
	    				(pContext.GetOutcome() == 6));
	}
	
	public final void SerializeObjects()
	{
	    ScenarioProcess proc = GameApp.Get().GetScenarioProcess();
	    proc.OnSerialize();
	}

	/**
	 * Lays out one result viewport from its children: sprites name, space and point, and text
	 * symbol. A correct result writes string 17 in font 23 and widens space to match. A wrong one
	 * writes string 18 in font 24 and gives the three sprites the left, middle and right frames of
	 * bitmap map 22. The viewport width is then the sum of the three sprite widths.
	 */
	private void UpdateViewport(Viewport pViewport, boolean bIsCorrect)
	{
    	IndexedSprite name  = (IndexedSprite)pViewport.GetChild(0);
    	IndexedSprite space = (IndexedSprite)pViewport.GetChild(1);
	    IndexedSprite point  = (IndexedSprite)pViewport.GetChild(2);
	    Text symbol = (Text)pViewport.GetChild(3);
	    
	    if (bIsCorrect)
	    {
	        FlFont pFont = FlFont.Cast$be01453(mPackage.GetEntryPoint(23));
	        
	        FlString pCorrectString  = GetString(17);
	        short w = (short)pFont.GetLineWidth(pCorrectString);
	        
	        symbol.SetSize(w, symbol.GetLineHeight());
	        symbol.SetCaption(pCorrectString);
	        
	        space.SetSize(w, space.mRect_height);
	        // Point moves to just after name and space.
	        point.SetTopLeft((short)(name.mRect_width + space.mRect_width), point.mRect_top);
	        
	    }
	    else
	    {
	        FlFont font = FlFont.Cast$be01453(mPackage.GetEntryPoint(24));
	        
	        // get the bitmaps
	        FlBitmapMap bitmapMap = FlBitmapMap.Cast$4864501b(mPackage.GetEntryPoint(22));
	        name.SetBitmapMap(bitmapMap);
	        name.SetCurrentFrame(SUSPECT_TEXT_LEFT);
	        
	        // set the size
	        short height = Vector2_short.GetY_(name.GetSize());
	        short nameWidth = Vector2_short.GetX_(name.GetSize());
	        name.SetSize(nameWidth, height);
	        
	        // start
	        name.SetTopLeft((short)0, (short)0);
	        
	        // set the text
	        FlString pWrongString = GetString(18);
	        short w =0;
	        w = (short)font.GetLineWidth(pWrongString);
	        symbol.SetFont(font);
	        symbol.SetSize(w, symbol.GetLineHeight());
	        symbol.SetCaption(pWrongString);
	        
	        // set the size
	        space.SetBitmapMap(bitmapMap);
	        space.SetCurrentFrame(SUSPECT_TEXT_MIDDLE);
	        short textWidth = symbol.mRect_width;
	        // Space is tiled in X and sized to the symbol's width so that it spans the caption.
	        space.mTileInX = true;
	        space.SetSize(textWidth, height);
	        
	        // start
	        space.SetTopLeft(nameWidth, (short)0);
	        
	        // set the bitmap
	        point.SetBitmapMap(bitmapMap);
	        point.SetCurrentFrame(SUSPECT_TEXT_RIGHT);
	        
	        // set the size
	        point.SetSize(Vector2_short.GetX_(point.GetSize()), height);
	        
	        // start
	        point.SetTopLeft((short)(nameWidth + textWidth), (short)0);
	    }
	    
	    // set the new length
	    pViewport.SetSize((short)(name.mRect_width + space.mRect_width + point.mRect_width), pViewport.mRect_height);
	}
		
	private static void StartVibration()
	{
	    GameApp.Get().GetMediaPlayer().StartVibration(500);
	}

	private void GiveStar()
	{
	    // The post-increment fills slot mCurrentStar, then moves on; four slots for four stages
	    // cap the stars at four.
	    ChangeBitmap(mStarSprites, mCurrentStar++, 15);
	    
	    // The tune is 6 plus the slot just filled: the first star plays 6, the second 7.
	    int musicToPlay = 6 + mCurrentStar - 1;
	    GameApp.Get().GetMediaPlayer().PlayMusic(musicToPlay);
	}

	private void ChangeBitmap(Sprite[] pSprites, int index, int bitmapID)
	{
	    FlBitmap pAnimationBitmap = FlBitmap.Cast$5822fcd3(mPackage.GetEntryPoint(bitmapID));
	    
	    pSprites[index].SetBitmap(pAnimationBitmap);
	}

	/**
	 * Opens the package, takes entry i, releases the package again and returns the string.
	 */
	private static FlString GetString(int i)
	{
		MetaPackage pkg = GameLibrary.GetPackage(-2131853131);
		FlString str = FlString.Cast$50263e8f(pkg.mPackage.GetEntryPoint(i));
		GameLibrary.ReleasePackage(pkg);
		return str;
	}
	
	
	public final void OnTime(int channel, int deltaTime)
	{
	    mTimeAcc += deltaTime;
	    
	    // Each stage runs once when its mark is passed and moves mState on, so one tick runs at
	    // most one stage even if several marks have passed.
	    switch(mState)
	    {
	    case SS_SUSPECT:
	        if(mTimeAcc >= 4600) 
	            OnSuspectAccusation();
	        break;
	    case SS_ROOM:
	        if(mTimeAcc >= 11700)
	            OnRoomAccusation();
	        break;
	    case SS_WEAPON:
	        if(mTimeAcc >= 18600)
	            OnWeaponAccusation();
	        break;
	    case SS_TIME:
	        if(mTimeAcc >= 24000)
	            OnTimeAccusation();
	        break;
	    case SS_QUIT:
	        if(mTimeAcc >= 27000)
	        {
	            // The state stays SS_QUIT, so without unregistering every later tick would call
	            // OnQuit again.
	            OnQuit();
	            UnRegisterInGlobalTime();
	        }
	        break;
	    }
	    
	    super.OnTime(channel,deltaTime);
	}	
	
	
	public GE_Ticker     mTicker;
	
	//Suspect Accusation
	//! suspect valid/invalid result
	public Sprite[] mSprites;
	
	//! suspect text
	public Text[] mTexts;
	
	//! suspect stars  
	public Sprite[] mStarSprites;
	
	//! The time system
	public TimeSystem mTimeSystem;
	
	/**
	 * Sum of tick deltas since Initialize, compared against the stage marks in OnTime.
	 */
	public int mTimeAcc;
	
	/**
	 * Current stage, one of the SS_ constants.
	 */
	public int mState;
	
	public Viewport[] mResultViewport;
	
	/**
	 * Frame indices for the left, middle and right pieces of a wrong result.
	 */
	private static final int SUSPECT_TEXT_LEFT      = 0;
	private static final int SUSPECT_TEXT_MIDDLE    = 1;
	private static final int SUSPECT_TEXT_RIGHT     = 2;
	
	/**
	 * Next star slot to fill, equal to the number of correct answers so far.
	 */
	public int mCurrentStar;
}
