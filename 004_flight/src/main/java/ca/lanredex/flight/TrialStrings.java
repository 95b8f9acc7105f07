package ca.lanredex.flight;

/** String literals used in trial. */
public interface TrialStrings {
    /** Message for the trial. */
    public static final StringBuffer trialMessage =
    new StringBuffer("Thank you for using the trail version of Tetris Refresh");

    /** Message for the expired trial. */
    public static final StringBuffer trialExpiredMessage =
    new StringBuffer("The trial version is expired. Please click \u201cBuy\u201d to\u2026\u2026\u2026");

    /**
     * The mode the app opens the trial screen with at start: the trial message. Only the
     * trialExpiredMessage buffer itself selects the expired text.
     */
    public static final StringBuffer GAME_ID = trialMessage;

    /** "BACK" label */
    public static final StringBuffer backLabel = new StringBuffer("BACK");
    /** "TRY" label */
    public static final StringBuffer tryLabel = new StringBuffer("TRY");
    /** "BUY" label */
    public static final StringBuffer buyLabel = new StringBuffer("BUY");

}
