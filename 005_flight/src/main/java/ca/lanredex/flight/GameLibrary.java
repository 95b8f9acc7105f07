/*
 * Holds the game's Library, created from the name "gamelib" joined with an empty FlString. It also
 * holds a package table sized for 111 MetaPackage entries, all starting null.
 */
package ca.lanredex.flight;

public final class GameLibrary {
    public Library mLibrary;
    public boolean mSynchronousLoadEnabled;
    public short mCurrLanguage = 11;
    public MetaPackage[] mPackages = null;

    public GameLibrary() {
        FlString emptyString = new FlString();
        FlString baseName = StaticHost0.ca_lanredex_flight_StringUtils_CreateString("gamelib");
        this.mLibrary = new Library(StaticHost0.ca_lanredex_flight_FlString_Add_SB(baseName.mData, emptyString));
        this.mPackages = new MetaPackage[111];
    }
}
