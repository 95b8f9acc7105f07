/*
 * Holds a meta package reference and an enabled flag that starts true.
 */
package ca.lanredex.flight;

public final class Hourglass {
	
	//------------------------------------------------------------------------------------------
    //  Data Members
    //------------------------------------------------------------------------------------------
	public MetaPackage            mMetaPackage;
	public boolean 					mEnabled = true;

}
