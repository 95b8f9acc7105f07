/*
 * Row 2, column 3 reads values[19], since rows start at multiples of eight.
 */
package ca.lanredex.flight;

public final class TileTable {
    
    public short[] values = null;

    // Each row holds eight values
    public final short getValue(int row, int col) {
        short[] table = this.values;
        int colCopy = col;
        int rowCopy = row;
        return table[(rowCopy << 3) + colCopy];
    }
    
}
