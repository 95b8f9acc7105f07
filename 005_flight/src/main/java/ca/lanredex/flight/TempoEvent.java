package ca.lanredex.flight;

public final class TempoEvent extends Event
{
public int  mNumTicks;
public int  mBPM = 0;
public int  mMPQN;  // Microseconds (millionnth of a second) per quarter note

public TempoEvent(int mpqn, int start, int numTicks)
{
	mNumTicks = numTicks;
	mMPQN = mpqn;
	// mpqn must be nonzero. For example, 500000 gives 3840, then 7864320, which is 120 << 16.
	mBPM = (int) (((long) 1920000000 << 5) / (mpqn << 5)); // Beats and time are scaled by << 5
	mBPM <<= 11; // Convert from internal format to 0.16 fixed point
	mStartTime = mEndTime = start;
}

public TempoEvent(int mpqn, int start)
{
	this(mpqn, start, 0);
}
};
