package ca.lanredex.flight;

public final class GameSplash extends Splash
{
	public GameSplash(int id, int space, int layer)
	{
		super(id, space, layer);
		
		// Music started here is stopped by the media player Terminate call in Unload.
		AddType(1);
	}


	public final void Initialize()
	{
		super.Initialize();

		GameApp app = GameApp.Get();
		
		app.GetMediaPlayer().PlayMusic(0);
		
		Utilities.StartTimeSystem(mTimeSystemAnimation);
	}
	
	public final boolean OnPenUp(
		byte 		iPen,
		short[]			iPos) 
	{
		boolean result = false;
		
		// Any pen release skips the splash. Command 97 is always handled in OnCommand, so the base
		// OnPenUp is not reached.
		result = OnCommand(97);
		
		if (!result)
		{
			result = super.OnPenUp(iPen, iPos);
		}

		return result;
	}

	public final boolean OnCommand(
		int 	inCommand)	
	{
	    boolean done = false;

	    if (inCommand == 97) 
		{
			done = true;
			
	        StopAnimationAndGo();
	    }

	    // let the base class handle the rest
		    
	    if (!done)
		{
	        done =  super.OnCommand(inCommand);
	    }

	    return done;
			
	}
	
	public final void Unload()
	{
		Utilities.StopTimeSystem(mTimeSystemAnimation);

		GameApp.Get().GetMediaPlayer().Terminate();

		super.Unload();
	}
	
	
	private void StopAnimationAndGo()
	{
		// Timing is stopped before the leave command, so the animation cannot fire again while the
		// splash exits.
		Utilities.StopTimeSystem(mTimeSystemAnimation);

		UnRegisterInGlobalTime();
		
        // leave the splash
        OnCommand(-75);
	}


	//! \brief animates the splash logo until the time limit is reached.
	public final void OnTime(int inTime, int inTimeRange) 
	{
		// stop on the time limit
		int TIME_LIMIT = 24562;   // 0x5FF2
		
	    // Compares the animation's total elapsed time against the limit.
	    if (mTimeSystemAnimation.mTotalTime > TIME_LIMIT) 
		{
	        StopAnimationAndGo();
	        return;
	    }
	
	    // PHASE ONE
	    UpdateAnimation(4, 0);
		
	    // PHASE TWO
		UpdateAnimation(10, 2);
		
	    // PHASE THREE
		UpdateAnimation(14, 1);
	}

    //! \brief
	//!         Update logo animation.
	//! \return
	//!         none.
	private void UpdateAnimation(int inStartIndex, int inAnimType) 
	{
        // get the resources from our meta-resources
        Component         palmClipCpn = null;
        // Entry point 3 is the time system. Phase 0 uses entries 4 to 9 (three image and clip
        // pairs), phase 2 uses 10 to 13 (three images and one clip), and phase 1 uses 14 to 19.
        Sprite        palmImg = null;

        // let's start....
        int curChild = inStartIndex;
		
        for (int i = 0; i < 3; i++) 
		{
            // read data from our meta-resources...
            palmImg = Sprite.Cast(mPackage.GetEntryPoint(curChild++));  // <- object image

            // animation type 2 shares a single clip viewport for all three images
            if ( (inAnimType == 2 && i == 0) || (inAnimType != 2) ) 
			{
                palmClipCpn = Viewport.Cast$7c352e71(mPackage.GetEntryPoint(curChild++));
            }

            if (inAnimType == 1) 
			{
				if( palmClipCpn.mVisible )
				{
                    palmImg.SetViewport(palmClipCpn.m_pViewport);
                    palmImg.SetTopLeft(palmClipCpn.mRect_left, palmClipCpn.mRect_top);
                    palmImg.SetSize(palmImg.mBitmap.mDataWidth, palmImg.mBitmap.mDataHeight);
                } 
				else 
				{
                    palmImg.SetViewport(null);
                }
            } 
			else 
			{
                // position relative to the image's current viewport
				Component op = palmImg.m_pViewport;

                // The offset is the clip position minus the image's viewport position, cut to
                // short.
                palmImg.SetTopLeft((short)(palmClipCpn.mRect_left - op.mRect_left),
                		(short)(palmClipCpn.mRect_top - op.mRect_top));
                palmImg.SetSize(palmImg.mBitmap.mDataWidth, palmImg.mBitmap.mDataHeight);
            }
        }
	}
	
	public final void GetEntryPoints()
	{
		super.GetEntryPoints();

		mTimeSystemAnimation = TimeSystem.Cast$3b277f7b(mPackage.GetEntryPoint(3));
	}
	
	public TimeSystem mTimeSystemAnimation;
}
