/*
 * Converts an FlString key to a Java string for the subclass lookup. The result is copied into one
 * reused mLastValue, so each call overwrites the FlString returned by the previous one.
 */
package ca.lanredex.flight;

public abstract class FlAppPropertiesBaseImp
{
	public FlAppPropertiesBaseImp()
	{
		this.mLastValue = new FlString();
	}
	
	public final FlString GetValue( FlString key )
	{
		final String javaKey = StringUtils.CreateJavaString( key );
		final String javaPropertyValue = GetValue( javaKey );
		
		this.mLastValue.Assign( javaPropertyValue );
		
		return this.mLastValue;
		
	}

	public abstract String GetValue( String key );
	
	public FlString mLastValue;
}
