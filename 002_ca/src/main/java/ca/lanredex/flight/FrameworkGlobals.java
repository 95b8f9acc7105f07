/*
 * Holds the framework's shared managers and application references in one object, which
 * GetInstance fetches from a static field of clue. The constructor fills only mPackageLoader;
 * FlPenManager.Get fills mFlPenManager on first use.
 */
package ca.lanredex.flight;

import java.util.Vector;

import unnamed.clue;

public final class FrameworkGlobals 
{
	public static FrameworkGlobals GetInstance()
    {
        return clue.mFrameworkGlobals;
    }
    
    public Vector mPackageLoader;
	
    public FlApplication application;
    public FlKeyManager mFlKeyManager;
    public FlPenManager mFlPenManager;
    public clue j2meApp;
    public Component penTracker;
    public SoundManager soundManager;
    public VibrationManager vibrationManager;
    public int randomState;
    
    public FrameworkGlobals()
    {
    	mPackageLoader = PackageLoader.c_init_();
    }

	public FlBrowserMidpImp mFlBrowser;
}
