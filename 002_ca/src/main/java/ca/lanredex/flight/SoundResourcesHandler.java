/*
 * Holds the single package that sound lookups read from. Setting media releases the current
 * package and, unless the id is 0xB6, loads a sounds package. GetSound maps a sound id to an entry
 * point in that package.
 */
package ca.lanredex.flight;

public final class SoundResourcesHandler
{
    public MetaPackage mSoundsPackage;


    public final void SetSoundsPackage(int aNewMediaId)
    {
        if (mSoundsPackage != null)
        {
            GameLibrary.ReleasePackage(mSoundsPackage);
            mSoundsPackage = null;
        }

        // With 0xB6 no package stays loaded, and GetSound needs one, so it must not be called
        // until a later call loads a package again.
        if (aNewMediaId != 0xB6)
        {
            mSoundsPackage = GameLibrary.GetPackage(98307);
        }
    }

    public final Sound GetSound(int aSoundId)
    {
        int packageIndex = SoundId.GetPackageEntryPointIndex(aSoundId);
        Package pkg = mSoundsPackage.mPackage;
        Object entryPoint = pkg.GetEntryPoint(packageIndex);
        return Sound.Cast$4801fc25(entryPoint);
    }
}
