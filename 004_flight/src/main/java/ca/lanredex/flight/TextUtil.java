package ca.lanredex.flight;

// Text rendering helper.

public final class TextUtil {
    // Returns a bit mask describing the class of the given character
    // (terminator or blank, line break, digit, letter or other printable character).
    public static int charClass(byte param1) {
        // Masked so bytes above 127 compare as 128 to 255.
        final int iArg1 = param1 & 0xff;
        // Every result except 32 carries bit 4. Digits, letters and other printables share bit
        // 128. For example, hasBits(charClass('7'), 128) is true.
        if (param1 == 0)
            return 14;
        if (param1 == 32/*SPACE_CHAR*/ || param1 == 29 || param1 == 9)
            return 14;
        if (param1 == 13 || param1 == 10 || param1 == 13)
            return 30;
        if (param1 == 31)
            return 32;
        if (param1 == 13)
            return 30;
        if (iArg1 > 47 && iArg1 <= 57) // Numerals
            return 1156;
        // Capital letters
        else if (iArg1 > 64 && iArg1 <= 90)
            return 644;
        // Uncapitalized letters
        else if (iArg1 > 96 && iArg1 <= 122)
            return 644;
        // Special chars
        else if (iArg1 > 191 && iArg1 <= 255)
            return 644;
        return 2180;
    }

    public static boolean hasBits(final int iArg1, final int iArg2) {
        return 0 != (iArg1 & iArg2);
    }
}
