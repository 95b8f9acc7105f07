/*
 * Collision rules for a piece with per-direction offsets (0,0), (0,-1), (-1,0) and (1,0); its
 * field tests mix isFilledShifted with 7 or 3 and plain isFilled calls.
 */
package ca.lanredex.flight;

public final class PieceType5 extends Piece{

    public PieceType5(PlayField level)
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
        this.dirDy[3] = 0;
    }

    public final boolean canEnter(int direction, int dx, int dy)
    {
        PlayField level = this.level;
        // As in the other pieces, direction shifts the column, dx shifts the row and dy picks the
        // rotation; other dy values skip all checks.
        short c = (short) (column + direction);
        short r = (short) (row + dx);
        boolean notOverlapping = true;
        switch (dy)
        {
            case 0:
                // Rotation 0 allows columns 1..8 and rows below 40; rotations 1 to 3 stop below
                // row 39 because they test r+1.
                if (c < 1 || c >= 9 || r >= 40 || level.isFilled(c, r - 1) == true || level.isFilledShifted(7, c - 1, r) == true)
                    notOverlapping = false;
                break;
            case 1:
                if (c < 0 || c >= 9 || r >= 39 || level.isFilled(c, r - 1) == true || level.isFilledShifted(3, c, r) == true || level.isFilled(c, r + 1) == true)
                    notOverlapping = false;
                break;
            case 2:
                if (c < 1 || c >= 9 || r >= 39 || level.isFilledShifted(7, c - 1, r) == true || level.isFilled(c, r + 1) == true)
                    notOverlapping = false;
                break;
            case 3:
                // Rotation 3 accepts column 9 and rotation 1 accepts column 0; the others need
                // columns 1..8.
                if (c < 1 || c >= 10 || r >= 39 || level.isFilled(c, r - 1) == true || level.isFilledShifted(3, c - 1, r) == true || level.isFilled(c, r + 1) == true)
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
        // Example: at row 38 only rotation 0 passes the row limit, while rotations 1 to 3 test r+2
        // and stop at 38.
        switch (direction)
        {
            case 0:
                if (r >= 39 || level.isFilledShifted(7, c - 1, r + 1) == true)
                    notOverlapping = false;
                break;
            case 1:
                if (r >= 38 || level.isFilled(c + 1, r + 1) == true || level.isFilled(c, r + 2) == true)
                    notOverlapping = false;
                break;
            case 2:
                if (r >= 38 || level.isFilledShifted(7, c - 1, r + 1) == true || level.isFilled(c, r + 2) == true)
                    notOverlapping = false;
                break;
            case 3:
                if (r >= 38 || level.isFilled(c - 1, r + 1) == true || level.isFilled(c, r + 2) == true)
                    notOverlapping = false;
                break;
        }

        return notOverlapping;
    }

	    public final byte getType() { return 5; }

    public final int getKind() { return 5; }
}
