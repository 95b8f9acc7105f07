/*
 * Stores one cheat's digit code, how many parameter digits follow that code, and whether the cheat
 * is on.
 */
package ca.lanredex.flight;

public class Cheat
{
	public		int 		mCodeLength;
	public		int			mParamLength;
	public		int	 		mId  = 19;
	public		boolean		mActivated;
	public		int[] 		mCode = null;

	/**
	 * Copies the first codeLength entries of code, so code needs at least that many entries.
	 */
	public final void Initialize(int id, final int code[], int codeLength, int paramLength)
	{
		this.mId = id;
		this.mCode = new int[codeLength];

		this.mCodeLength = codeLength;

		this.mParamLength = paramLength;

		for(int i = 0; i < codeLength; i++)
			mCode[i] = code[i];
	}


	public void Activate(int mParam) 
	{
		mActivated = true;
	}

	public void Deactivate() 
	{ 
		mActivated = false; 
	}
}
