/*
 * Chooses a more-games mode from the MG_Impl property after trimming and lower-casing it: "static"
 * gives 1, "wap" 2 and "wapstatic" 3, and any other value gives 0. The wap modes fall back to 0
 * and 1 when isValidUri reports false. The comparison strings are built once in the constructor.
 */
package ca.lanredex.flight;

public final class FlMoreGames {

    public final int GetImplementation() {
        FlString properties = new FlString(FlApplication.GetPropertyValue(StringUtils.CreateString("MG_Impl")));
        properties = new FlString(FlApplication.GetPropertyValue(StringUtils.CreateString("MG_Impl")));
        properties.Trim();
        properties.ToLower();
        if (properties.Equals(mPropNotFoundStr)) {
            return 0;
        } else if (properties.Equals(mStaticStr)) {
            return 1;
        } else if (properties.Equals(mWapStr)) {
            return isValidUri() ? 2 : 0;
        } else if (properties.Equals(mWapStaticStr)) {
            return isValidUri() ? 3 : 1;
        } else {
            return 0;
        }
    }

    private static boolean isValidUri() {
        return true;
    }

    public FlString mWapStaticStr;
    public FlString mStaticStr;
    public FlString mWapStr;
    public FlString mPropNotFoundStr;

    public FlMoreGames() {
        mStaticStr = new FlString(StringUtils.CreateString("static"));
        mWapStr = new FlString(StringUtils.CreateString("wap"));
        mWapStaticStr = new FlString(StringUtils.CreateString("wapstatic"));
        FlString property = new FlString(StringUtils.CreateString(""));
        mPropNotFoundStr = new FlString(StringUtils.CreateString("NULL"));
    }
}
