/*
 * Holds a public array of shorts, which starts out null.
 */
package ca.lanredex.flight;

public final class ShortTable
{
    public short[] values;
    
    public ShortTable() {
        this.values = null;
    }
}
