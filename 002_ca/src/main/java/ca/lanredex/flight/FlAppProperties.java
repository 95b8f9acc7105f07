/*
 * Creates the JAD-backed property reader and looks up a key through it.
 */
package ca.lanredex.flight;

public final class FlAppProperties
{
	public static FlAppPropertiesJad c_init_()
	{ 
		return new FlAppPropertiesJad(); 
	}
	
	public static FlString GetValue_FlString( FlString key, FlAppPropertiesJad impl ) 
	{ 
		return impl.GetValue( key ); 
	}
	
}
