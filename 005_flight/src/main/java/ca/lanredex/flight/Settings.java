/*
 * User settings: lag offsets in milliseconds, calibration flag, loading tip number and tutorial
 * flag.
 */
package ca.lanredex.flight;

public final class Settings{

	public int mAudioLagDeltaMs = -150; 
	public int mVisualLagDeltaMs;
	public boolean mInitialCalibrationDone;
	public int mLoadingMenuTipNumber;
	public boolean mTutorialEnabled;
}
