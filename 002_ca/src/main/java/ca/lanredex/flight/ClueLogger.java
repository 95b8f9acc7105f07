/*
 * Converts a memento to a string and discards the result.
 */
package ca.lanredex.flight;

public final class ClueLogger
{		
	public  static void Log(final ClueMemento aClueMemento)
	{
		ClueUtils.GetStringFromMemento(aClueMemento);
	}	
}
