/*
 * Holds an event sender, a circular queue of overdrive intervals created with the monitor, and an
 * iterator over that queue.
 */
package ca.lanredex.flight;

public final class OverdriveIntervalMonitor {
	public GameplayEventSender mGameplayEventSender;
    public RBCircularQueue_OverdriveInterval mOverdriveIntervals = new RBCircularQueue_OverdriveInterval();
	public RBQueueIterator_OverdriveInterval mOverdriveIntervalQueueIterator;
}
