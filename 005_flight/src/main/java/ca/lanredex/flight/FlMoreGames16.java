/*
 * Holds per-screen bitmaps and strings, overlay offsets, and per-panel target icons, names, URIs
 * and counts, with no behaviour of its own. Every array starts null and mScreenCount starts at
 * zero; nothing here allocates them.
 */
package ca.lanredex.flight;

public final class FlMoreGames16 {
    public FlString[] mStrings;
    public FlBitmapImplementor[] mBitmaps;
    public short[] mOverlaysOffsetX;
    public short[] mOverlaysOffsetY;
    public int[] mPanelTargetCount;
    public FlBitmapImplementor[][] mPanelIcons;
    public FlString[][] mPanelTargetNames;
    public FlString[][] mPanelTargetURIs;
    public byte[] mScreenTypes = null;
    public int mScreenCount;

    {
      mStrings = null;
      mBitmaps = null;
      mOverlaysOffsetX = null;
      mOverlaysOffsetY = null;
      mPanelTargetCount = null;
      mPanelIcons = null;
      mPanelTargetNames = null;
      mPanelTargetURIs = null;
    }
}
