/*
 * A plain holder for one background's bitmap map, sprite, viewport, package and scene package id.
 */
package ca.lanredex.flight;

public final class StaticBackground {
	public FlBitmapMap mBackgroundBitmap;
	public IndexedSprite mBackgroundIndexedSprite;
	public Viewport mViewport;
	public MetaPackage mPackage;
	public int mScenePackageId;
}
