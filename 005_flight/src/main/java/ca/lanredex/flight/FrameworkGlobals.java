/*
 * Shared framework state reached through StaticHost0.rockband2_mFrameworkGlobals: the application,
 * key and pen managers, random state, sound manager and package loader.
 */
package ca.lanredex.flight;

import java.util.Vector;

public final class FrameworkGlobals {
    public Vector mPackageLoader = new Vector(0, 32);
    public FlKeyManager mFlKeyManager;
    public FlPenManager mFlPenManager;
    public FlApplication application;
    public int randomState;
    public SoundManager soundManager;
    public FlBrowserMidpImp mFlBrowser;
}
