/*
 * Menu scene that adds an optional title animation from common package 65538 to the BaseScene
 * lifecycle. GetEntryPoints must run before Initialize, because Initialize uses the common package
 * and the title viewport. Opening ends once the title time system reaches 833; closing runs it
 * backwards from 833 until it reaches 0 or less. Both also wait for the base scene's animations.
 */
package ca.lanredex.flight;

public class Menu extends BaseScene {
	
	public TimeSystem mTitleAnimationTimeSystem;
	public Viewport mTitleAnimationViewport;
	public FlString mTitleString;
	public MetaPackage mCommonPackage;
	
	public boolean mUseTitleAnimation;

	public Menu(int sceneID, int timersCount) {
		super(sceneID, timersCount);
		mUseTitleAnimation = true;
		mType = 2;
	}

	public void StartClosingAnims() {
		super.StartClosingAnims();
		if (mUseTitleAnimation) {
			// Plays the title animation in reverse from 833.
			Utilities.StartTimeSystemInverse(mTitleAnimationTimeSystem, 833);
		}
	}
	
	public boolean IsClosingAnimsEnded()
	  {
	    if ( ( !mUseTitleAnimation || ( mTitleAnimationTimeSystem.mTotalTime<= 0 ) )
	        && super.IsClosingAnimsEnded () )
	    {
	      return true;
	    }
	    return false;
	  }

	public void Initialize() {
		super.Initialize();
		if (mUseTitleAnimation) {
			mTitleAnimationViewport.SetViewport(mViewport);
		}
		// Entry 16 of the common package receives a copy of this scene's title string, taken from
		// entry point -1.
		Text text = Text.Cast$21bacd23(mCommonPackage.mPackage.GetEntryPoint(16));
		text.SetCaption(new FlString(mTitleString));
	}

	public void Load() {
		super.Load();
	}

	public void Unload() {
		super.Unload();
		if (mTitleAnimationTimeSystem != null) {
			Utilities.StopTimeSystem(mTitleAnimationTimeSystem);
		}
		
		if (mTitleAnimationViewport != null) {
			mTitleAnimationViewport.SetViewport(null);
		}
		
		if (mCommonPackage != null) {
			// The common package is released on every unload; the next GetEntryPoints fetches it
			// again.
			GameLibrary.ReleasePackage(mCommonPackage);
		}
		
		MediaPlayer.StopVibration();
	}

	public boolean IsLoaded() {
		return super.IsLoaded();
	}

	public void GetEntryPoints() {
		super.GetEntryPoints();
		mTitleString =  FlString.Cast$50263e8f(mPackage.GetEntryPoint(-1));
		mCommonPackage = GameLibrary.GetPackage(65538);
		if (mUseTitleAnimation) {
			Package aCommonPackage = mCommonPackage.mPackage; 
			mTitleAnimationViewport = Viewport.Cast$7c352e71(aCommonPackage.GetEntryPoint(18));
			mTitleAnimationTimeSystem = TimeSystem.Cast$3b277f7b(aCommonPackage.GetEntryPoint(19));
		}
	}

	public void StartOpeningAnims() {
		super.StartOpeningAnims();
		if (mUseTitleAnimation) {
			Utilities.StartTimeSystem(mTitleAnimationTimeSystem);
		}
	}

	public boolean IsOpeningAnimsEnded() {
		// Still opening while the title animation is under 833 or the base animations have not
		// finished.
		if ((mUseTitleAnimation
				&& (mTitleAnimationTimeSystem.mTotalTime < 833)
		  || !super.IsOpeningAnimsEnded())) {
			return false;
		}
		return true;
	}
}
