/*
 * Shows one suspect's biography: a full-size portrait from a separate character package sits
 * beside a scrolling text column whose width is whatever the portrait leaves. Load must run before
 * GetEntryPoints, since the portrait sprite and palette come from mPackageFullSuspect.
 * GetEntryPoints must run before any layout, because the layout reads the portrait's size.
 */
package ca.lanredex.flight;

public final class BiographyMenu extends BaseVerticalScrollerMenu {
    public int mCurrentSuspect;
    public Sprite mCurrentSpriteFullSuspect;
    public Viewport mFullViewport;
    public MetaPackage mPackageFullSuspect;

    /**
     * The sprite is detached from the viewport before the package that supplied it is released.
     */
    public final void Unload() {
        if (this.mCurrentSpriteFullSuspect != null) {
            this.mCurrentSpriteFullSuspect.SetViewport(null);
        }
        GameLibrary.ReleasePackage(this.mPackageFullSuspect);
        super.Unload();
    }

    public BiographyMenu(int menuId, int parentMenuId, int suspect) {
        super(menuId, parentMenuId);
        this.mCurrentSuspect = suspect;
    }

    public final void GetEntryPoints() {
        super.GetEntryPoints();
        this.mFullViewport = Viewport.Cast$7c352e71(this.mPackage.GetEntryPoint(9));
        Package fullPkg = this.mPackageFullSuspect.mPackage;
        this.mCurrentSpriteFullSuspect = Sprite.Cast(fullPkg.GetEntryPoint(0));
        this.mCurrentSpriteFullSuspect.SetViewport(this.mFullViewport);
        // A portrait taller than the viewport is placed with code 2, otherwise with 8; either way
        // it is then moved 24 down.
        if (this.mFullViewport.mRect_height < this.mCurrentSpriteFullSuspect.mRect_height) {
            Utilities.PositionComponentInParent(this.mCurrentSpriteFullSuspect, 2);
        } else {
            Utilities.PositionComponentInParent(this.mCurrentSpriteFullSuspect, 8);
        }
        this.mCurrentSpriteFullSuspect.SetTopLeft(this.mCurrentSpriteFullSuspect.mRect_left, (short) (this.mCurrentSpriteFullSuspect.mRect_top + 24));
        this.mCurrentSpriteFullSuspect.SetVisible(true);
        byte[] srcLinearPalette = Palette.Cast$2ce84be5(fullPkg.GetEntryPoint(2));
        this.mCurrentSpriteFullSuspect.mBitmap.SetPalette(srcLinearPalette);
    }

    public final void UpdateScrollerElements() {
        Component fullBioText = Shape.Cast(mPackage.GetEntryPoint(6));
        Text bio = Text.Cast$21bacd23(mPackage.GetEntryPoint(7));
        // Replaces the base stacking layout. With a viewport 200 wide and a portrait 80 wide, the
        // column is 125 wide and the bio text 113, after subtracting 5, 4 and 3.
        short newWidth = (short) ((this.mFullViewport.mRect_width - this.mCurrentSpriteFullSuspect.mRect_width) + 5);
        short newHeight = this.mScroller.mRect_height;
        this.mScroller.GetChild(0).SetSize(newWidth, newHeight);
        fullBioText.SetSize(newWidth, fullBioText.mRect_height);
        bio.SetSize((short) (((newWidth - 5) - 4) - 3), bio.mRect_height);
        bio.SetCaption(ClueUtils.GetStringForSuspectBio(this.mCurrentSuspect));
        Viewport fullBioTabOuterViewport = Viewport.Cast$7c352e71(mPackage.GetEntryPoint(8));
        Text fullBioTitleText = (Text) fullBioTabOuterViewport.GetChild(1);
        fullBioTitleText.SetCaption(ClueUtils.GetStringForSuspect(this.mCurrentSuspect));
        Viewport fullBioTabInnerViewport = (Viewport) fullBioTabOuterViewport.GetChild(0);
        ClueUtils.UpdateTabWidth(fullBioTabInnerViewport, newWidth, 0);
        this.mScrollbar.UpdateBar();
        this.mScroller.BringToFront();
    }

    public final void Load() {
        super.Load();
        // Released in Unload; GetEntryPoints reads its mPackage.
        this.mPackageFullSuspect = GameLibrary.GetPackage(ClueUtils.GetCharacterPackageID(this.mCurrentSuspect, 1));
    }
}
