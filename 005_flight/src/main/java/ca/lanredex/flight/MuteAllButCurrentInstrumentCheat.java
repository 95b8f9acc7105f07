/*
 * Cheat subclass that adds nothing to the Cheat behaviour.
 */
package ca.lanredex.flight;

public final class MuteAllButCurrentInstrumentCheat
	extends Cheat
	{
}
