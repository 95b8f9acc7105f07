/*
 * Plain holder for a viewport, a score text and a nine-slot caption.
 */
package ca.lanredex.flight;

public final class ScoreBox {
    public Viewport mViewport;
    public Text mScoreText;
    public short[] mCaption = new short[9];
}
