/*
 * Tracks a status for each of twelve scenarios, grouped into five tiers, where 0 marks a scenario
 * unlocked and 1 locked. The constructor allocates the array and resets it, so only tier 0
 * (scenarios 0 and 1) starts unlocked, and Unlock opens a whole tier's index range at once. Read
 * and Write move one byte per scenario in index order, so the two must keep the same count and
 * order. GetTier, GetNextTier and GetRequiredStars are static lookups over the same tier layout.
 */
package ca.lanredex.flight;

public final class ScenarioProgress {
    public static final int NumScenarios = 12;

    public int[] mStatus = null;

    private void Clear() {

        for (int i = 0; i < NumScenarios; i++) {
            mStatus[i] = 1; // Locked

        }

    }

    /**
     * Each tier covers a half-open index range [start, end): tier 0 is 0..1, tier 1 is 2..4, tier
     * 2 is 5..7, tier 3 is 8..10 and tier 4 is 11. An unknown tier leaves start and end at 0, so
     * the loop writes nothing.
     */
    private void ChangeStatus(int tier, int status) {
        int start = 0, end = 0;

        switch (tier) {
        case 0:
            start = 0;
            end = 2;
            break;
        case 1:
            start = 2;
            end = 5;
            break;
        case 2:
            start = 5;
            end = 8;
            break;
        case 3:
            start = 8;
            end = 11;
            break;
        case 4:
            start = 11;
            end = 12;
            break;
        }
        for (int idx = start; idx < end; idx++) {
            mStatus[idx] = status;
        }

    }

    public final void Read(FileSegmentStream s) {
        for (int i = 0; i < NumScenarios; i++) {
            mStatus[i] = s.ReadByte();
        }
    }

    public final void Write(FileSegmentStream s) {
        for (int i = 0; i < NumScenarios; i++) {
            s.WriteByte((byte) mStatus[i]);
        }
    }

    public final void Unlock(int tier) {
        ChangeStatus(tier, 0); // Unlocked
    }

    private void Reset() {
        Clear();
        Unlock(0);
    }

    public ScenarioProgress() {
        mStatus = new int[NumScenarios];
        Reset();
    }

    public final int GetStatus(int index) {
        return mStatus[index];
    }

    /**
     * Returns the tier of the scenario just before the first one that is not unlocked. For
     * example, with scenarios 0 to 4 unlocked and 5 locked, it returns GetTier(4), which is 1. If
     * scenario 0 itself is not unlocked, i - 1 is -1 and GetTier returns -1.
     */
    public final int GetCurrentTier() {
        for (int i = 0; i < NumScenarios; i++) {
            if (mStatus[i] != 0) {
                return GetTier(i - 1);
            }
        }
        // every scenario is unlocked: last tier
        return 4;
    }

    public final int GetNextTier() {
        return GetNextTier(GetCurrentTier());
    }

    /**
     * Tier 4 and any value outside 0 to 4 give -1, so callers must treat -1 as "no next tier".
     */
    public static int GetNextTier(int tier) {
        switch (tier) {
        case 0:
            return 1;
        case 1:
            return 2;
        case 2:
            return 3;
        case 3:
            return 4;
        case 4:
            return -1;
        }
        return -1;
    }

    public static int GetTier(int scenarioIndex) {
        switch (scenarioIndex) {
        case 0:
        case 1:
            return 0;
        case 2:
        case 3:
        case 4:
            return 1;
        case 5:
        case 6:
        case 7:
            return 2;
        case 8:
        case 9:
        case 10:
            return 3;
        case 11:
            return 4;
        }
        return -1;
    }

    /**
     * Star thresholds rise with the tier, and an unknown tier gives -1. ScenarioSelectMenu writes
     * this number into its locked-scenario message.
     */
    public static int GetRequiredStars(int tier) {
        switch (tier) {
        case 0:
            return 0;
        case 1:
            return 8;
        case 2:
            return 16;
        case 3:
            return 26;
        case 4:
            return 38;
        }
        return -1;
    }
}
