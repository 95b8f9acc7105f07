/*
 * Holds a fixed array of 20 null Note slots. The front index starts at 1, and the size and rear
 * index start at 0.
 */
package ca.lanredex.flight;

public final class RBCircularQueue_Note {
	public Note[] mElements;
	public int mSize;
	public int mFrontIndex;
	public int mRearIndex;
	
	public RBCircularQueue_Note(){
		this(20);
	}
	
	private RBCircularQueue_Note(int size) {
		mElements = null;
		mFrontIndex = 1;
		mElements = new Note[size];
		for (int i = 0; i < mElements.length; i++) {
			mElements[i] = null;
	    }
	}
}
