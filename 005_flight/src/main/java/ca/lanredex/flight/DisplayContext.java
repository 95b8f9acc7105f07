package ca.lanredex.flight;

/**
 * An abstract drawing target built from a three-value video mode array. It keeps the full-screen
 * rectangle, three slots of dirty rectangles with their areas, a clip rectangle and a cumulative
 * drawing offset. Subclasses supply rectangle drawing.
 */
public abstract class DisplayContext {
    public short[] mScreenRect;
    public short[] mDirtyRects_left = new short[3];
    public short[] mDirtyRects_top = new short[3];
    public short[] mDirtyRects_width = new short[3];
    public short[] mDirtyRects_height = new short[3];
    public int[] mDirtyRectsAreas = new int[3];
    public int mSlotsUsed;
    public int mDirtyRectIndex;
    public int mDirtyRectMergePixelThreshold;
    public boolean mDirtyRectsEnabled;
    public int[] mVideoMode;
    public int mClearNextFramesCount;
    public short mClipRect_left;
    public short mClipRect_top;
    public short mClipRect_width;
    public short mClipRect_height;
    public boolean mBypassClipping = false;
    public short mCumulativeOffsetX;
    public short mCumulativeOffsetY;
    
    public DisplayContext(int[] iArr) {
        this.mDirtyRectIndex = -1;
        this.mDirtyRectsEnabled = true;
        // The three mode values are copied into a new array, so later changes to the caller's
        // array do not reach this context.
        int[] videoMode = new int[3];
        videoMode[0] = iArr[0];
        videoMode[1] = iArr[1];
        videoMode[2] = iArr[2];
        this.mVideoMode = videoMode;
        // The screen rectangle starts at 0,0 and takes its width and height from mode values 0 and
        // 1, cast to short.
        this.mScreenRect = StaticHost0.ca_lanredex_flight_FlRect_c_init_ssss((short) 0, (short) 0, (short) iArr[0], (short) iArr[1]);
        // The merge threshold starts at the screen width, mode value 0.
        this.mDirtyRectMergePixelThreshold = iArr[0];
    }

    public abstract void DrawRectangle(short s, short s2, short s3, short s4, boolean z, int i, int i2, int i3, int i4);
}
