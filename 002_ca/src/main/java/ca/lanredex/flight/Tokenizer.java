/*
 * Splits an FlString on a delimiter of one or more bytes, keeping a cursor in mCurrentLetter that
 * NextToken advances and that HasMoreToken and CountTokens read without moving. IsDelim matches
 * delimiters by byte comparison; runs of delimiters are skipped unless empty tokens are allowed,
 * which only the private constructor can request.
 */
package ca.lanredex.flight;

public final class Tokenizer
{
	private Tokenizer( final FlString theStr, final FlString theDelim, boolean theAllowEmptyTokens)
	{
		mStr = new FlString( theStr );
		mDelim = new FlString( theDelim );
		mAllowEmptyTokens = theAllowEmptyTokens;
	}
	
	public Tokenizer( final FlString theStr, final FlString theDelim )
	{
		this( theStr, theDelim, false );
	}
	
	public FlString NextToken()
	{
	    
		byte[] raw_str = StringUtils.ToRawString(mStr);
		
		int iDelimSz = mDelim.GetLength();
		   
		int iStrLen = mStr.GetLength();
		// Example with "a,b" and ",": the first call stops at i = 1 and returns "a"; the next call
		// skips the comma, moves the cursor to 2 and returns "b".
		int i = mCurrentLetter - 1;
		boolean iCanReturnToken = true;
		   
		while( i < iStrLen )
		{
			++i;
			if (IsDelim(raw_str, i, iDelimSz))
			{
		        // a delimiter at the token start is skipped
		        if (mCurrentLetter == i && iCanReturnToken)
		        {
		            // With empty tokens allowed only the first leading delimiter is skipped; a
		            // second one right after it breaks out and yields an empty token.
		            if (!mAllowEmptyTokens)
		            {
		            	iCanReturnToken = true;
		            }
		            else
		                iCanReturnToken = false;
		            mCurrentLetter += iDelimSz;
		            i += iDelimSz - 1;
		            
		            continue;
		        }

		        break;
		    }
		}

		FlString result = new FlString( mStr, mCurrentLetter, i - mCurrentLetter );

		// The cursor is left on the delimiter that ended the token, so the next call starts by
		// skipping it.
		mCurrentLetter = i;

		return result;
	}
	    public boolean HasMoreToken()
	    {
			final FlString str = this.mStr;
			int iStartPos = mCurrentLetter;
			int iStrLen = str.GetLength();
			   
			int iDelimSz = mDelim.GetLength();
			   
			boolean HasToken = false;
			boolean iCanReturnToken = true;
			   
			int i;
			for( i=iStartPos; i < iStrLen && !HasToken; i += iDelimSz )
			{
				if (IsDelim(StringUtils.ToRawString(str), i, iDelimSz))
				{
					if (iCanReturnToken)
					{
						if (!mAllowEmptyTokens)
						{
							iCanReturnToken = true;
						}
						else
							iCanReturnToken = false;
					}
					else
						HasToken = true;
				}
				else
					HasToken = true;
			}
			// True at the first non-delimiter position, or, with empty tokens allowed, at a second
			// delimiter.
			return HasToken;
	    }
	    public int CountTokens()
	    {
			boolean IsAfterDelim = false;
			int iCount = 0;
			
			int iStrLen = mStr.GetLength();
			int iDelimSz = mDelim.GetLength();
			int i = 0;
			final FlString condStr = mStr;

			for(i=1;i<iStrLen + 1;++i)
		    {
		    	// A zero char that does not follow a delimiter ends the scan and counts the final
		    	// token.
		    	if (condStr.GetCharAt(mCurrentLetter+i) == 0 && !IsAfterDelim)
		    	{
		    		++iCount;
		    		return iCount;
		    	}
		    	else
		    	{
		            if (IsDelim( StringUtils.ToRawString(condStr), mCurrentLetter + i, iDelimSz ))
		            {
		                if (!IsAfterDelim || mAllowEmptyTokens)
		                    ++iCount;
		                
		                IsAfterDelim = true;
		                i += iDelimSz - 1;
		            }
		            else
		            {
		                IsAfterDelim = false;
		            }
		    	}
		    }
		    return iCount;
		}

	    private boolean IsDelim( byte[] str, int pos, int delimSize )
	    {
			byte[] delim = StringUtils.ToRawString(mDelim);

			for( int i=0; i < delimSize; ++i )
			{
				if (str[i+pos] != delim[i])
					return false;
			}
			return true;
	    }

	// members

	public FlString mStr;
	public FlString mDelim;
	public int mCurrentLetter;
	public boolean mAllowEmptyTokens; 
	
};
