/*
 * A session fixed at two players. Each player has an RBScore created in the constructor,
 * ClearScore resets both, and 159 is the result screen command.
 */
package ca.lanredex.flight;

public final class PassPlaySession extends RBSession {
    public RBScore[] mScoreList = null;

    public final RBScore GetScore(int idx) {
        // Only indexes 0 and 1 exist. Any other index throws ArrayIndexOutOfBoundsException.
        return this.mScoreList[idx];
    }

    public PassPlaySession() {
        super();
        
        new UnlockedData();

        this.mScoreList = new RBScore[2];
        
        for (int iter = 0; iter < 2; iter++) {
            this.mScoreList[iter] = new RBScore();
        }
    }

    public final int GetPlayerCount() {
        return 2;
    }

    public final int GetResultScreenCommand() {
        return 159;
    }

    public final void ClearScore() {
        for (int iter = 0; iter < 2; iter++) {
            StaticHost0.ca_lanredex_flight_RBScore_Reset_SB(this.mScoreList[iter]);
        }
    }
}
