/*
 * Helpers for zero-terminated byte strings and for moving text between Java Strings and FlString.
 * The C-style routines scan until they reach a 0 byte and need one to be present, since an array
 * without it is read past its end and throws. Most conversions treat each character as one byte
 * and keep only its low eight bits. StringToBytes is the exception and writes two bytes per char.
 */
package ca.lanredex.flight;

public final class StringUtils
{
    public static int StringLong(byte cString[], int value)
    {
        boolean negative = false;
        if(value < 0)
        {
            negative = true;
            value = -value;
        }
        // Needs an array of at least 16 bytes. Digits go backwards from the terminator at index
        // 15, and the start index is returned. For -42, '2' lands at 14, '4' at 13 and '-' at 12,
        // and 12 is returned.
        int x = 15;
        cString[15] = 0;
        // Digits are written backwards from the terminator
        do
        {
            x--;
            cString[x] = (byte)(48 + value % 10);
            value /= 10;
        } while(value != 0);
        if(negative)
        {
            x--;
            cString[x] = 45;
        }
        return x;
    }

    public static int StringFindSubstring(byte haystack[], byte needle[])
    {
        return StringFindSubstring(haystack, needle, 0);
    }

    private static int StringFindSubstring(byte buffer1[], byte buffer2[], int offset)
    {
        // An empty needle matches at 0, and a start offset at or past the end finds nothing.
        if(buffer2[0] == 0)
            return 0;
        if(offset != 0 && offset >= StringLen(buffer1))
            return -1;
        for(; buffer1[offset] != 0; offset++)
        {
            // On a first-byte match, bytes are compared until the needle's terminator, which
            // returns offset as a hit, or until a mismatch. For example, finding "cd" in "abcd"
            // returns 2.
            if(buffer1[offset] == buffer2[0])
            {
                int haystackPos = offset;
                int needlePos = 0;
                do
                {
                    if(buffer2[needlePos] == 0)
                        return offset;
                } while(buffer1[haystackPos++] == buffer2[needlePos++]);
            }
        }

        return -1;
    }

    public static String CreateJavaString(FlString str)
    {
        return CreateJavaString(str, 0, str.GetLength());
    }

    private static String CreateJavaString(FlString str, int offset, int length)
    {
        char szBuffer[] = new char[length];
        // Masking keeps each char in 0..255 even when the stored byte is negative.
        for(int i = 0; i < length; i++)
            szBuffer[i] = (char)(str.GetCharAt(offset++) & 0xff);

        return new String(szBuffer);
    }

    public static int StringToBytes(String str, byte output[], int offset)
    {
        int l = str.length();
        for(int i = 0; i < l; i++)
        {
            char c = str.charAt(i);
            // Writes the high byte first; the return value is the offset just past the last byte
            // written, so calls can be chained.
            output[offset++] = (byte)(c >>> 8);
            output[offset++] = (byte)(c & 0xff);
        }

        return offset;
    }

    public static FlString CreateString(String szChar)
    {
        // Each char is cut to its low byte, so characters above 255 lose their upper bits.
        byte buffer[] = new byte[szChar.length()];
        for(int i = 0; i < szChar.length(); i++)
            buffer[i] = (byte)szChar.charAt(i);

        FlString str = new FlString();
        str.Assign(buffer, 0, buffer.length);
        return str;
    }

    public static FlString CreateStringPtr(String szChar)
    {
        return CreateString(szChar);
    }

    public static FlString CreateString(byte buffer[])
    {
        return new FlString(buffer);
    }

    public static FlString CreateString(FlString flstring)
    {
        return flstring;
    }

    public static FlString CreateStringPtr(byte buffer[])
    {
        return new FlString(buffer);
    }

    public static byte[] ToRawString(FlString flstring)
    {
        // Returns the FlString's own array, so writes to it change the FlString.
        return flstring.mData;
    }

    public static int StringLen(byte cString[])
    {
        int i;
        for(i = 0; cString[i] != 0; i++);
        return i;
    }

    public static void StringNCopy(byte copyTo[], byte copyFrom[], int toStart, int fromStart, int nBytes)
    {
        // Copies at most nBytes and stops right after copying a 0 byte; a copy that reaches the
        // limit first adds no terminator.
        for(int i = 0; i < nBytes; i++)
        {
            copyTo[toStart + i] = copyFrom[fromStart + i];
            if(copyFrom[fromStart + i] == 0)
                return;
        }

    }

    public static void StringCopy(byte copyTo[], byte copyFrom[])
    {
        // Copies up to and including the terminator, so copyTo must have room for all of it.
        int i = 0;
        do
            copyTo[i] = copyFrom[i];
        while(copyTo[i++] != 0);
    }
}
