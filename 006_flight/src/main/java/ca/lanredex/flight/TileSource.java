package ca.lanredex.flight;

/**
 * A source of drawable tiles: draws tile p1 into the box and reports the tile count and sizes.
 */
public abstract class TileSource {
	public abstract void configure(int p1, TileRenderer renderer, short x, short y, short tileWidth, short tileHeight, boolean mirrored, boolean flipped);

	public abstract int getCount();

	public abstract short getTileWidth(int frameIdx);

	public abstract short getTileHeight(int frameIdx);
}
