/*
 * Holds a value and a returned value, both starting at zero.
 */
package ca.lanredex.flight;

public final class VariableLength {
    public int returnedValue;
    public int val;

    public VariableLength() {
        super();
        val = 0;
        returnedValue = 0;
        return;
    }
}
