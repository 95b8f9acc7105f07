/*
 * Keeps a mutable byte string in mData, ended by a zero byte that Assign writes after the copied
 * bytes. Length comes from StringUtils.StringLen on that buffer, so edits such as RemoveCharAt and
 * InsertCharAt move the terminator along with the text. GuaranteeCapacity grows the buffer in
 * 16-byte steps before an insert or an append. Constructors and Assign build a fresh exact-size
 * array, while AddAssign appends in place and Add appends to a copy. ParseTaggedString strips
 * three-byte tags from the text and reports where each tag value starts.
 */
package ca.lanredex.flight;

public final class FlString 
{
	/**
	 * Starts with only the terminator: Assign copies 0 bytes into a new one-byte array.
	 */
	public FlString() {
		byte[] data = new byte[]{0};
		Assign(data, 0, 0);
	}

	public FlString(int value) 
	{
		Assign(value);
	}
	
	/**
	 * Formats a number with precision digits after the point, where factor is the number of
	 * fractional bits used by the shifts below; the sign is removed first and written back as a
	 * leading "-".
	 */
	public FlString(int value, int factor, int precision) {
		Assign(StringUtils.CreateString(""));

		boolean isNegative = F32.IsNegative_(value);
		F32.c_init_();
		
		if (isNegative) { 
			value = F32.Neg_(value); 
		}
		value = F32.ToFixedPoint_(value);
		
		int wholePart  = value >> factor;
		int[] floatPart = null;

		if (precision > 0) 
		{
			floatPart = new int[precision];
			// Each digit multiplies the remaining fraction by 10 and keeps the part above factor
			// bits. With factor 16, a value of 0x18000 after ToFixedPoint_ and precision 2,
			// wholePart is 1 and temp is 327680, giving 5; the next temp is 0, giving 0, so the
			// text is "1.50".
			int temp = (value - (wholePart << factor)) * 10; 
			floatPart[0] = temp >> factor;

			for (int i = 1; i < precision; i++) 
			{
				temp = (temp - (floatPart[i - 1] << factor)) * 10;
				floatPart[i] = temp >> factor;
			}
		}

		new FlString();
		FlString result = (isNegative ? StringUtils.CreateString("-") :StringUtils.CreateString(""));
		AddAssign(result);					

		FlString strWholePart = new FlString();
		strWholePart.Assign(wholePart);
		AddAssign(strWholePart);

		if (precision > 0 ) 
		{
			String s = ".";
			AddAssign(StringUtils.CreateString(s));

			for (int i = 0 ; i < precision; i++) 
			{
				FlString floatVal = new FlString();
				floatVal.Assign (floatPart[i]);
				AddAssign(floatVal);
			}
		}
	}
	
	public FlString(byte[] lhs) 
	{
		Assign(lhs, 0, StringUtils.StringLen(lhs));
	}

	public FlString(FlString lhs) 
	{
		Assign(lhs.mData, 0, lhs.GetLength());
	}

	public FlString(byte value) 
	{
		Assign(value);
	}

	public FlString(short value) 
	{
		Assign(value);
	}

	
	public final FlString AddAssign(FlString lhs) 
	{
		return AddAssign(lhs.mData);
	}

	public final FlString Assign(FlString lhs) 
	{
		Assign(lhs.mData, 0, lhs.GetLength());
		
		return this;
	}
	
	public final void Assign(int value) 
	{
		byte[] szNumber = new byte[16];
		int length = StringUtils.StringLong(szNumber, value);
		int cbData = 16;
		int cbUnused = cbData - length;
		
		Assign(szNumber, length, cbUnused);
	}

	
	public final FlString Assign(String data) 
	{
		Assign(StringUtils.CreateString(data));
		return this;
	}

	public final boolean equals(Object obj) 
	{
	    if (obj instanceof FlString) return Equals((FlString)obj);
	   	return false;
	}
	
	public final boolean Equals(FlString s) 
	{
		// Strings of different length differ at once; otherwise bytes are compared one by one, so
		// case matters.
		int flsLength = GetLength();
		int sLength = s.GetLength();
		if (sLength != flsLength) return false;
		
		byte[] sData = s.mData;
		
		for (int i = 0; i < flsLength; i++) 
		{
			if (mData[i] != sData[i]) return false;
		}
		return true;
	}

	
	public final boolean IsEmpty() 
	{
		return ((mData[0] == 0) ? true : false);
	}


	public final byte GetCharAt(int index) 
	{
		return mData[index];
	}

	public final int FindChar(byte c) 
	{
		return FindChar(c, 0);
	}

	/**
	 * Returns the first index at or after startPosition that holds c, or -1 when none comes before
	 * the length.
	 */
	private int FindChar(byte c, int startPosition) 
	{
		int len = GetLength();

		for (int i = startPosition; i < len; i++) 
		{
			if (mData[i] == c) 
			{
				return i;
			}
		}
		return -1;
	}
	

	public final int FindSubstring(FlString subString) 
	{
		return StringUtils.StringFindSubstring(mData, subString.mData);
	}

	// A start at or past the end gives an empty FlString;
	// a negative or too large length takes the rest of the string.
	public final FlString Substring(int parStartingLocation, int parLength) 
	{
		int len = GetLength();		
		int subStringLen;

		if (parStartingLocation >= len) {
			return new FlString();
		}
        
		subStringLen = (len - parStartingLocation);		
		
		if (parLength < 0 || parLength > subStringLen) 
		{
			parLength = subStringLen;
		}
		
		return new FlString(this, parStartingLocation, parLength);
	}


	public final void ToLower() 
	{
		int len = GetLength();

		for (int i = 0; i < len; i++) 
		{
			byte ch = GetCharAt(i);

			// ASCII capitals move up by 0x20 to lower case.
			if (ch >= 0x41 && ch <= 0x5A) // A~Z
			{
				ch -= 0x41;
				ch += 0x61; // a~z
				ReplaceCharAt(i, ch);
			} 
			else if(Memory.MakeUnsignedByte(ch) >= 0xC0 && Memory.MakeUnsignedByte(ch) <= 0xD6) // A with grave accent until O with diaeresis
			{
				// Bytes 0xC0 to 0xD6 and 0xD8 to 0xDE also move up by 0x20; 0xD7 lies outside both
				// ranges and stays unchanged.
				ch -= 0xC0;
				ch += 0xE0;
				ReplaceCharAt(i, ch);
			} 
			else if(Memory.MakeUnsignedByte(ch) >= 0xD8 && Memory.MakeUnsignedByte(ch) <= 0xDE)
			{
				ch -= 0xD8;
				ch += 0xF8;
				ReplaceCharAt(i, ch);
			}
		}
	}

	
	public final void Trim() 
	{
		int len = GetLength();
		int first = 0;
		int last = len - 1;
		byte sChar;

		// Leading spaces, tabs, newlines and carriage returns are skipped.
		for (first = 0; first < len; first++) 
		{
			sChar = GetCharAt(first);
			if (sChar != ' '  &&
				sChar != '\t' &&
				sChar != '\n' &&
				sChar != '\r') break;
		}

		// The backward scan stops at first, so a string of only whitespace ends with first = len
		// and last = len - 1, and Substring then returns an empty FlString.
		for (last = len - 1; last > first; last--) 
		{
			sChar = GetCharAt(last);
			if (sChar != ' '  &&
				sChar != '\t' &&
				sChar != '\n' &&
				sChar != '\r') break;
		}

		// Nothing is reassigned when no whitespace was found, including for an empty string, where
		// first is 0 and last is -1.
		if (first > 0 || last < (len - 1)) 
		{
			Assign(Substring(first, last - first + 1));
		}
	}

	/**
	 * Shifts bytes left by cbDataToRemove until the terminator has been copied, so "abcd" with
	 * index 1 and count 2 becomes "ad"; index + cbDataToRemove must not pass the terminator, since
	 * the copy reads from there.
	 */
	public final void RemoveCharAt(int index, int cbDataToRemove) 
	{
		do 
		{
		  mData[index] = mData[index + cbDataToRemove];
			
		}while (mData[index++] != 0);
	}

	public final void RemoveCharAt(int index) 
	{
		RemoveCharAt(index, 1);
	}

	private void InsertCharAt(int index, byte newChar) 
	{
		int len = GetLength();

		// An index past the length is ignored.
		if (index <= len) {

			// Room is made first because the loop writes up to mData[len + 1]; copying from the
			// end backward moves the terminator and moves each byte before it is overwritten.
			GuaranteeCapacity(len + 1);

			for (int j = len + 1; j > index; j--) 
			{
			    mData[j] = mData[j - 1];
			}
			mData[index] = newChar;
		}
	}

  	/**
  	 * No bounds or terminator check; writing 0 here shortens the string.
  	 */
  	public final void ReplaceCharAt(int index, byte newChar) 
  	{
	    mData[index] = newChar;
	}
	

  	public final void ReplaceStringAt(int index, final FlString data, int cbDataToReplace) 
	{
		int newCbData = data.GetLength();

		// A shorter replacement overwrites and then removes the leftover bytes: replacing 2 bytes
		// at index 1 of "hello" with "X" gives "hXlo".
		if (newCbData < cbDataToReplace) 
		{
			for(int i = 0; i < newCbData; i++) 
			{
				ReplaceCharAt((index + i), data.GetCharAt(i));
			}
			RemoveCharAt((index + newCbData), cbDataToReplace - newCbData);
		}
		else 
		{
			// Otherwise the first cbDataToReplace bytes are overwritten and the rest are inserted
			// one at a time, each insert growing the buffer as needed.
			for (int i = 0; i < cbDataToReplace; i++) 
			{
				ReplaceCharAt((index + i), data.GetCharAt(i));
			}
			for (int i = cbDataToReplace; i < newCbData; i++) 
			{
				InsertCharAt((index + i), data.GetCharAt(i));
			}
		}
	}

	/**
	 * Tags are exactly three bytes: "<d>" with a digit d pushes that value and "</>" returns to
	 * the value beneath it. Each entry pairs a text offset with the value that applies from there;
	 * the first entry is (0, 0), the last is (text length + 1, 0), and the entry count is
	 * returned. For "a<2>b</>c" the entries are (0,0), (1,2), (2,0) and (4,0), the result is 4 and
	 * the text becomes "abc". maxTags limits nesting depth, and the arrays must hold every entry.
	 */
	public final int ParseTaggedString(short[] tagOffsets, byte[] tagValues, int maxTags) 
	{
		int originalLen = GetLength();
		byte[] originalTextWithoutTags = new byte[originalLen];
		short parsedTextIndex = 0;
		byte[] tagStack = new byte[maxTags];
		int stackPointer = 0;
		int tagIndex = 0;
		byte tagValue;

		tagOffsets[tagIndex] = 0;
		tagValues[tagIndex++] = 0;
		tagStack[stackPointer] = 0;
		
		for (short i = 0; i < (short)originalLen; i++) 
		{
			// The length check keeps the look at i + 2 inside the text; a '<' near the end is
			// copied as plain text.
			if (i + 3 <= (short)originalLen &&
				mData[i] == (byte)'<' && mData[i + 2] == (byte)'>') 
			{				
				if (mData[i + 1] == '/') 
				{
					// a closing tag restores the value below it on the tag stack;
					// a new entry is only added when both the offset and the value differ
					// from the last entry, otherwise the last tag value is overridden
					stackPointer--;
					if ((tagOffsets[tagIndex - 1] != parsedTextIndex) && (tagValues[tagIndex - 1] != tagStack[stackPointer])) 
					{
						tagOffsets[tagIndex] = parsedTextIndex;
						tagValues[tagIndex++] = tagStack[stackPointer];
					} 
					else 
					{
						tagValues[tagIndex - 1] = tagStack[stackPointer];
					}
					i = (short)(i + 2);
					
				} else if(mData[i + 1] >= '0' && mData[i + 1] <= '9') {
					tagValue = (byte)(mData[i + 1] - '0');
					
					//same as above
					if ((tagOffsets[tagIndex - 1] != parsedTextIndex) && (tagValues[tagIndex - 1] != tagValue)) 
					{
						tagOffsets[tagIndex] = parsedTextIndex;
						tagValues[tagIndex++] = tagValue;
					} else 
					{
						tagValues[tagIndex - 1] = tagValue;
					}
					stackPointer++;
					tagStack[stackPointer] = tagValue;
										
					i = (short)(i + 2);										
					continue;
					
				} else {
					// A '<' followed by neither '/' nor a digit is kept as text, and scanning
					// resumes at the next byte.
					originalTextWithoutTags[parsedTextIndex++] = mData[i];
				}

			} else {
				originalTextWithoutTags[parsedTextIndex++] = mData[i];
			}
			
		}
		tagOffsets[tagIndex] = (short)(parsedTextIndex + 1);
		tagValues[tagIndex++] = 0;
		
		// The text is rewritten only when more entries exist than the two defaults.
		if (tagIndex > 2) 
		{
			Assign(originalTextWithoutTags, 0, parsedTextIndex);
		}
		
		return tagIndex;
	}

	
	public final FlString Add(FlString lhs) 
	{
		return Add(lhs.mData);
	}

	public final int GetLength() 
	{
		return StringUtils.StringLen(mData);
	}

	public static FlString FromChar(byte s) 
	{
		byte[] str = new byte[2];
		str[0] = s;
		str[1] = 0;
		
		return StringUtils.CreateString(str);	
	}
	
    /**
     * A plain cast, so an object that is not an FlString throws ClassCastException.
     */
    public static FlString Cast$50263e8f(Object o)
    {
            return (FlString) o;
    }

	/**
	 * Reads the length as a short first, then replaces the buffer with the array read for it.
	 */
	public final void OnSerialize(Package p) 
	{
		short length = p.SerializeIntrinsic$136bb5();
		mData = null;
		mData = (byte[]) p.SerializeIntrinsics$1cf9d9ca(length);
	}
	
	public byte[] mData;
	private int GetCapacity() 
	{
		return mData.length;
	}
	
	
	public final void Assign(byte[] data, int startPosition, int len) 
	{
		// Assigning from its own buffer leaves the string unchanged, whatever startPosition and
		// len select.
		if (mData != data) 
		{
			mData = null;
			
			// The new array holds exactly len bytes plus the terminator written below.
			mData = new byte[len + 1];
			
			StringUtils.StringNCopy(mData, data, 0, startPosition, len);
			
			mData[GetCapacity()-1] = 0;
			
		}		
	}
	
	public FlString(FlString sourceString, int startIndex, int substringLength) 
	{
		byte[] sourceData = sourceString.mData;
		Assign(sourceData, startIndex, substringLength);
	}
	
	private void GuaranteeCapacity(int newRequiredCapacity) 
	{
		int nCapacity = GetCapacity();
        
		// One byte is kept for the terminator and the size is rounded up to whole 16-byte blocks:
		// a requirement of 20 gives (21 >> 4) + 1 = 2 blocks, 32 bytes. The old text is copied
		// only when the buffer grows.
		if (newRequiredCapacity + 1 > nCapacity) 
		{
			byte[] oldData = mData;
			int increaseCapacity = ((newRequiredCapacity + 1) >> 4) + 1; 
			nCapacity = increaseCapacity << 4;
			mData = new byte[nCapacity];
			
			StringUtils.StringCopy(mData, oldData);
		}
	}

	private FlString AddAssign(byte[] sourceData) 
	{
		// Appending a string to itself returns it unchanged.
		if (mData == sourceData) 
		{
			return this;
		}
		int currentDataLen = GetLength();
		int sourceDataLen = StringUtils.StringLen(sourceData);
		int totalLen = currentDataLen + sourceDataLen;
        
		// ReArrange data memory of *this if necessary
		GuaranteeCapacity(totalLen);
		
		// Copying sourceDataLen + 1 bytes carries the terminator over after the appended text.
		StringUtils.StringNCopy(mData, sourceData, currentDataLen, 0, sourceDataLen + 1);
		
		return this;
	}

	private FlString Add(byte[] lhs) 
	{
		// Appends to a copy, so this string is left as it was.
		FlString result = new FlString(this.mData);
		result.AddAssign(lhs);
    
		return ((FlString)(result));
	}
}
