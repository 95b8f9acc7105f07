/*
 * Viewport that draws a background from three sprites sharing one bitmap map: a left edge, a
 * horizontally tiled middle and a right edge, each tiled vertically. Load creates the sprites, and
 * Initialize fetches the package, places the sprites and sizes the viewport. Unload detaches the
 * sprites and releases the package. Calls must come in that order, since each step uses what the
 * previous one set.
 */
package ca.lanredex.flight;

public final class FileComponent extends Viewport
{
    public FileComponent( final int nbOfLines, final int virtualTextHeight, final boolean isDark )
    {
        mNbOfLines = nbOfLines;
        mIsDark = isDark;
        mOffsetY = virtualTextHeight;
    }

    public final void Initialize()
    {
        int fileScenePaperLineHeight = Constants.fileScenePaperLineHeightFct();
        int fileSceneTextLightViewportTemplateWidth = Constants.fileSceneTextLightViewportTemplateWidthFct();

        mMetaPackage = GameLibrary.GetPackage(2949210);
        Package pkgUI = mMetaPackage.mPackage;

        // Entry point 29 is used when mIsDark is set and 28 otherwise. Frames 0, 1 and 2 then pick
        // the left, middle and right pieces.
        FlBitmapMap bitmapMap = FlBitmapMap.Cast$4864501b(pkgUI.GetEntryPoint(mIsDark ? 29 : 28));

        mLeftISprite.SetBitmapMap(bitmapMap);
        mLeftISprite.SetCurrentFrame(0);

        int totalViewportHeight = fileScenePaperLineHeight * mNbOfLines;
        int left_middleISpriteHeight = Vector2_short.GetY_(mLeftISprite.GetSize());
        if (totalViewportHeight / left_middleISpriteHeight == mNbOfLines)
        {
            mLeftISprite.GetSize();
        }

        // Children are clipped because the sprites are placed at a negative Y, above the
        // viewport's top edge.
        mClipChildren = true;

        // the sprites start above the viewport so the lines scroll with the text offset
        short left_middleISprite_Y = ((short)-(mOffsetY % Vector2_short.GetY_(mLeftISprite.GetSize())));
        // Example: a sprite height of 20, an offset of 45, a line height of 20 and 3 lines give a
        // Y of -5 and a height of 65. The viewport height set below is then 65 + -5 = 60, exactly
        // the height of the lines. A sprite height of 0 throws ArithmeticException on the modulo.
        short left_middleISprite_Height = ((short)((fileScenePaperLineHeight * mNbOfLines) - left_middleISprite_Y));

        short left_middleISprite_X = 0;
        short tempW = Vector2_short.GetX_(mLeftISprite.GetSize());
        mLeftISprite.mTileInY = true;
        mLeftISprite.SetSize(tempW, left_middleISprite_Height);
        mLeftISprite.SetTopLeft(left_middleISprite_X, left_middleISprite_Y);

        mMiddleISprite.SetBitmapMap(bitmapMap);
        mMiddleISprite.SetCurrentFrame(1);
        mMiddleISprite.SetTileableXY(true);
        mMiddleISprite.SetSize((short) Constants.fileScenePaperLightMiddleISpriteWidthFct(), left_middleISprite_Height);
        mMiddleISprite.SetTopLeft(tempW, left_middleISprite_Y);

        mRightISprite.SetBitmapMap(bitmapMap);
        mRightISprite.SetCurrentFrame(2);
        mRightISprite.mTileInY = true;
        // The right edge keeps the width it already had and starts where the middle strip ends, at
        // the left width plus the middle width.
        mRightISprite.SetSize(Vector2_short.GetX_(mRightISprite.GetSize()), left_middleISprite_Height);
        mRightISprite.SetTopLeft((short)(Vector2_short.GetX_(mMiddleISprite.GetTopLeft()) + Vector2_short.GetX_(mMiddleISprite.GetSize())), left_middleISprite_Y);

        SetSize((short)fileSceneTextLightViewportTemplateWidth, (short)(left_middleISprite_Height + left_middleISprite_Y));

        mLeftISprite.SetViewport(this);
        mMiddleISprite.SetViewport(this);
        mRightISprite.SetViewport(this);
    }

    public final void Unload()
    {
        // The sprites are detached from this viewport before their references are dropped.
        mLeftISprite.SetViewport(null);
        mMiddleISprite.SetViewport(null);
        mRightISprite.SetViewport(null);

        mLeftISprite = null;
        mMiddleISprite = null;
        mRightISprite = null;

        GameLibrary.ReleasePackage(mMetaPackage);
        mMetaPackage = null;
    }

    public final short getXOffsetForText()
    {
        // Text offset by this width starts past the left edge sprite.
        return mLeftISprite.mRect_width;
    }

    public final void Load()
    {
        mLeftISprite = new IndexedSprite();
        mMiddleISprite = new IndexedSprite();
        mRightISprite = new IndexedSprite();
    }

    public MetaPackage mMetaPackage;
    public IndexedSprite mLeftISprite;
    public IndexedSprite mMiddleISprite;
    public IndexedSprite mRightISprite;
    public int mNbOfLines;
    public int mOffsetY;
    public boolean mIsDark;
}
