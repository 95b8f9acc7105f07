/*
 * Base for play sessions, holding the selected song, instrument and difficulty with -1 meaning
 * unset. Available instruments start at 15. Reset clears the selection and success flag, then
 * calls the subclass ClearScore; it leaves mOldInstrument and mAvailableInstruments as they are.
 * GetVenue takes a random value modulo 3.
 */
package ca.lanredex.flight;

public abstract class RBSession {
	public int  mSongId;
	public int  mInstrument;
	public int  mOldInstrument;
	public int  mDifficulty;
	public int  mAvailableInstruments;
	public boolean mSuccess;
	
	public RBScore GetScore(){
		return GetScore(0);
	}
	
	public int GetVenue(){
		return StaticHost0.ca_lanredex_flight_FlMath_Rand(false)%3;
	}
	
	public FlString GetReturnToCityString(){
		return null;
	}
	
	public void Reset(){
		mSongId = -1;
		mInstrument = -1;
		mDifficulty = -1;
		mSuccess = false;
		ClearScore();
	}
	
	public boolean IsSuccess(){
		return mSuccess;
	}
	
	public abstract RBScore GetScore(int player);
	
	public abstract int GetPlayerCount();
	
	public abstract void ClearScore();

	public abstract int  GetResultScreenCommand();
	
	public RBSession(){
		mSongId = -1;
		mInstrument = -1;
		mOldInstrument = -1;
		mDifficulty = -1;
		mAvailableInstruments = 15;
	}
	


}
