/*
 * Draws one image resource as a widget; setSprite sizes the widget to the image only when neither
 * flip flag is set, and paintClipped takes the tiled path for flipped sprites.
 */
package ca.lanredex.flight;

public class DrawableItem extends Widget2 {

    public ImageResource sprite;
    public boolean flipX;
    public boolean flipY;

    public final void setSprite(ImageResource spriteRes) {
        this.sprite = spriteRes;
        if (this.sprite != null && !flipX && !flipY) {
            setSize(sprite.width, sprite.height);
        }
    }

    public void paintClipped(ClipRegion g) {
        if (sprite == null) {
            return;
        }
        if (flipX || flipY) {
            g.drawTiled(sprite, sprite.width, sprite.height, (short) 0, (short) 0, (short) 0, (short) 0, sprite.width, sprite.height, x, y, width, height);
        } else {
            g.drawClipped(sprite, x, y, (short) 0, (short) 0, width, height);
        }
    }

    public void readFrom(ObjectReader reader) {
        super.readFrom(reader);
        sprite = (ImageResource) reader.readObject((byte) -21, true, false);
        // A flag byte of 3 sets both flips and 2 sets only flipY; higher bits are ignored.
        int b = reader.readByte();
        flipX = (b & 1) != 0;
        flipY = (b & 2) != 0;
    }
}
