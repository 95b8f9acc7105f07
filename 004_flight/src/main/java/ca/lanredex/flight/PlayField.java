/*
 * Models a board of 40 rows and 10 columns whose row 0 is the top. Rows are added at the bottom,
 * pushing the stack up, and removed rows pull everything above them down. topRow and columnHeights
 * track the highest filled cells. Rows 16 to 39 map to bits 0 to 23 in the masks that
 * removeFullRows, isRowCleared and countBits share.
 */
package ca.lanredex.flight;

public final class PlayField {
    public SlotMask[] rows = new SlotMask[40];
    public int clearedMask;
    public int dropCount;
    /**
     * -1 in both coordinates means there is no piece, as hasPiece checks.
     */
    public short pieceX;
    public short pieceY;
    public boolean redraw;
    /**
     * 40 marks an empty board; smaller values are higher rows.
     */
    public int topRow;
    /**
     * A height is 40 minus the index of the column's topmost set row, so a cell in row 35 gives 5
     * and an empty column gives 0.
     */
    public int[] columnHeights = new int[10];
    public boolean locked;
    public int lastRow;
    /** Bit (row - 16) is set for each row marked as a target row. */
    public int targetMask;

    public PlayField() {
        pieceX = -1;
        pieceY = -1;
        topRow = 40;
        lastRow = -1;
        for (int i = 0; i < 40; i++) {
            rows[i] = new SlotMask();
        }
        for (int i = 0; i < 10; i++) {
            columnHeights[i] = 0;
        }
    }

    /**
     * Piece position, redraw, locked, lastRow and targetMask are left as they are.
     */
    public final void copyFrom(PlayField source) {
        for (int i = 0; i < 40; i++) {
            rows[i].copyFrom(source.rows[i]);
        }
        clearedMask = source.clearedMask;
        dropCount = source.dropCount;
        topRow = source.topRow;
        for (int i = 0; i < 10; i++) {
            columnHeights[i] = source.columnHeights[i];
        }
    }

    public final boolean isFilled(int col, int row) {
        return rows[row].isSet(col);
    }

    public final boolean isFilledShifted(int col, int shift, int row) {
        return (rows[row].filled & (col << shift)) != 0;
    }

    /**
     * When removing, the rows above i shift down into it, so no row is scanned twice; full rows 38
     * and 39 give bits 22 and 23, mask 0xC00000, while full rows above row 16 get no bit.
     */
    public final int removeFullRows(boolean removeLines) {
        int resultMask = 0;
        for (int i = topRow; i < 40; i++) {
            if (rows[i].isFull()) {
                if (removeLines) {
                    insertRow(i);
                }
                int bit = i - 16;
                if (bit >= 0) {
                    resultMask |= 1 << bit;
                }
            }
        }
        dropCount = 0;
        clearedMask = resultMask;
        return resultMask;
    }

    /**
     * Rows with an index below 16 always report false. Row 20 tests bit 4.
     */
    public static boolean isRowCleared(int mask, int row) {
        if (row < 16) {
            return false;
        }
        return (mask & (1 << (row - 16))) != 0;
    }

    public final boolean addRow(short pattern, boolean force) {
        // The shift would drop row 0, so a non-empty top row refuses the add.
        if (rows[0].hasAny()) {
            return false;
        }
        for (int i = 0; i < 39; i++) {
            rows[i].copyFrom(rows[i + 1]);
        }
        SlotMask newRow = rows[39];
        newRow.filled = 0;
        for (int i = 0; i < 10; i++) {
            if ((pattern & (1 << i)) != 0) {
                newRow.setSlot(i, (byte) 7, (byte) 0);
            }
        }
        // A pattern of eleven set bits is stored as is, bit 10 included.
        if (pattern == 2047) {
            newRow.filled = pattern;
        }
        if (force) {
            dropCount++;
        }
        topRow--;
        PlayField self = this;
        SlotMask tmp = new SlotMask();
        // Each complete row is swapped with the first non-complete row below it.
        for (int i = self.topRow; i < 40; i++) {
            if (self.rows[i].isComplete()) {
                for (int j = i + 1; j < 40; j++) {
                    if (!self.rows[j].isComplete()) {
                        tmp.copyFrom(self.rows[i]);
                        self.rows[i].copyFrom(self.rows[j]);
                        self.rows[j].copyFrom(tmp);
                        break;
                    }
                }
            }
        }
        updateColumns();
        return true;
    }

    /**
     * Heights only grow here; row 35 gives height 5.
     */
    public final void raiseColumn(int col, int row) {
        int height = 40 - row;
        if (height > columnHeights[col]) {
            columnHeights[col] = height;
            if (row < topRow) {
                topRow = row;
            }
        }
    }

    /**
     * Marks a target row: flag bit 16 on each of its slots, and the board is redrawn.
     */
    public final void markRow(int row) {
        for (int i = 0; i < 10; i++) {
            rows[row].flags[i] |= 16;
        }
        redraw = true;
    }

    public final void setPiece(short x, short y) {
        pieceX = x;
        pieceY = y;
    }

    public final boolean hasPiece() {
        return pieceX != -1 || pieceY != -1;
    }

    /**
     * Removes the given row by copying each row above it down one place and emptying row 0, so
     * topRow moves one lower; it must change before updateColumns rescans from it.
     */
    public final void insertRow(int row) {
        for (int i = row; i > 0; i--) {
            rows[i].copyFrom(rows[i - 1]);
        }
        rows[0].clear();
        topRow++;
        updateColumns();
        rows[row].clearMask((byte) 2);
        if (row < 39) {
            rows[row + 1].clearMask((byte) 8);
        }
    }

    /**
     * Scans downward from startRow; the first set cell fixes the height, and none leaves 0.
     */
    public final void computeColumn(int col, int startRow) {
        columnHeights[col] = 0;
        for (int i = startRow; i < 40; i++) {
            if (rows[i].isSet(col)) {
                columnHeights[col] = 40 - i;
                return;
            }
        }
    }

    private void updateColumns() {
        for (int i = 0; i < 10; i++) {
            computeColumn(i, topRow);
        }
    }

    /**
     * Counts set bits for rows startRow to 39; mask 0xC00000 with startRow 36 checks bits 20 to 23
     * and returns 2.
     */
    public static int countBits(int mask, int startRow) {
        int count = 0;
        for (int i = startRow - 16; i < 24; i++) {
            if ((mask & (1 << i)) != 0) {
                count++;
            }
        }
        return count;
    }
}
