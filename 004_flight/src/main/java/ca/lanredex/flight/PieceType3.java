/*
 * Collision rules for a piece whose four cell offsets (0,0), (1,0), (0,-1) and (1,-1) form a
 * 2-by-2 block; rotateTo accepts any direction without testing the field.
 */
package ca.lanredex.flight;

public final class PieceType3 extends Piece{

    public PieceType3(PlayField level)
    {
        super(level);
        this.dirDx[0] = 0;
        this.dirDy[0] = 0;
        this.dirDx[1] = 1;
        this.dirDy[1] = 0;
        this.dirDx[2] = 0;
        this.dirDy[2] = -1;
        int dx = this.dirDx[0];
        this.dirDx[3] = (byte) (dx + 1);
        this.dirDy[3] = -1;
    }

    public final boolean canEnter(int direction, int dx, int dy)
    {
        PlayField level = this.level;
        // The first argument shifts the column and the second shifts the row; the third is not
        // read. Columns 0..8 and rows up to 39 are allowed.
        short c = (short) (column + direction);
        short r = (short) (row + dx);
        boolean notOverlapping = true;
        if (c < 0 || c > 8 || r > 39 || level.isFilledShifted(3, c, r - 1) == true || level.isFilledShifted(3, c, r) == true)
            notOverlapping = false;

        return notOverlapping;
    }

    public final boolean canAdvance()
    {
        short newRow = (short) (row + 1);
        boolean notOverlapping = true;
        // Row 39 is the last row the piece can occupy.
        if (newRow >= 40 || level.isFilledShifted(3, column, newRow) == true)
            notOverlapping = false;
        return notOverlapping;
    }

    public final boolean rotateTo(int d) { return true; }

    public final byte getType() { return 3; }

    public final int getKind() { return 3; }
}
