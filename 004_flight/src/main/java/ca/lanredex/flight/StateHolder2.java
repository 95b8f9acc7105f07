/*
 * Holds one ObserverList, created with the holder and exposed publicly.
 */
package ca.lanredex.flight;

public final class StateHolder2
{
   public ObserverList state = new ObserverList();
}
