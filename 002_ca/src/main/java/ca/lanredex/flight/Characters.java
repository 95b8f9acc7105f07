/*
 * Turns a single byte into a flag set used for line wrapping, and tests one flag at a time: 0x02
 * wrap before, 0x04 wrap after, 0x08 word separator, 0x10 line separator, 0x20 optional word
 * break.
 */
package ca.lanredex.flight;

public final class Characters 
{
	public static int GetCharType(byte currentChar)
	{
		// Unsigned value 0 to 255, so the range checks below treat bytes above 0x7F as high codes
		// rather than as negatives.
		int cv = CharToInt(currentChar);
		int quasiASCII;
		// Zero, space, tab and the bytes 0x1D and 0xAD all get the before, after and
		// word-separator flags.
		if(currentChar == 0)
		{
			quasiASCII	= 0x0000E;
		}
		else if(currentChar == ' ' || currentChar == (char)0x1D || currentChar == (byte)0xAD || currentChar == '\t')
		{
			quasiASCII	= 0x0000E; /*(UCharBeforeFlag | UCharAfterFlag | UCharIsWordSeparatorFlag)*/;
		}
		else		
			if ((currentChar != '\n' &&  currentChar != '\r'  &&   currentChar != 0x0D ))
			{
				if (currentChar == (char)0x1F)
				{
					quasiASCII	= 0x00020;	/*UCharIsOptionalWordBreak*/
				}
				else
					if (currentChar == (char)0x0D)	// Set as a line separator!
					{
						quasiASCII	= 0x0001E; /*(UCharBeforeFlag | UCharAfterFlag | UCharIsWordSeparatorFlag | UCharIsLineSeparatorFlag)*/;
					}
					else
						if (cv <= 0x002F)
						{
							quasiASCII	= 0x00884;
						}
						else
							if (cv <= 0x0039)
							{
								quasiASCII	= 0x00484;
							}
							else
								if (cv <= 0x0040)
								{
									quasiASCII	= 0x00884;
								}
								else
									if (cv <= 0x005A)
									{
										quasiASCII	= 0x00284;
									}
									else
										if (cv <= 0x0060)
										{
											quasiASCII	= 0x00884;
										}
										else
											if (cv <= 0x007A)
											{
												quasiASCII	= 0x00284;
											}
											else
												if (cv <= 0x00BF)
												{
													quasiASCII	= 0x00884;
												}
												else 
													if (cv <= 0x00FF)
													{
														quasiASCII	= 0x00284;
													}
													else
													{
														quasiASCII	= 0x00884;
													}
			}
			else
			{
				// Newline and carriage return get the separator set plus the line-separator flag.
				quasiASCII	= 0x0001E; /*(UCharBeforeFlag | UCharAfterFlag | UCharIsWordSeparatorFlag | UCharIsLineSeparatorFlag)*/
			}
		return quasiASCII;
	}
	public static boolean CanWrapAfter(int unicodeCharType)
	{
		return TypesFlagAndTest(unicodeCharType, /*r_UCharAfterFlag*/ 4/*0x04*/);
	}
	public static boolean CanWrapBefore(int unicodeCharType)
	{
		return TypesFlagAndTest(unicodeCharType, /*TypesFlag::r_UCharBeforeFlag*/ 2 /*0x02*/);
	}
	public static boolean IsOptionalWordBreak (int unicodeCharType)
	{
		return TypesFlagAndTest(unicodeCharType, /*TypesFlag::r_UCharIsOptionalWordBreak*/ 32 /*0x20*/);
	}
	public static boolean IsWordSeparator(int unicodeCharType)
	{
		return TypesFlagAndTest(unicodeCharType, /*TypesFlag::r_UCharIsWordSeparatorFlag*/ 8 /*0x08*/);
	}
	public static boolean IsLineSeparator(int unicodeCharType)
	{
		return TypesFlagAndTest(unicodeCharType, /*TypesFlag::r_UCharIsLineSeparatorFlag*/ 16 /*0x10*/);
	}
	
	private static int 		CharToInt	(byte c)  { return c & 0xff; }


	private static boolean TypesFlagAndTest(int unicodeCharType, int flag)
	{
		if ((unicodeCharType & flag) != 0)
		{
			return true;
		}
		return false;
	}
}
