/*
 * Builds a sound from a package stream. It reads a format code, turns it into a MIME type string
 * and gives both to a new MMAPISoundImp, which reads the rest of the stream.
 */
package ca.lanredex.flight;

public final class Sound
{
    public MMAPISoundImp mImplementor;


    public Sound()
    {
        mImplementor = new MMAPISoundImp();
    }

    public final void OnSerialize(Package aPkg)
    {
        // The format code must be read before mImplementor.OnSerialize consumes the remainder of
        // the stream.
        String fmt = Sound.ConvertSoundFormat(aPkg.SerializeIntrinsic$134621());
        mImplementor = new MMAPISoundImp();
        mImplementor.mSoundFormat = fmt;
        mImplementor.OnSerialize(aPkg);
    }

    public static Sound Cast$4801fc25(Object aObject)
    {
        return (Sound)aObject;
    }

    /**
     * Maps the stored format code to a MIME type string. Codes 2 and 9, and any other unlisted
     * value, give "Undefined".
     */
    private static String ConvertSoundFormat(int aSoundFormat)
    {
        switch (aSoundFormat)
        {
            case 0:
                return "audio/x-wav";
            case 1:
                return "audio/midi";
            case 8:
                return "audio/mpeg";
            case 7:
                return "text/x-imelody";
            case 5:
                return "audio/x-tone-seq";
            case 10:
                return "audio/amr";
            case 6:
                return "application/x-smaf";
            case 4:
                return "audio/aac";
            case 3:
                return "audio/vnd.qcelp";
            default:
                return "Undefined";

        }
    }
}
