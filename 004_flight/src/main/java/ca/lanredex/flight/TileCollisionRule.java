/*
 * Checks whether a piece fits the field in each of four directions, using columns 0 to 9 and rows
 * up to 39. canEnter tests the piece moved by an offset into a given direction against the field
 * edges and filled cells. canAdvance tests whether it can fall one row in its current direction.
 */
package ca.lanredex.flight;

public final class TileCollisionRule extends Piece {

	public TileCollisionRule(PlayField arg) {
		super(arg);
		
		dirDx[0] = 0;
		dirDy[0] = 0;
		
		dirDx[1] = 1;
		dirDy[1] = 0;
		
		dirDx[2] = 2;
		dirDy[2] = 0;
		
		dirDx[3] = -1;
		dirDy[3] = 0;
	}

	public int getKind() {
		return 0;
	}

	public byte getType() {
		return 0;
	}

	public boolean canEnter(int col, int row, int dir) {
		PlayField level = super.level;
		
		short targetCol = (short) (super.column + col);
		short targetRow = (short) (super.row + row);
		
		switch (dir) {
		default:
			break;
		case 0:
			// Directions 0 and 2 test one row through isFilledShifted and allow target columns 1
			// to 7 and 2 to 8 respectively.
			if (targetCol < 1 || targetCol >= 8 || targetRow >= 40
					|| level.isFilledShifted(15, targetCol - 1, targetRow)) {
				return false;
			}
			break;
		case 1:
			// Direction 1 covers one column, rows -1 to +2 around the target, so the target row
			// must stay below 38 for the lowest cell to reach at most row 39.
			if (targetCol < 0 || targetCol >= 10 || targetRow >= 38
					|| level.isFilled(targetCol, targetRow - 1)
					|| level.isFilled((int) targetCol, (int) targetRow)
					|| level.isFilled(targetCol, targetRow + 1)
					|| level.isFilled(targetCol, targetRow + 2)) {
				return false;
			}
			break;
		case 2:
			if (targetCol < 2 || targetCol >= 9 || targetRow >= 40
					|| level.isFilledShifted(15, targetCol - 2, targetRow)) {
				return false;
			}
			break;
		case 3:
			// Direction 3 covers rows -2 to +1 around the target, so the target row must stay
			// below 39.
			if (targetCol < 0 || targetCol >= 10 || targetRow >= 39
					|| level.isFilled(targetCol, targetRow - 2)
					|| level.isFilled(targetCol, targetRow - 1)
					|| level.isFilled((int) targetCol, (int) targetRow)
					|| level.isFilled(targetCol, targetRow + 1)) {
				return false;
			}
			break;
		}
		
		return true;
	}

	public boolean canAdvance() {
		PlayField level = super.level;
		
		short cellCol = super.column;
		short cellRow = super.row;
		
		switch (super.direction) {
		default:
			break;
		case 0:
			if (cellRow >= 39 || level.isFilledShifted(15, cellCol - 1, cellRow + 1)) {
				return false;
			}
			break;
		case 1:
			// Falling in direction 1 adds only row+3, below the lowest cell at row+2, so only that
			// cell needs testing.
			if (cellRow >= 37 || level.isFilled(cellCol, cellRow + 3)) {
				return false;
			}
			break;
		case 2:
			if (cellRow >= 39 || level.isFilledShifted(15, cellCol - 2, cellRow + 1)) {
				return false;
			}
			break;
		case 3:
			// Direction 3's lowest cell is at row+1, so falling adds only row+2.
			if (cellRow >= 38 || level.isFilled(cellCol, cellRow + 2)) {
				return false;
			}
			break;
		}
		
		return true;
	}
}
