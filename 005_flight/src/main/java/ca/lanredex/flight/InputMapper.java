/*
 * Holds the active input mapping number, starting at 2.
 */
package ca.lanredex.flight;

public final class InputMapper {

	public int									mCurrentMapping = 2;

}
