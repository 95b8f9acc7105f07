/*
 * Holds two intro tutorial flags; the constructor allocates them, then calls the host Reset
 * routine.
 */
package ca.lanredex.flight;

public final class TutorialManager {
    public boolean[] mIntroTutorialStates;

    public TutorialManager() {
        mIntroTutorialStates = new boolean[2];

        StaticHost0.ca_lanredex_flight_TutorialManager_Reset_SB(this);
    }
}
