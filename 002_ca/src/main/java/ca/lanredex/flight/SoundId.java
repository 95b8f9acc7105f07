package ca.lanredex.flight;

/**
 * Sound ids to entries of the sounds package (98307): the package holds one Sound per id, in id
 * order.
 */
public final class SoundId
{
    public static int GetPackageEntryPointIndex(int aSoundId)
    {
        return aSoundId;
    }
}
