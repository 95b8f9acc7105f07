/*
 * A four-direction piece that answers collision questions for its PlayField: canEnter tests a
 * proposed shift or rotation against the field's edges and filled cells, and canAdvance tests
 * whether the piece can drop one row in its current direction. Both switch on direction 0 to 3,
 * and any other value passes every check.
 */
package ca.lanredex.flight;

/**
 * Tetromino Tetris piece class.
 */
final public class TetrominoPiece extends Piece {

    /** Constructor. */
    public TetrominoPiece(PlayField level) {
        super(level);
        // Fills the inherited per-direction offset tables: direction 1 gets (1,0), 2 gets (-1,0)
        // and 3 gets (1,-1), while 0 stays at (0,0).
        dirDx[0] = 0; dirDy[0] = 0;
        dirDx[1] = 1; dirDy[1] = 0;
        dirDx[2] = -1; dirDy[2] = 0;
        dirDx[3] = 1; dirDy[3] = -1;
    }

    public byte getType() {
        return 2;
    }

    /** Returns the piece kind. */
    public int getKind() {
        return 2;
    }

    /** Checks collisions when moving or rotating. */
    public boolean canEnter(final int dx, final int dy, final int aDir) {
        final PlayField field = this.level;
        // Only the target position is computed and nothing is assigned, so a failed test leaves
        // the piece unchanged.
        final short nextCol = (short) (column + dx);
        final short nextRow = (short) (row + dy);

        switch (aDir) {
            case 0:
                // Directions that probe nextCol - 1 reject column 0, and those that probe nextRow
                // + 1 stop at row 38; direction 0 allows row 39.
                if ((nextCol < 1) || (nextCol >= 9) || (nextRow > 39) ||
                        field.isFilled(nextCol + 1, nextRow - 1) ||
                        field.isFilledShifted(7, nextCol - 1, nextRow)) {
                    return false;
                }
                break;

            case 1:
                if ((nextCol < 0) || (nextCol >= 9) || (nextRow >= 39) ||
                        field.isFilled(nextCol, nextRow - 1) ||
                        field.isFilled(nextCol, nextRow) ||
                        field.isFilledShifted(3, nextCol, nextRow + 1)) {
                    return false;
                }
                break;

            case 2:
                if ((nextCol < 1) || (nextCol >= 9) || (nextRow >= 39) ||
                        field.isFilledShifted(7, nextCol - 1, nextRow) ||
                        field.isFilled(nextCol - 1, nextRow + 1)) {
                    return false;
                }
                break;

            case 3:
                // Example: at nextCol 9, direction 3 passes the bound check while directions 0 to
                // 2 fail it.
                if ((nextCol < 1) || (nextCol > 9) || (nextRow >= 39) ||
                        field.isFilledShifted(3, nextCol - 1, nextRow - 1) ||
                        field.isFilled(nextCol, nextRow) ||
                        field.isFilled(nextCol, nextRow + 1)) {
                    return false;
                }
                break;
        }
        return true;
    }

    /** Checks if the tetromino can continue advancing. */
    public boolean canAdvance() {
        final PlayField field = this.level;
        final short aCol = column;
        final short aRow = row;

        switch (direction) {
            case 0:
                // Direction 0 looks one row down and may fall until row 39, while directions 1 to
                // 3 look two rows down and stop at 38.
                if ((aRow < 39) && !field.isFilledShifted(7, aCol - 1, aRow + 1)) {
                    return true;
                }
                break;
            case 1:
                if ((aRow < 38) && !field.isFilledShifted(3, aCol, aRow + 2)) {
                    return true;
                }
                break;
            case 2:
                if ((aRow < 38) && !field.isFilledShifted(7, aCol - 1, aRow + 1) &&
                        !field.isFilled(aCol - 1, aRow + 2)) {
                    return true;
                }
                break;
            case 3:
                if ((aRow < 38) && !field.isFilled(aCol - 1, aRow) &&
                        !field.isFilled(aCol, aRow + 2)) {
                    return true;
                }
                break;
            default:
                return true;
        }
        return false;
    }

}
