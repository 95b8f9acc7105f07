/*
 * Holder for a loaded Package, with its id, language and reference count; a package is marked
 * language-dependant when GameLibrary reports its id as multilingual.
 */
package ca.lanredex.flight;

public final class MetaPackage
{
	public MetaPackage()
	{
		// Default id 182 and language 11 stand until SetPackage replaces them.
		mId = 182;
		mLanguage = 11;
	}

	public final void ReleasePackage()
	{
		if ( mPackage != null )
		{
			// The package is unloaded only if it is loaded or still loading.
			if ( mPackage.IsLoaded() || mPackage.IsLoading() )
			{
				mPackage.Unload();
			}
			mPackage = null;
		}

		// The count drops to 0 whatever its value, and the language fields go back to their
		// defaults.
		mRefCount = 0;
		mLanguage = 11;
		mLanguageDependant = false;
	}

	public final void SetPackage( Package aPackage, int aId, short aLanguage )
	{
		mPackage = aPackage;
		mId = aId;
		mLanguage = aLanguage;

		// Only ReleasePackage clears this flag; SetPackage never does.
		if ( GameLibrary.IsMultilingualPackage( mId ) )
		{
			MarkAsLanguageDependant();
		}
	}

	public final void AddRef()
	{
		// Only counts; neither this method nor RemoveRef releases the package when the count hits
		// zero.
		++mRefCount;
	}

	public final void RemoveRef()
	{
		--mRefCount;
	}

	public final boolean IsValid()
	{
		return ( mPackage != null );
	}

	public final boolean IsLoaded()
	{
		return ( mPackage != null && mPackage.IsLoaded() );
	}

	public final void MarkAsLanguageDependant()
	{
		mLanguageDependant = true;
	}

	public Package mPackage;

	public int mId;

	public short mLanguage;

	public boolean mLanguageDependant;

	public int mRefCount;
}
