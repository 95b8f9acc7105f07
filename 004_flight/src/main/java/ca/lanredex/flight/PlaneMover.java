/*
 * Defines a piece whose four direction states each have a move offset, set in the constructor, and
 * their own collision rules. canEnter tests the cells the piece would cover after adding the given
 * column and row offsets for a direction, checking field bounds first. canAdvance tests the cells
 * just below the piece in its current direction. Both read the play field through isFilled and
 * isFilledShifted, and any other direction always passes.
 */
package ca.lanredex.flight;

public final class PlaneMover extends Piece
{
    public PlaneMover(final PlayField level) {
        super(level);
        // Direction 0 has no offset, 1 steps left, 2 steps right and 3 steps left and up.
        this.dirDx[0] = 0;
        this.dirDy[0] = 0;
        this.dirDx[1] = -1;
        this.dirDy[1] = 0;
        this.dirDx[2] = 1;
        this.dirDy[2] = 0;
        this.dirDx[3] = -1;
        this.dirDy[3] = -1;
    }
    
    @Override
    public final boolean canEnter(final int column, final int row, final int direction) {
        final PlayField level = this.level;
        final short newColumn = (short)(this.column + column);
        final short newRow = (short)(this.row + row);
        switch (direction) {
            case 0: {
                // Bounds are column 1 to 8 and row below 40. With the piece at column 4, row 10
                // and offset (1, 0), the target is column 5, row 10, and the checks read cell (4,
                // 9) and shifted cell (4, 10).
                return newColumn >= 1 && newColumn < 9 && newRow < 40 && !level.isFilled(newColumn - 1, newRow - 1) && !level.isFilledShifted(7, newColumn - 1, newRow);
            }
            case 1: {
                return newColumn >= 0 && newColumn < 9 && newRow < 39 && !level.isFilledShifted(3, newColumn, newRow - 1) && !level.isFilled(newColumn, newRow) && !level.isFilled(newColumn, newRow + 1);
            }
            case 2: {
                return newColumn >= 1 && newColumn < 9 && newRow < 39 && !level.isFilledShifted(7, newColumn - 1, newRow) && !level.isFilled(newColumn + 1, newRow + 1);
            }
            case 3: {
                // Only direction 3 allows column 9; its cell checks read columns 9 and 8.
                return newColumn >= 1 && newColumn <= 9 && newRow < 39 && !level.isFilled(newColumn, newRow - 1) && !level.isFilled(newColumn, newRow) && !level.isFilledShifted(3, newColumn - 1, newRow + 1);
            }
            default: {
                return true;
            }
        }
    }
    
    @Override
    public final boolean canAdvance() {
        final PlayField level = this.level;
        final short column = this.column;
        final short row = this.row;
        switch (this.direction) {
            case 0: {
                // Each case needs room below: row under 39, or under 38 for directions that check
                // row + 2.
                return row < 39 && !level.isFilledShifted(7, column - 1, row + 1);
            }
            case 1: {
                return row < 38 && !level.isFilled(column + 1, row) && !level.isFilled(column, row + 2);
            }
            case 2: {
                return row < 38 && !level.isFilledShifted(7, column - 1, row + 1) && !level.isFilled(column + 1, row + 2);
            }
            case 3: {
                return row < 38 && !level.isFilledShifted(3, column - 1, row + 2);
            }
            default: {
                return true;
            }
        }
    }
    
    @Override
    public final byte getType() {
        return 1;
    }
    
    @Override
    public final int getKind() {
        return 1;
    }
}
