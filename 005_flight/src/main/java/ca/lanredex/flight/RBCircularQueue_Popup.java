/*
 * Holds a fixed array of 20 null Popup slots. The front index starts at 1, and the size and rear
 * index default to 0.
 */
package ca.lanredex.flight;

public final class RBCircularQueue_Popup {

	public RBCircularQueue_Popup(){
		this(20);
	}
	
	private RBCircularQueue_Popup(int iSize) {
		mElements = null;
		mFrontIndex = 1;
		mElements = new Popup[iSize];
		for (int i = 0; i < mElements.length; i++) {
			mElements[i] = null;
	    }
	}
	
	public Popup[] mElements;
	public int mSize;
	public int mFrontIndex;
	public int mRearIndex;
}
