/*
 * Holds a level number, ten-slot value and token arrays, and size fields.
 */
package unnamed;

final class Snapshot {

	int[] values = new int[10];
	Text[] tokens = new Text[10];
	int size = 0;
	int startX;
	int startY;
	int width;
	int height;
	int depth;
	int level;
	Text lastToken;

	Snapshot(int level) {
		this.level = level;
	}

}
