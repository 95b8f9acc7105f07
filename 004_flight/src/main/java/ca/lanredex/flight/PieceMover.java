/*
 * Defines a piece of kind and type 6 on a PlayField, with its own four-entry direction offset
 * tables and per-direction collision tests. canAdvance checks the cells in the rows just below the
 * current position for the current direction, while canEnter checks whether the piece could occupy
 * the position shifted by cellCol and cellRow in a given direction. Both read the shared level
 * through isFilled and isFilledShifted and reject positions past fixed column and row bounds.
 */
package ca.lanredex.flight;

public final class PieceMover extends Piece {
    /**
     * Tables are indexed by direction 0 to 3, with direction 0 holding a zero offset.
     */
    public PieceMover(PlayField viewport) {
        super(viewport);
        // This piece's own direction tables.
        this.dirDx[0] = 0;
        this.dirDy[0] = 0;
        this.dirDx[1] = 0;
        this.dirDy[1] = -1;
        this.dirDx[2] = 1;
        this.dirDy[2] = 0;
        this.dirDx[3] = -1;
        this.dirDy[3] = -1;
    }

    public final int getKind() { return 6; }
    public final byte getType() { return 6; }

    /**
     * Returns false as soon as the row bound is reached or any tested cell is filled; a direction
     * outside 0 to 3 matches no case and yields true.
     */
    public final boolean canAdvance() {
        PlayField vp = this.level;
        short col = this.column;
        short row = this.row;
        switch (this.direction) {
            case 0:
                if (row >= 39 || vp.isFilled(col - 1, row) || vp.isFilledShifted(3, col, row + 1))
                    return false;
                break;
            case 1:
                if (row >= 38 || vp.isFilled(col + 1, row + 1) || vp.isFilled(col, row + 2))
                    return false;
                break;
            case 2:
                if (row >= 38 || vp.isFilled(col - 1, row + 1) || vp.isFilledShifted(3, col, row + 2))
                    return false;
                break;
            case 3:
                if (row >= 38 || vp.isFilled(col, row + 1) || vp.isFilled(col - 1, row + 2))
                    return false;
                break;
        }
        return true;
    }

    public final boolean canEnter(int cellCol, int cellRow, int direction) {
        PlayField vp = this.level;
        short col = this.column;
        short row = this.row;
        // Target column and row are offsets from the current cell; for example column 4 with
        // cellCol -1 gives nc 3.
        short nc = (short) (col + cellCol);
        short nr = (short) (row + cellRow);
        switch (direction) {
            case 0:
                // Directions 0, 2 and 3 test column nc - 1, so they need nc >= 1; direction 1
                // tests nc + 1 and so allows nc 0 but stops at 9.
                if (nc < 1 || nc >= 9 || nr >= 40 || vp.isFilledShifted(3, nc - 1, nr - 1) || vp.isFilledShifted(3, nc, nr))
                    return false;
                break;
            case 1:
                if (nc < 0 || nc >= 9 || nr >= 39 || vp.isFilled(nc + 1, nr - 1) || vp.isFilledShifted(3, nc, nr) || vp.isFilled(nc, nr + 1))
                    return false;
                break;
            case 2:
                if (nc < 1 || nc >= 9 || nr >= 39 || vp.isFilledShifted(3, nc - 1, nr) || vp.isFilledShifted(3, nc, nr + 1))
                    return false;
                break;
            case 3:
                // Direction 3 alone accepts nc up to 9, since its widest test reaches only nc.
                if (nc < 1 || nc >= 10 || nr >= 39 || vp.isFilled(nc, nr - 1) || vp.isFilledShifted(3, nc - 1, nr) || vp.isFilled(nc - 1, nr + 1))
                    return false;
                break;
        }
        return true;
    }
}
