/*
 * Cursor over an OverdriveInterval circular queue, starting at index -1 before any element.
 */
package ca.lanredex.flight;

public final class RBQueueIterator_OverdriveInterval {
	public RBCircularQueue_OverdriveInterval mQueue;
	public int mCurrentIndex;

	public RBQueueIterator_OverdriveInterval(RBCircularQueue_OverdriveInterval _queue) {
		mQueue = _queue;
		mCurrentIndex = -1;
	}
}
