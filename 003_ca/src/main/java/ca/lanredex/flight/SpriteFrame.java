/*
 * Draws one tile of a texture. Each eight-short row of the tile table holds a source region in
 * columns 0 to 3, a draw offset in 4 and 5, and two more values in 6 and 7. getTileCount divides
 * the array length by eight.
 */
package ca.lanredex.flight;

public final class SpriteFrame {
    
    public Texture texture;
    public TileTable tileData;

    public final short getTileOffset(int index) {
        return this.tileData.getValue(index, 2);
    }

    public final short getTileFlags(int index) {
        return tileData.getValue(index, 3);
    }

    public final int getTileCount() {
        return tileData.values.length >> 3;
    }

    public final void drawTile(int index, Graphics2 gfx, short x, short y, short anchorX, short anchorY, boolean mirror, boolean flip) {
        int flags = TransformUtil.fromFlags(255, mirror, flip);
        TileTable tiles = tileData;
        short drawX = (short)(x + tiles.getValue(index, 4));
        short drawY = (short)(y + tiles.getValue(index, 5));
        // Mirrored or flipped tiles go through drawTransformedRegion with the offset relative to x
        // and y, plus columns 6 and 7 and the anchors. Plain tiles use drawRegion at the offset
        // position.
        if (mirror || flip) {
            gfx.drawTransformedRegion(this.texture, 
                  tiles.getValue(index, 6),
                  tiles.getValue(index, 7),
                  (short)(drawX - x),
                  (short)(drawY - y),
                  tiles.getValue(index, 0),
                  tiles.getValue(index, 1),
                  tiles.getValue(index, 2),
                  tiles.getValue(index, 3),
                  x,
                  y,
                  anchorX,
                  anchorY,
                  flags);
            return;
        }
        gfx.drawRegion(this.texture,
              drawX,
              drawY,
              tiles.getValue(index, 0),
              tiles.getValue(index, 1),
              tiles.getValue(index, 2),
              tiles.getValue(index, 3),
              flags);
    }
}
