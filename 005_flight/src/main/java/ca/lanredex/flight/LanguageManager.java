package ca.lanredex.flight;

public final class LanguageManager
{
	/**
	 * The application active language.
	 */
	public short mLanguage;
	
	/**
	 * The language that is asked by the user in the language menu.
	 */
	public short mUserSelectedLanguage;
	/**
	 * List of all supported languages.
	 */
	public short [] mSupportedLanguages;
	

	// Constructor Functions
	//


	public LanguageManager()
	{
		mSupportedLanguages = null;

		mLanguage = 11;
		mUserSelectedLanguage = 2;
		
		// Five entries; LanguageCheat and LanguageMenu both rely on exactly this count of 5.
		short supportedLanguages[] =
		{
			9,
			   11,
			   12,
			   14,
			   19,
		};
		
		
		mSupportedLanguages = new short[supportedLanguages.length];
		
		for( int i = 0; i < supportedLanguages.length; ++i )
			mSupportedLanguages[i] = supportedLanguages[i];
	}
}
