/*
 * Gets a softkey caption by index: it acquires a package, reads entry point anIndex as an
 * FlString, and releases the package before returning.
 */
package ca.lanredex.flight;

public final class SoftkeyUtils
{

    public static FlString GetSoftkeyString(int anIndex)
    {
        final MetaPackage res = GameLibrary.GetPackage(-2134605658);
        final FlString str = FlString.Cast$50263e8f(res.mPackage.GetEntryPoint(0 + anIndex));
        GameLibrary.ReleasePackage(res);
        return str;
    }

}
