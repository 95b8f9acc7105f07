/*
 * Draws through a MIDP Graphics object: full-screen clears, filled and outlined rectangles, and
 * bitmap regions. Rectangles are shifted by the cumulative offsets and intersected by hand with
 * the stored clip rectangle. They are then drawn with setClip followed by fillRect, so each fill
 * leaves the Graphics clip set to the rectangle just drawn.
 */
package ca.lanredex.flight;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MIDPDisplayContextImp extends DisplayContext {
    public MIDPDisplayContextImp(int[] p) {
        super(p);
    }

    /**
     * Fills the whole video-mode rectangle with the given colour and then restores the previous
     * colour. The clip stays set to the full screen afterwards.
     */
    public final void ClearFullscreen(short[] pColor) {
        short localX = FlRect.GetLeft_(DisplayManager.GetVideoModeRect());
        short localY = FlRect.GetTop_(DisplayManager.GetVideoModeRect());
        short localWidth = FlRect.GetWidth_(DisplayManager.GetVideoModeRect());
        short localHeight = FlRect.GetHeight_(DisplayManager.GetVideoModeRect());
        // getColor returns 0x00RRGGBB, and NativeSetARGB masks to the low 24 bits in any case.
        int oldBackgroundColor = NativeGetARGB();
        SetClip(localX, localY, localWidth, localHeight);
        NativeSetColor(Color888.GetRed_(pColor),
                       Color888.GetGreen_(pColor),
                       Color888.GetBlue_(pColor));
        NativeFillRect(localX, localY, localWidth, localHeight);
        NativeSetARGB(oldBackgroundColor);
    }

    /**
     * Intersects the rectangle with the mClipRect fields in int arithmetic, then narrows width and
     * height to short. Example: x 10 and width 50 against clip left 20 and width 20 gives x 20,
     * right edge min(60, 40) = 40, width 20. A rectangle wholly outside the clip gets a size of
     * zero or less, for which fillRect draws nothing.
     */
    private void FillRectangle(short fillRect_x, short fillRect_y, short fillRect_w, short fillRect_h) {
        int nVertexLessRight = fillRect_x + fillRect_w;
        int nVertexLessBootom = fillRect_y + fillRect_h;
        int nVertexLessClipRight = mClipRect_left + mClipRect_width;
        int nVertexLessClipBootom = mClipRect_top + mClipRect_height;
        if (mClipRect_left > fillRect_x) {
            fillRect_x = mClipRect_left;
        }
        if (mClipRect_top > fillRect_y) {
            fillRect_y = mClipRect_top;
        }
        if (nVertexLessClipRight < nVertexLessRight) {
            nVertexLessRight = nVertexLessClipRight;
        }
        if (nVertexLessClipBootom < nVertexLessBootom) {
            nVertexLessBootom = nVertexLessClipBootom;
        }
        short fillRect_w3 = (short)(nVertexLessRight - fillRect_x);
        short fillRect_h3 = (short)(nVertexLessBootom - fillRect_y);
        SetClip(fillRect_x, fillRect_y, fillRect_w3, fillRect_h3);
        NativeFillRect(fillRect_x,
                       fillRect_y,
                       fillRect_w3, fillRect_h3);
    }

    public final void DrawRectangle(short x, short y, short w, short h, boolean bFill, int r, int g, int b, int a) {
        // Coordinates become absolute by adding the cumulative offsets, and one colour is set for
        // all edges.
        short x2 = (short) (x + mCumulativeOffsetX);
        short nTop = (short) (y + mCumulativeOffsetY);
        FlDrawPropertyUtil.GetAlpha$13462b();
        NativeSetColor(r, g, b);
        // An outline is four one-pixel strips: top, left, bottom, right. Each strip is drawn only
        // when its edge is not beyond the clip on that side; for example, a top at y 5 with clip
        // top 10 skips the top strip.
        if (!bFill) {
            short DrawRectangle_h = 1;
            if (mClipRect_top <= nTop) {
                FillRectangle(x2, nTop, w, DrawRectangle_h);
            }
            if (mClipRect_left <= x2) {
                FillRectangle(x2, nTop, DrawRectangle_h,h);
            }
            if (mClipRect_top + mClipRect_height >= nTop + h) {
                FillRectangle(x2,
                              (short)(nTop + h - DrawRectangle_h),
                              w, (short)1);
            }
            if (mClipRect_left + mClipRect_width >= x2 + w) {
                FillRectangle((short)(x2 + w - DrawRectangle_h), nTop, (short)1, h);
            }
        } else {
            FillRectangle(x2, nTop, w, h);
        }
    }

    public final void DrawAbsoluteBitmapSection(FlBitmap bitmap, int sectionX, int sectionY,
                                                int x, int y, int w, int h, int nTransforms) {
        // The clip is w by h at sectionX, sectionY, and those two values are passed as the
        // destination to NativeDrawRegion, while x and y are passed as the source.
        SetClip(sectionX, sectionY, w, h);
        FlDrawPropertyUtil.GetAlpha$13462b();
        // The transform is mapped twice: by GetTransform here and by TransformToMIDPTransform
        // inside NativeDrawRegion. Anchor 20 is Graphics.TOP | Graphics.LEFT.
        NativeDrawRegion(bitmap.getImage(), x, y, w,
                         h, FlDrawPropertyUtil.GetTransform(nTransforms),
                         sectionX, sectionY, 20);
    }

    private void NativeDrawRegion(Image image, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
        mGraphics.drawRegion(image, x_src, y_src, width, height,
                             FlDrawPropertyUtil.TransformToMIDPTransform(transform),
                             x_dest, y_dest, anchor);
    }

    /**
     * Alpha bits are dropped because MIDP Graphics colours are 24-bit RGB.
     */
    private void NativeSetARGB(int argb) {
        NativeSetRGB(argb & 0x00ffffff);
    }

    private int NativeGetARGB() {
        return mGraphics.getColor();
    }

    private void NativeSetRGB(int rgb) {
        mGraphics.setColor(rgb);
    }

    private void NativeSetColor(int r, int g, int b) {
        NativeSetRGB(r, g, b);
    }

    private void NativeSetRGB(int r, int g, int b) {
        mGraphics.setColor(r, g, b);
    }

    private void NativeFillRect(int x, int y, int width, int height) {
        mGraphics.fillRect(x, y, width, height);
    }

    private void NativeSetClip(int x, int y, int width, int height) {
        mGraphics.setClip(x, y, width, height);
    }

    private void SetClip(int x, int y, int width, int height) {
        NativeSetClip(x, y, width, height);
    }

    /**
     * Must be set before any drawing call, since every Native method uses it directly.
     */
    public Graphics mGraphics;
}
