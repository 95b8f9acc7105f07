/*
 * Draws a nine-piece frame over its parent's full size, taking the pieces from an AnimationFrames.
 * drawOrder maps each of the nine positions to a tile index. computeLayout caches tile sizes and
 * the positions and spans derived from them, and render passes these to configure for each piece.
 * onEvent reads the parent size again and recomputes, so computeLayout must also run after
 * drawOrder or mirroredLayout change.
 */
package ca.lanredex.flight;

public class SpriteLayout extends SpriteEntity {
  private short h9;
  private short w9;
  private short h8;
  private short w8;
  private short w7;
  private short h6;
  private short w6;
  private short w5;
  private short w4;
  private short h4;
  private short h3;
  private short w2;
  private short w1;
  public int[] drawOrder = new int[9];
  
  public AnimationFrames renderer;
  
  public boolean mirroredLayout;
  
  public boolean extended;
  
  private short offsetY;
  
  private short offsetX;
  
  private short y7;
  private short x7;
  private short y6;
  private short y5;
  private short x5;
  private short x4;
  private short x3;
  private short y2;
  private short x2;
  private short y1;
  private short y0;
  private short x0;
  
  public SpriteLayout(SpriteGroup paramSpriteGroup, AnimationFrames paramAnimationFrames, boolean paramBoolean) {
    this.renderer = paramAnimationFrames;
    this.mirroredLayout = true;
    this.extended = paramBoolean;
    copyBounds(paramSpriteGroup);
    setParent(paramSpriteGroup);
    moveToTop();
    // The identity order draws position n with tile n until drawOrder is rewritten.
    for (byte b = 0; b < 9; b++)
      this.drawOrder[b] = b; 
    computeLayout();
  }
  
  private void copyBounds(SpriteGroup paramSpriteGroup) {
    this.boxX = 0;
    this.boxY = 0;
    this.boxWidth = paramSpriteGroup.boxWidth;
    this.boxHeight = paramSpriteGroup.boxHeight;
  }
  
  public final void setSprite(ImageSource paramImageSource) {
    this.renderer.spriteSheet = paramImageSource;
    updateClip();
  }
  
  public void onEvent(int paramInt1, int paramInt2) {
    copyBounds(this.parent);
    computeLayout();
  }
  
  public final void render(TileRenderer paramTileRenderer) {
    short s1 = getScreenX();
    short s2 = getScreenY();
    if (!ShortRect.overlaps(paramTileRenderer.clipX, paramTileRenderer.clipY, paramTileRenderer.clipWidth, paramTileRenderer.clipHeight, s1, s2, this.boxWidth, this.boxHeight))
      return; 
    int b1 = this.drawOrder[0];
    int b2 = this.drawOrder[1];
    int b3 = this.drawOrder[2];
    int b4 = this.drawOrder[3];
    int b5 = this.drawOrder[4];
    int b6 = this.drawOrder[5];
    int b7 = this.drawOrder[6];
    int b8 = this.drawOrder[7];
    int b9 = this.drawOrder[8];
    this.renderer.configure(b1, paramTileRenderer, (short)0, (short)0, this.x0, this.y0, false, false);
    // Edge pieces fill the gap between corners: with width 100 and corner widths x0 and x2 of 8,
    // the top edge starts at 8 with width 84, and the top-right corner starts at 92.
    this.renderer.configure(b2, paramTileRenderer, this.x0, (short)0, this.w1, this.y1, true, false);
    this.renderer.configure(b3, paramTileRenderer, this.w2, (short)0, this.x2, this.y2, false, false);
    this.renderer.configure(b4, paramTileRenderer, this.offsetX, this.y0, this.x3, this.h3, false, true);
    this.renderer.configure(b6, paramTileRenderer, this.w4, this.y2, this.x4, this.h4, false, true);
    this.renderer.configure(b7, paramTileRenderer, this.offsetX, this.h6, this.x5, this.y5, false, false);
    this.renderer.configure(b8, paramTileRenderer, this.w5, this.w6, this.w7, this.y6, true, false);
    this.renderer.configure(b9, paramTileRenderer, this.w8, this.h8, this.x7, this.y7, false, false);
    // Position 4, the centre, is drawn only for extended layouts and last, spanning from the end
    // of the left edge to the start of the right edge, at y0 with height h4.
    if (this.extended)
      this.renderer.configure(b5, paramTileRenderer, this.w9, this.y0, this.h9, this.h4, true, true); 
  }
  
  public final void computeLayout() {
    int b = this.drawOrder[0];
    int b1 = this.drawOrder[1];
    int b2 = this.drawOrder[2];
    int b3 = this.drawOrder[3];
    int b4 = this.drawOrder[5];
    int b5 = this.drawOrder[6];
    int b6 = this.drawOrder[7];
    int b7 = this.drawOrder[8];
    this.x0 = this.renderer.getTileWidth(b);
    this.y0 = this.renderer.getTileHeight(b);
    this.y1 = this.renderer.getTileHeight(b1);
    this.x2 = this.renderer.getTileWidth(b2);
    this.y2 = this.renderer.getTileHeight(b2);
    this.x3 = this.renderer.getTileWidth(b3);
    this.x4 = this.renderer.getTileWidth(b4);
    this.x5 = this.renderer.getTileWidth(b5);
    this.y5 = this.renderer.getTileHeight(b5);
    this.y6 = this.renderer.getTileHeight(b6);
    this.x7 = this.renderer.getTileWidth(b7);
    this.y7 = this.renderer.getTileHeight(b7);
    this.offsetX = 0;
    this.offsetY = 0;
    if (this.mirroredLayout) {
      // Mirrored layout aligns narrower side edges with the inner side of the corners: with x0 of
      // 10 and x3 of 6, offsetX is 4, so the left edge covers 4 to 10.
      this.offsetX = (short)(this.x0 - this.x3);
      this.offsetY = (short)(this.x2 - this.x4);
    } 
    // Spans are kept as shorts; a parent smaller than its corner tiles makes them negative.
    ShortRect shortRect = getRect();
    short s1 = shortRect.coords[2];
    short s2 = shortRect.coords[3];
    this.w1 = (short)(s1 - this.x0 - this.x2);
    this.w2 = (short)(s1 - this.x2);
    this.h3 = (short)(s2 - this.y0 - this.y5);
    this.w4 = (short)(s1 - this.x4 - this.offsetY);
    this.h4 = (short)(s2 - this.y2 - this.y7);
    this.h6 = (short)(s2 - this.y5);
    this.w5 = (short)(this.x5 + this.offsetX);
    this.w6 = (short)(s2 - this.y6);
    // The bottom edge starts at w5 and ends where the bottom-right corner w8 begins, so both side
    // offsets come out of its width.
    this.w7 = (short)(s1 - this.offsetX - this.x5 - this.x7 - this.offsetY);
    this.w8 = (short)(s1 - this.x7 - this.offsetY);
    this.h8 = (short)(s2 - this.y7);
    if (this.extended) {
      this.w9 = (short)(this.offsetX + this.x3);
      this.h9 = (short)(s1 - this.offsetX - this.x3 - this.x4 - this.offsetY);
    } 
  }
  
  public SpriteLayout(SpriteGroup paramSpriteGroup, AnimationFrames paramAnimationFrames, int paramInt) {
    // Always delegates with extended set to true, so the centre piece is drawn.
    this(paramSpriteGroup, paramAnimationFrames, true);
  }
}
