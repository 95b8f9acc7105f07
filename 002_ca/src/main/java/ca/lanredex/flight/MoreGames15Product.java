/*
 * Holds what the products menu shows for one game: its id, tag line, genre, icon and tag colour.
 * The constructor copies the strings into new FlString objects and converts the colour with
 * Color888, while the bitmap is kept by reference.
 */
package ca.lanredex.flight;

public final class MoreGames15Product {
    public FlBitmap mImage;
    public FlString mTagLine; //game 1-line summary
    public FlString mId;
    public FlString mMoreGenre;

    public short[] mTagColor;
    
    public MoreGames15Product(FlString appId, FlString appName, FlString appSummary, FlString appDescription, short[] color, FlString moreGenre, FlBitmap icon) {
        
        mId = new FlString(appId);
        
        final FlString mAppName = new FlString(appName);
        mMoreGenre = new FlString(moreGenre);
        final FlString mAppDescription = new FlString(appDescription);
        mTagLine = new FlString(appSummary);
        mTagColor = Color888.c_init_Color888(color);
        mImage = icon;

    }
}
