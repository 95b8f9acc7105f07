/*
 * Keeps the best star count for each scenario, with one entry per scenario and the count taken
 * from ScenarioProgress. SetStars only ever raises an entry. Read and Write move one byte per
 * scenario in index order, and GetTotalStars adds up all the entries.
 */
package ca.lanredex.flight;

public final class ScenarioStarReward {
    public static final int NumScenarios = ScenarioProgress.NumScenarios;

    // no args constructor
    public ScenarioStarReward() {

        mStars = new int[NumScenarios];

        Clear();
    }

    public final int GetStars(int scenarioIndex) {
        return mStars[scenarioIndex];
    }

    /**
     * Keeps the larger of the stored and new values. If the stored value is 2, SetStars with 1
     * keeps 2, and SetStars with 3 stores 3.
     */
    public final void SetStars(int scenarioIndex, int star) {
        mStars[scenarioIndex] = (star > mStars[scenarioIndex]) ? star
                                : mStars[scenarioIndex];
    }

    public final void Read(FileSegmentStream s) {
        for (int i = 0; i < NumScenarios; i++) {
            mStars[i] = s.ReadByte();
        }
    }

    public final void Write(FileSegmentStream s) {
        for (int i = 0; i < NumScenarios; i++) {
            // Each count is cast to byte, so only its low 8 bits are written.
            s.WriteByte((byte) mStars[i]);
        }
    }

    public final int GetTotalStars() {
        int stars = 0;
        for (int i = 0; i < NumScenarios; i++) {
            stars += mStars[i];
        }
        return stars;
    }

    private void Clear() {
        for (int i = 0; i < NumScenarios; i++) {
            mStars[i] = 0;
        }
    }

    public int[] mStars = null;
}
