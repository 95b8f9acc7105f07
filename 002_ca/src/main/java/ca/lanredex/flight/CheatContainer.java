/*
 * Holds up to 19 cheats, each in the slot given by its mId, and AddCheat overwrites whatever that
 * slot held.
 */
package ca.lanredex.flight;

public final class CheatContainer 
{
	public	 Cheat[] mCheats = null;

	public CheatContainer()
	{
		mCheats = new Cheat[19];
	}	

	public final void AddCheat(Cheat c)
	{
		mCheats[c.mId] = c;
	}

	public final Cheat GetCheat(int id)
	{
		return mCheats[id];
	}
}
