/*
 * Collision rules for a piece with per-direction offsets (0,0), (0,-1), (-1,0) and (1,-1).
 * canEnter tests a column and row shift in a given rotation, and canAdvance tests row + 1 in the
 * current rotation.
 */
package ca.lanredex.flight;

public final class PieceType4 extends Piece{

    public PieceType4(PlayField level)
    {
        super(level);
        this.dirDx[0] = 0;
        this.dirDy[0] = 0;
        this.dirDx[1] = 0;
        this.dirDy[1] = -1;
        int dx = this.dirDx[0];
        this.dirDx[2] = (byte) (dx - 1);
        this.dirDy[2] = this.dirDy[0];
        this.dirDx[3] = (byte) (this.dirDx[0] + 1);
        dx = this.dirDy[0];
        this.dirDy[3] = (byte) (dx - 1);
    }

    public final boolean canEnter(int direction, int dx, int dy)
    {
        PlayField level = this.level;
        // direction shifts the column, dx shifts the row, and dy selects the rotation whose cells
        // are checked; a dy outside 0..3 passes with no checks.
        short c = (short) (column + direction);
        short r = (short) (row + dx);
        boolean notOverlapping = true;
        switch (dy)
        {
            case 0:
                // Rotation 0 allows columns 1..8 and rows below 40; the other rotations need rows
                // below 39 because they also test row r+1.
                if (c < 1 || c > 8 || r >= 40 || level.isFilledShifted(3, c, r - 1) == true || level.isFilledShifted(3, c - 1, r) == true)
                    notOverlapping = false;
                break;
            case 1:
                if (c < 0 || c > 8 || r >= 39 || level.isFilled(c, r - 1) == true || level.isFilledShifted(3, c, r) == true || level.isFilled(c + 1, r + 1) == true)
                    notOverlapping = false;
                break;
            case 2:
                if (c < 1 || c > 8 || r >= 39 || level.isFilledShifted(3, c, r) == true || level.isFilledShifted(3, c - 1, r + 1) == true)
                    notOverlapping = false;
                break;
            case 3:
                // Rotation 3 accepts columns 1..9, one column wider than rotations 0 and 2.
                if (c < 1 || c > 9 || r >= 39 || level.isFilled(c - 1, r - 1) == true || level.isFilledShifted(3, c - 1, r) == true || level.isFilled(c, r + 1) == true)
                    notOverlapping = false;
                break;
        }

        return notOverlapping;
    }

    public final boolean canAdvance()
    {
    	 PlayField level = this.level;
         short c = column;
         short r = row;
        boolean notOverlapping = true;
        // Switches on the current direction. Example: at row 38 only rotation 0 can still advance,
        // and only if its cells are free.
        switch (direction)
        {
            case 0:
                if (r >= 39 || level.isFilled(c + 1, r) == true || level.isFilledShifted(3, c - 1, r + 1) == true)
                    notOverlapping = false;
                break;
            case 1:
                if (r >= 38 || level.isFilled(c, r + 1) == true || level.isFilled(c + 1, r + 2) == true)
                    notOverlapping = false;
                break;
            case 2:
                if (r >= 38 || level.isFilled(c + 1, r + 1) == true || level.isFilledShifted(3, c - 1, r + 2) == true)
                    notOverlapping = false;
                break;
            case 3:
                if (r >= 38 || level.isFilled(c - 1, r + 1) == true || level.isFilled(c, r + 2) == true)
                    notOverlapping = false;
                break;
        }

        return notOverlapping;
    }

	    public final byte getType() { return 4; }

    public final int getKind() { return 4; }
}
