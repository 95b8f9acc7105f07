/*
 * Flags for just-unlocked items per category: 10 by 8 events, 6 progression steps, 10 cities and
 * 17 achievements. Every array is allocated before the Reset routine runs on this object.
 */
package ca.lanredex.flight;

public final class UnlockedData {
    public boolean[][] mJustUnlockedEvents;
    public boolean[] mJustUnlockedProgression;
    public boolean[] mJustUnlockedCities;
    public boolean[] mJustUnlockedAchievements;

    public UnlockedData() {
        mJustUnlockedEvents = new boolean[10][8];
        mJustUnlockedProgression = new boolean[6];
        mJustUnlockedCities = new boolean[10];
        mJustUnlockedAchievements = new boolean[17];

        StaticHost0.ca_lanredex_flight_UnlockedData_Reset_SB(this);
    }
}
