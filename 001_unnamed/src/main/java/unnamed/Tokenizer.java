package unnamed;

final class Tokenizer {
	private byte[] data = null;
	private int length;
	private int pos; // position in input array
	private int line;
	private int column;
	private byte current; // char
	Text token;

	private int savedPos;
	private int savedLine;
	private int savedColumn;
	private byte savedCurrent;

	final void load(Text fname)
	{
		data = GameCanvas.loadBytes(fname);
		length = data.length;
		pos = 0;
		line = 0;
		column = 0;
	}
	final boolean atEnd()
	{
		if (pos == length)
		{
			return true;
		}
		else return false;
	}
	final boolean atLineEnd()
	{
		// Peeks past spaces and tabs for CR, LF or the end of data, then restores pos so nothing
		// is consumed.
		int oldpos = pos;
		while (!atEnd() && (data[pos] == 32 || data[pos] == 9))
		{
			pos += 1;
		}
		boolean rval = atEnd() || data[pos] == 13 || data[pos] == 10;
		pos = oldpos;
		return rval;
	}
	// Reads the next byte into current, skipping // and /* */ comments
	private boolean nextChar()
	{
		if (pos == length)
			return false;
		byte ch;
		while (pos < length && (ch = data[pos]) == 47) {
			if (pos < length && data[pos + 1] == 42)
			{
				pos += 2;
				while (pos < length)
				{
					if ((ch = data[pos]) != 42 || pos >= length || data[pos + 1] != 47)
					{
						if (pos < length)
						{
							pos++;
							continue;
						}
					}
					pos += 2;
					break;
				}
			}
			else if (pos < length && data[pos + 1] == 47)
			{
				pos += 2;
				while (pos < length)
				{
					if ((ch = data[pos]) != 13)
					{
						if (ch != 10)
						{
							pos++;
							continue;
						}
						else {
							pos++;
							break;
						}
					}
					else {
						// A CR is taken as the start of CRLF, so two bytes are skipped.
						pos += 2;
						break;
					}
				}
			}
			else {
				break;
			}
		}
		if (pos == length)
			return false;
		current = data[pos++];
		return true;
	}
	final boolean skipWhitespace()
	{
		while (nextChar())
		{
			if (current != 32 && current != 9 && current != 10 && current != 13)
			{
				// Steps back so the caller reads the non-whitespace character again.
				pos--;
				return true;
			}
		}
		return false;
	}
	private void appendChar()
	{
		// Tokens are capped at 127 characters; further characters are dropped.
		if (token.length() >= 127)
		{
			new Text("Token too big");
			return;
		}
		byte[] b = new byte[] { current };
		token.append(new String(b));
	}
	final Text readString()
	{
		tryMatch(new Text("\""));
		token = new Text(256, 1);
		// Reads until the closing quote, which is consumed but not stored.
		while (nextChar() && current != 34)
			appendChar();
		if (token.length() == 0)
		{
			new Text("Empty string");
		}
		return token;
	}
	final int readInt()
	{
		if (!skipWhitespace())
		{
			new Text("Reached EOF before getting nr");
			return 0;
		}
		int mult = 1;
		int nr = 0;
		int oldpos = pos;
		while (nextChar())
		{
			// A minus sign counts only as the first character. Example: "-42 " gives mult -1 and
			// nr 42, returning -42, while "4x" returns 0.
			if (pos == oldpos + 1 && current == 45)
			{
				mult = -1;
				continue;
			}
			if (current >= 48 && current <= 57)
			{
				nr *= 10;
				nr += (int)current - 48;
				continue;
			}
			if (current != 32 && current != 9 && current != 10 && current != 13)
			{
				new Text("Invalid char in nr");
				return 0;
			}
			break;
		}
		if (pos == oldpos)
		{
			new Text("Empty nr");
			return 0;
		}
		return nr * mult;
	}
	final Text readIdentifier()
	{
		if (!skipWhitespace())
		{
			new Text("Reached EOF before getting identifier");
			return null;
		}
		int oldpos = pos;
		token = new Text(256, 1);
		while (nextChar())
		{
			if (!(current >= 48 && current <= 57 && pos > oldpos) && !(current >= 97 && current <= 122) && !(current >= 65 && current <= 90) && current != 95)
			{
				if (current != 32 && current != 9 && current != 10 && current != 13)
				{
					new Text("Invalid char in identifier");
					return null;
				}
				else break;
			}
			appendChar();
		}
		if (token.length() == 0)
		{
			new Text("Empty identifier");
			return token;
		}
		return token;
	}
	
	final boolean readBoolean()
	{
		boolean rval = false;
		Text trueText = new Text("TRUE");
		if (tryMatch(trueText))
		{
			rval = true;
		}
		else
		{
			Text falseText = new Text("FALSE");
			if (tryMatch(falseText))
			{
				rval = false;
			}
			else
			{
				new Text("Expecting TRUE or FALSE");
			}
		}
		return rval;
	}
	/**
	 * Unlike readIdentifier it accepts any non-whitespace bytes.
	 */
	final boolean readToken()
	{
		if (!skipWhitespace())
			return false;
		token = new Text(256, 0);
		while (nextChar() && (current != 32 && current != 9 && current != 10 && current != 13)) {
			appendChar();
		}
		return true;
	}
	final boolean matches(Text str)
	{
		return tryMatch(str);
	}
	final boolean tryMatch(Text str)
	{
		savedPos = pos;
		savedLine = line;
		savedColumn = column;
		savedCurrent = current;
		skipWhitespace();
		int i = 0;
		char expected;
		do
		{
			// Returns true once every character of str has matched; what follows is left unread,
			// so TRUE also matches the start of TRUEX.
			if (i == str.length())
			{
				return true;
			}
			expected = str.charAt(i++);
		}
		while (nextChar() && current == expected);
		pos = savedPos;
		line = savedLine;
		column = savedColumn;
		current = savedCurrent;
		return false;
	}
}
