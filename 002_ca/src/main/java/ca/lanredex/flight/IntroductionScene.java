package ca.lanredex.flight;

/**
	 * \brief  Represents the introduction scene of the game.
	 * 
	 * This scene is responsible of displaying the introduction text.
	 *  
	 */
	public final class IntroductionScene extends BaseScene {
	
	//======================
	// PUBLIC METHODS
	//======================
	public IntroductionScene()
	{
		super(32, 2981979);
	    AddType(2);
	}

	/**
	 * \brief  Used at construction time to set initial values.
	 */
	public final void  Initialize()
	{
	    super.Initialize();

	    // Load must have run first, since it creates mEditor and mDialogBox.
	    mEditor.Init(mViewport);
	    mDialogBox.Init(mViewport);

	    mEditor.SetVisible(true);

	    // Shows the scenario's story text in the dialog box.
	    mDialogBox.Show(GameApp.Get().GetScenarioContext().GetStringStory(), 7);
	    
		//the intro music is played at this point 
	    GameApp.Get().GetMediaPlayer().PlayMusic(4);
	}

	/**
	 * \brief  Used at construction time to load any needed data from the package.
	 */
	public final void  Load()
	{
	    super.Load();

	    // Load the editor.
	    mEditor = new GE_Editor(this);
	    mEditor.Load();

	    // Load the dialog box.
	    mDialogBox = new GE_DialogBox(this);
	    mDialogBox.Load();
	}

	/**
	 * \brief  Called when a command is received from a program object or an interactive graphic element.
	 *
	 * \param command_ The command ID.
	 */
	public final boolean  OnCommand(int command_)
	{
	    boolean processed_ = false;

	    // Command 4 steps the scenario process but leaves processed_ false, so the base scene
	    // still receives command 4.
	    if(command_ == 4)
	    {
	        // HACK: command to go to the next step by code
			GameApp.Get().GetScenarioProcess().Step$255f295(5);
	    }
	    else if (command_ == 100)
	    {
	        // Command 100 replays the select soft key's command through this method. Its result
	        // decides whether the base scene also handles 100.
	        processed_ = OnCommand(mSelectSoftKey.GetCommand());
	    }

	    // Call the parent's function if we haven't processed the
	    // command ourselves
	    if(((processed_ == false) && 
	        (super.OnCommand(command_) == false)))
	    {
	        return false;
	    }

	    return true;
	}

	/**
	 * \brief  Unloads the editor, the dialog box and the scene.
	 */
	public final void  Unload()
	{
	    // Both children are unloaded before the base scene, and the music stops last.
	    mDialogBox.Unload();
	    mDialogBox = null;

	    mEditor.Unload();
	    mEditor = null;

	    super.Unload();

	    // stop the introduction music
	    GameApp.Get().GetMediaPlayer().Terminate();
	}

	/**
	 * \brief  Returns whether this scene and its parts are loaded.
	 *
	 * \return Whether this scene is loaded or not.
	 */
	public final boolean  IsLoaded()
	{
	    // Valid only after Load, because before it both fields are null.
	    return (mDialogBox.IsLoaded() && mEditor.IsLoaded() && super.IsLoaded());
	}

	/**
	 * \brief  Gets the entry points of this scene and its parts.
	 */
	public final void  GetEntryPoints()
	{
	    super.GetEntryPoints();

	    mEditor.GetEntryPoints();
	    mDialogBox.GetEntryPoints();
	}

	public final boolean  OnKeyDown(int keyCode_)
	{
	    boolean processed_ = false;

	    // The dialog box gets the key only while it is active. If it does not consume the key, the
	    // base scene gets it.
	    if(mDialogBox.mIsActive)
	    {
	        processed_ = mDialogBox.OnKeyDown(keyCode_);
	    }

	    if((processed_ == false) && 
	       (super.OnKeyDown(keyCode_) == false))
	    {
	        return false;
	    }

	    return true;
	}
	
	public final boolean  OnKeyUp(int keyCode_)
	{
	    boolean processed_ = false;

	    if(mDialogBox.mIsActive)
	    {
	        processed_ = mDialogBox.OnKeyUp(keyCode_);
	    }

	    if((processed_ == false) && 
	       (super.OnKeyUp(keyCode_) == false))
	    {
	        return false;
	    }

	    return true;
	}

	public final boolean  OnKeyDownOrRepeat(int key_)
	{
	    boolean processed_ = false;

	    if(mDialogBox.mIsActive)
	    {
	        processed_ = mDialogBox.OnKeyDownOrRepeat(key_);
	    }

	    if((processed_ == false) && 
	       (super.OnKeyDownOrRepeat(key_) == false))
	    {
	        return false;
	    }

	    return true;
	}

	public final boolean  OnPenUp(byte penID_, short[] coord_)
	{
	    boolean processed_ = false;

	    if(mDialogBox.mIsActive)
	    {
	        processed_ = mDialogBox.OnPenUp(penID_, coord_);
	    }

	    if((processed_ == false) && 
	       (super.OnPenUp(penID_, coord_) == false))
	    {
	        return false;
	    }

	    return true;
	}

	public final boolean  OnPenMove(byte penID_, short[] startCoord_, short[] endCoord_)
	{
	    // Pen moves always reach the dialog box, active or not, together with the scene's pen-down
	    // point.
	    if((mDialogBox.OnPenMove(penID_, mPenDownCoord, startCoord_, 
	                             endCoord_) == false) && 
	       (super.OnPenMove(penID_, startCoord_, endCoord_) == false))
	    {
	        return false;
	    }

	    return true;
	}

	public final boolean  OnPenDown(byte penID_, short[] coord_)
	{
	    boolean processed_ = false;

	    // While the dialog box is active, pen-down is consumed here and reaches neither the dialog
	    // box nor the base scene.
	    if(mDialogBox.mIsActive)
	    {
	        processed_ = true;
	    }

	    // Call the parent's function only if we haven't processed
	    // the event ourselves
	    if((processed_ == false) && 
	       (super.OnPenDown(penID_, coord_) == false))
	    {
	        return false;
	    }
	    return true;
	}

	//======================
	// PUBLIC VARIABLES
	//======================
	public GE_DialogBox mDialogBox;
	public GE_Editor mEditor;
};
