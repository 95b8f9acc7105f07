/*
 * Paints one shared widget, parent2, once at each stored offset. Offsets live in a fixed array of
 * preallocated pairs, and paintClipped shifts the clip region by the pool position plus each
 * offset, paints, then shifts back so the offsets never add up.
 */
package ca.lanredex.flight;

public final class ItemPool extends Widget2 {
	public ItemPool() {
		this(4);
	}
	
	public ItemPool(int capacity) {
		this.capacity = capacity;
		ShortPair[] arr = new ShortPair[capacity];
		for (int i = 0; i < arr.length; i++)
			arr[i] = new ShortPair();
		items = arr;
	}
	
	@Override
	public final void paintClipped(final ClipRegion region) {
		for (int i = 0; i < count; i++) {
			short translateX = (short)(x + items[i].values[0]);
			short translateY = (short)(y + items[i].values[1]);
			region.translate((short)translateX, (short)translateY);
			parent2.paintClipped(region);
			region.translate((short)(-translateX), (short)(-translateY));
		}
	}

	public final void setParent(Widget2 parent) {
		if (parent2 != null) 
			TetrisGameScreen.replaceNode(this, parent2);
		// replaceNode is called for the old widget before the new one, and parent2 is updated
		// last.
		if (parent != null)
			TetrisGameScreen.replaceNode(parent, this);		
		parent2 = parent;
	}
	
	public final void addItem(final ShortPair item) {
            // Callers must keep count below the constructor's capacity, which is 4 by default; the
            // preallocated pair at count is filled with assign.
            items[count].assign(item);
            count++;
	}
	
	public int count;
	private int capacity;
	private ShortPair[] items = null;	
	
	public Widget2 parent2;
}
