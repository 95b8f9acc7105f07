/*
 * Adds nothing to Cheat; its behaviour is entirely the base class's.
 */
package ca.lanredex.flight;

public final class UnlockAllSongsCheat extends Cheat
{
}
