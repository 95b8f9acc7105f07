/*
 * Owns a session manager, a context and two 20-entry tables of star bytes and scores, which the
 * constructor sets to zero.
 */
package ca.lanredex.flight;

public final class RBFacade {
	public byte[] mStars;
	public int[] mScores;
	public SessionManager mSessionMgr;
	public BWTContext mContext;
	public int mPrevFanCount;
	
	public RBFacade() {
		mStars = new byte[20];
		mScores = new int[20];
		mContext = new BWTContext();
		mSessionMgr = new SessionManager();
		for (int i = 0; i < 20; i++) {
			mStars[i] = 0;
			mScores[i] = 0;
		}
	}
}
