/*
 * Keeps a fixed table of six supported language codes and maps between codes and their positions
 * in it. SetLanguage stores a code only if it is in the table and falls back to 11 otherwise.
 * QueryLanguage returns the user's choice, or asks FlLang when that choice is still 2.
 */
package ca.lanredex.flight;

public final class LanguageManager {
    public static int GetLanguageCount() {
        return 6;
    }

    public LanguageManager() {
        // The count 6 used here and in the loops must match GetLanguageCount.
        short mSupportedLanguages_src[] = new short[6];
        mSupportedLanguages_src[0] = 9;
        mSupportedLanguages_src[1] = 11;
        mSupportedLanguages_src[2] = 12;
        mSupportedLanguages_src[3] = 14;
        mSupportedLanguages_src[4] = 19;
        mSupportedLanguages_src[5] = 29;
        mSupportedLanguages = new short[6];
        for (int i = 0; i < 6; i++) {
            mSupportedLanguages[i] = mSupportedLanguages_src[i];
        }
    }

    /**
     * Linear scan that returns -1 for any code not in the table.
     */
    public final int GetLanguageIndex(short newLanguage) {
        for (int i = 0; i < 6; i++) {
            if (newLanguage == mSupportedLanguages[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index must lie in 0..5, otherwise the array access throws.
     */
    public final short GetLanguageFromIndex(int languageIndex) {
        return mSupportedLanguages[languageIndex];
    }

    public final short QueryLanguage() {
        return mUserSelectedLanguage == 2 ? FlLang.GetBestLang()
                                         : mUserSelectedLanguage;
    }

    public final void SetLanguage(short newLanguage) {
        if (GetLanguageIndex(newLanguage) == -1) {
            newLanguage = 11;
        }
        mLanguage = newLanguage;
    }

    public short mLanguage = 11;
    /**
     * The value 2 means the user has made no choice yet, and QueryLanguage tests for it.
     */
    public short mUserSelectedLanguage = 2;
    public short mSupportedLanguages[] = null;
}
