/*
 * Picks the application language once and caches it as a short code: the low 12 bits name the
 * language and the upper bits, in steps of 0x1000, pick a country variant. The Force-Locale
 * property is tried first, and "menu" returns MENU_LANG at once. An unrecognised value falls back
 * to the OS microedition.locale. The result is matched against mSupportedLang, preferring an exact
 * code and otherwise a supported language with the same low bits. An "auto-" prefixed Force-Locale
 * gets a second try on the text after the prefix, and MENU_LANG is the final fallback.
 */
package ca.lanredex.flight;

public final class FlLang {

    public static short GetBestLang() {
        // 0 marks an empty cache, so later calls return the stored value without reading
        // properties again. A computed result is never 0, because INVALID_LANG ends up as
        // MENU_LANG.
        if(mBestLangCache != 0) {
            return mBestLangCache;
        }
        // Search in force cheatcode
        FlString forceLang = new FlString(FlApplication.GetPropertyValue(StringUtils.CreateString("Force-Locale")));
        mBestLangCache = StrToFlLang(forceLang);
        if (mBestLangCache == MENU_LANG) {
            return mBestLangCache;
        }

        // Search in OS locale
        if (mBestLangCache == INVALID_LANG) {
            mBestLangCache = GetOSLang();
        }
        mBestLangCache = Localize(mBestLangCache);
        // Validation of auto-fallback to language without country: "fr_CA" -> "fr"
        if ((mBestLangCache == INVALID_LANG) && (forceLang.Substring(0, 5).Equals(StringUtils.CreateString("auto-")))) {
            mBestLangCache = StrToFlLang(forceLang.Substring(5, -1));
            mBestLangCache = Localize(mBestLangCache);
        }

        // Did not find anything, fallback on MENU_LANG
        if (mBestLangCache == INVALID_LANG) {
            mBestLangCache = MENU_LANG;
        }
        return (mBestLangCache);
    }

    // Method return the OS lang's code
    private static short GetOSLang() {
        String locale = null;
        try {
            locale = System.getProperty("microedition.locale");
        } catch (Exception e) {
            // Treated as an unknown locale
        }
        if (locale == null) {
            locale = "NULL";
        }

        // A missing or unreadable property becomes "NULL", which matches no locale and gives
        // INVALID_LANG.
        return StrToFlLang(StringUtils.CreateString(locale));
    }

    private static short Localize(short langCode) {
        short fallbackLang = INVALID_LANG;

        // An exact match returns at once, and a later same-language match replaces an earlier one.
        // Example: EN_GB (0x300B) matches no entry exactly, but its low bits 0x00B equal EN's, so
        // EN is returned.
        for (int i = 0; i < GetNbSupportedLang(); ++i) {
            // Exact match
            if(langCode == mSupportedLang[i]) {
                return (mSupportedLang[i]);
            }

            // Suitable fallback is the language with unknown contry
            if((langCode & 0x0FFF) == (mSupportedLang[i] & 0x0FFF)) {
                fallbackLang = mSupportedLang[i];
            }
        }
        return fallbackLang;
    }

    private static short GetNbSupportedLang() {
        return 6; // the last entry of mSupportedLang is not counted
    }

    private static short StrToFlLang(FlString strLocale) {
        // Too short to hold a language code
        if (strLocale.GetLength() < 2) {
            return INVALID_LANG;
        }

        FlString locale = strLocale.Substring(0, -1);
        locale.ToLower();

        // Try full locale format ("en_US" -> "enus")
        byte[] acDeletable = { ' ', '_', '-' };
        // Only the first occurrence of each separator is removed, in the order space, underscore,
        // hyphen. So "en-US" becomes "enus", while "en_us_x" keeps its second underscore.
        for(int deleteIndex = 0; deleteIndex < acDeletable.length; ++deleteIndex) {
            int deletePos = locale.FindChar(acDeletable[deleteIndex]);
            if(deletePos != -1) {
                locale.RemoveCharAt(deletePos, 1);
            }
        }

        if (locale.Equals(StringUtils.CreateString("menu")))         { return MENU_LANG; }
        if (locale.Equals(StringUtils.CreateString("deat")))         { return DE_AT; }
        if (locale.Equals(StringUtils.CreateString("dede")))         { return DE_DE; }
        if (locale.Equals(StringUtils.CreateString("enau")))         { return EN_AU; }
        if (locale.Equals(StringUtils.CreateString("enca")))         { return EN_CA; }
        if (locale.Equals(StringUtils.CreateString("engb")))         { return EN_GB; }
        if (locale.Equals(StringUtils.CreateString("enus")))         { return EN_US; }
        if (locale.Equals(StringUtils.CreateString("esco")))         { return ES_CO; }
        if (locale.Equals(StringUtils.CreateString("eses")))         { return ES_ES; }
        if (locale.Equals(StringUtils.CreateString("ptbr")))         { return PT_BR; }
        if (locale.Equals(StringUtils.CreateString("ptpt")))         { return PT_PT; }

        // Try language only format ("en")
        locale.Assign(locale.Substring(0, 2));
        if (locale.Equals(StringUtils.CreateString("de")))           { return DE; }
        if (locale.Equals(StringUtils.CreateString("en")))           { return EN; }
        if (locale.Equals(StringUtils.CreateString("es")))           { return ES; }
        if (locale.Equals(StringUtils.CreateString("fr")))           { return FR; }
        if (locale.Equals(StringUtils.CreateString("it")))           { return IT; }
        if (locale.Equals(StringUtils.CreateString("pt")))           { return PT; }

        // Return INVALID_LANG if not found
        return INVALID_LANG;
    }

    /**
     * Base languages in search order; Localize scans only the first GetNbSupportedLang() entries.
     */
    public static short[] mSupportedLang = { FlLang.DE, FlLang.EN, FlLang.ES, FlLang.FR, FlLang.IT, FlLang.PT,
                              FlLang.INVALID_LANG };

    // 0 means the best language has not been computed yet
    public static short mBestLangCache = 0;

    /**
     * The smallest language code is 0x9, so the sentinels 1 and 2 never clash with a real
     * language.
     */
    private static final short INVALID_LANG = 0x1;
    private static final short MENU_LANG = 0x2;

    private static final short DE    =  0x0009;
    /**
     * Variants add a multiple of 0x1000, so masking with 0x0FFF recovers the base: DE_AT 0x1009 &
     * 0x0FFF = 0x009 = DE.
     */
    private static final short DE_AT =  0x00001000 + 0x0009;
    private static final short DE_DE =  0x00002000 + 0x0009;

    private static final short EN    =  0x000B;
    private static final short EN_AU =  0x00001000 + 0x000B;
    private static final short EN_CA =  0x00002000 + 0x000B;
    private static final short EN_GB =  0x00003000 + 0x000B;
    private static final short EN_US =  0x00004000 + 0x000B;

    private static final short ES    =  0x000C;
    private static final short ES_CO =  0x00001000 + 0x000C;
    private static final short ES_ES =  0x00002000 + 0x000C;

    private static final short FR    =  0x000E;

    private static final short IT    =  0x0013;

    private static final short PT    =  0x001D;
    private static final short PT_BR =  0x00001000 + 0x001D;
    private static final short PT_PT =  0x00002000 + 0x001D;
}
