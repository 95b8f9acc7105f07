/*
 * Holds 17 achievement values and 6 progression flags; both exist before Reset runs.
 */
package ca.lanredex.flight;

public final class Rewards {
    public Rewards() {
        mProgressionRewardList = new boolean[6];
        StaticHost0.ca_lanredex_flight_Rewards_Reset_SB(this);
    }
public int[] mAchievementRewardsList = new int[17];
public boolean[] mProgressionRewardList;
}
