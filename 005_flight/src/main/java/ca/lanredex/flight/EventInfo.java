/*
 * A plain record of one event's requirements: instrument, difficulty, three tiers of target type,
 * value and fans, and the venue, song and event IDs.
 */
package ca.lanredex.flight;

public final class EventInfo {
    public int mRecordsRequired;
    public int mInstrument;
    public int mEventIndex;
    public int mDifficulty;
    public int mEasyTargetType;
    public int mEasyTargetValue;
    public int mEasyTargetFansValue;
    public int mMediumTargetType;
    public int mMediumTargetValue;
    public int mMediumTargetFansValue;
    public int mHardTargetType;
    public int mHardTargetValue;
    public int mHardTargetFansValue;
    public int mVenueId;
    public int mSongId;
    public int mEventId;
    public int mRequirementType;

    public EventInfo() {
        // The three IDs start at -1, while every other field defaults to 0.
        this.mSongId = -1;
        this.mVenueId = -1;
        this.mEventId = -1;
    }
}
