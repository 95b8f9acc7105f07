/*
 * A timed span whose length is end minus start, negative if the end comes first.
 */
package ca.lanredex.flight;

public class Event {
    public int mStartTime;
    public int mEndTime;
    public int GetLength() {
        return mEndTime - mStartTime;
    }
}
