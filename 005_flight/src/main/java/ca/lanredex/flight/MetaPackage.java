/*
 * Record of a Package with its reference count, id and language fields.
 */
package ca.lanredex.flight;

public final class MetaPackage
{
	// --------- Member Variables ---------
	public int mRefCount;
	public Package mPackage;
	public int mId = 111;
	public boolean mLanguageDependant;
	public short mLanguage = 11;
}
