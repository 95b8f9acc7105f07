/*
 * Widget that draws one ImageSource in its box: plain sprites are painted clipped to the box,
 * while mirrored or flipped ones go through paintTiled with the full sprite size.
 */
package ca.lanredex.flight;

public class SpriteEntity extends Widget {
  public ImageSource sprite;
  
  public boolean mirrored;
  
  public boolean flipped;
  
  public void render(TileRenderer paramTileRenderer) {
    if (this.sprite == null)
      return; 
    if (!this.mirrored && !this.flipped) {
      paramTileRenderer.paintClipped(this.sprite, this.boxX, this.boxY, (short)0, (short)0, this.boxWidth, this.boxHeight);
    } else {
      paramTileRenderer.paintTiled(this.sprite, this.sprite.width, this.sprite.height, (short)0, (short)0, (short)0, (short)0, this.sprite.width, this.sprite.height, this.boxX, this.boxY, this.boxWidth, this.boxHeight);
    } 
  }
  
  public void readState(ObjectReader paramObjectReader) {
    super.readState(paramObjectReader);
    this.sprite = (ImageSource)paramObjectReader.readObject((byte)-22, true, false);
    // The flag byte follows the sprite in the stream: bit 0 sets mirrored and bit 1 sets flipped,
    // so 3 sets both.
    byte b = paramObjectReader.readByte();
    this.mirrored = ((b & 0x1) != 0);
    this.flipped = ((b & 0x2) != 0);
  }
}
