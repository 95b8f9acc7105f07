/*
 * Holds a fixed array of 20 OverdriveInterval slots, all null, built by the public constructor.
 * The front index starts at 1, and the size and rear index start at 0.
 */
package ca.lanredex.flight;

public final class RBCircularQueue_OverdriveInterval {
	
	public RBCircularQueue_OverdriveInterval(){
		this(20);
	}
	
	private RBCircularQueue_OverdriveInterval(int iSize) {
		mElements = null;
		mFrontIndex = 1;
		mElements = new OverdriveInterval[iSize];
		for (int i = 0; i < mElements.length; i++) {
			mElements[i] = null;
	    }
	}
	
	public OverdriveInterval[] mElements;
	public int mSize;
	public int mFrontIndex;
	public int mRearIndex;
}
