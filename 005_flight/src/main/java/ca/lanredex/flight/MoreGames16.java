/*
 * State read and written by MoreGames16Cheat. The constructor gives each of its three strings a
 * fresh FlString. mImpl starts at 0 and the other fields keep their defaults.
 */
package ca.lanredex.flight;

public final class MoreGames16
{
	// --------- Member Variables ---------
	public int mImpl = 0;
	public int mBuyUriConfigCheatStatus;
	public boolean mBuyAttributeConfigured;
	public FlString mBuyURIString;
	public int mCatUriConfigCheatStatus;
	public boolean mCatAttributeConfigured;
	public FlString mCatURIString;
	public FlString mContextString;

	// --------- Constructors/Destructor ---------
	public MoreGames16()
	{
		mBuyURIString = new FlString();
		mCatURIString = new FlString();
		mContextString = new FlString();
	}
}
