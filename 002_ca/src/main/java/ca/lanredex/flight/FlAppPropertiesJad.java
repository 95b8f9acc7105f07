/*
 * Reads a MIDlet application property through clue.instance; a missing key or any exception yields
 * the literal "NULL".
 */
package ca.lanredex.flight;

import javax.microedition.midlet.MIDlet;

import unnamed.clue;

public final class FlAppPropertiesJad extends FlAppPropertiesBaseImp
{
	public final String GetValue( String key )
	{
		String propertyValue = null;
		
		try
		{
			final MIDlet midlet = (MIDlet) clue.instance;
			propertyValue = midlet.getAppProperty(key);
		}
		catch(Exception e)
		{
		}
		
		if( propertyValue == null )
		{
			propertyValue = "NULL";
		}
		
		return propertyValue;
		
	}

	
}
