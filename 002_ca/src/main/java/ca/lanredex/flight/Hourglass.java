package ca.lanredex.flight;

/**
 * Load fetches package 0. IsLoaded checks that package, and SetVisible attaches the package's
 * first entry-point sprite to the application or detaches it, so Load must come first.
 */
public final class Hourglass {
	public final boolean IsLoaded()
	{
	    return GameLibrary.IsPackageLoaded(mMetaPackage);
	}

	public final void SetVisible(boolean isVisible_)
	{
	    Sprite sprite_ = Sprite.Cast(mMetaPackage.mPackage.GetEntryPoint(0));

	    if(isVisible_)
	    {
	        sprite_.SetViewport(GameApp.Get());
	    }
	    else
	    {
	        sprite_.SetViewport(null);
	    }
	}

	public final void Load()
	{
	    mMetaPackage =  GameLibrary.GetPackage(0);
	}
	// Package containing the hourglass
	public MetaPackage mMetaPackage;
};
