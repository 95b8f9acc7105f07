/*
 * Cursor over a Note circular queue that starts at index -1.
 */
package ca.lanredex.flight;

public final class RBQueueIterator_Note {
	public RBCircularQueue_Note mQueue;
	public int mCurrentIndex;

	public RBQueueIterator_Note(RBCircularQueue_Note _queue) {
		mQueue = _queue;
		mCurrentIndex = -1;
	}
}
