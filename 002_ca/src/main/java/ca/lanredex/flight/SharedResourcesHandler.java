/*
 * Keeps three groups of packages obtained from GameLibrary: an app-wide group of nine, a menu
 * group and a single scenario package. Each group is handed back through
 * GameLibrary.ReleasePackage when it is unloaded. The load methods treat a filled slot 0 as the
 * sign that a group is already loaded, so repeated loads do nothing until the matching unload
 * clears the slots. Loading the app group also sets the media player's sounds package, and
 * unloading switches it before the packages are released.
 */
package ca.lanredex.flight;

public final class SharedResourcesHandler
{
    public MetaPackage mScenarioPackage;
    public int mLanguage;


    /**
     * Releases each non-null entry among the first aSize slots and nulls it, so a partly filled
     * array is handled and slot 0 ends up null, which lets the matching load method run again.
     */
    private void UnloadSharedPackages(MetaPackage[] aPackages, int aSize)
    {
        int i;
        for (i = 0; i < aSize; i++)
        {
            if (aPackages[i] != null)
            {
                GameLibrary.ReleasePackage(aPackages[i]);
                aPackages[i] = null;
            }
        }
    }

    public SharedResourcesHandler()
    {
        mAppSharedPackages = null;
        mMenuSharedPackages = null;
        // The lengths 9 and 4 must agree with the sizes passed to UnloadSharedPackages in the two
        // unload methods.
        mAppSharedPackages = new MetaPackage[9];
        mMenuSharedPackages = new MetaPackage[4];
    }

    public final void LoadAppSharedPackages()
    {
        // Slot 0 serves as the loaded flag; a second call before UnloadAppSharedPackages leaves
        // the existing packages as they are.
        if (mAppSharedPackages[0] == null)
        {
            mAppSharedPackages[0] = GameLibrary.GetPackage(0);
            mAppSharedPackages[1] = GameLibrary.GetPackage(-2135195485);
            mAppSharedPackages[2] = GameLibrary.GetPackage(-2134802267);
            mAppSharedPackages[3] = GameLibrary.GetPackage(5472423);
            mAppSharedPackages[4] = GameLibrary.GetPackage(2850903);
            mAppSharedPackages[5] = GameLibrary.GetPackage(786456);
            mAppSharedPackages[6] = GameLibrary.GetPackage(1015839);
            mAppSharedPackages[7] = GameLibrary.GetPackage(1638450);
            mAppSharedPackages[8] = GameLibrary.GetPackage(294921);

            GameApp.Get().GetMediaPlayer().SetSoundsPackage(98307);
        }
    }

    public final void UnloadAppSharedPackages()
    {
        // The media player's sounds package is switched before the shared packages are released.
        GameApp.Get().GetMediaPlayer().SetSoundsPackage(0xB6);
        UnloadSharedPackages(mAppSharedPackages, 9);
    }

    public final void LoadMenuSharedPackages()
    {
        if (mMenuSharedPackages[0] == null)
        {
            mMenuSharedPackages[0] = GameLibrary.GetPackage(65538);
            mMenuSharedPackages[1] = GameLibrary.GetPackage(-2134998876);
        }
    }

    public final void UnloadMenuSharedPackages()
    {
        UnloadSharedPackages(mMenuSharedPackages, 4);
    }

    public final void AcquireScenarioRessources(int aPackageId)
    {
        // Only one scenario package is held; a second acquire replaces the reference kept here, so
        // callers pair each acquire with ReleaseScenarioRessources.
        mScenarioPackage = GameLibrary.GetPackage(aPackageId);
    }

    public final void ReleaseScenarioRessources()
    {
        if (mScenarioPackage != null)
        {
            GameLibrary.ReleasePackage(mScenarioPackage);
            mScenarioPackage = null;
        }
    }

    public MetaPackage[] mAppSharedPackages;

    public MetaPackage[] mMenuSharedPackages;
}
