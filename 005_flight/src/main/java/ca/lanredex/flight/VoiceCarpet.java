/*
 * Holds the bar sprites, the normal and overdrive bitmap maps and the overdrive timer sequence for
 * the voice carpet.
 */
package ca.lanredex.flight;

public final class VoiceCarpet
{
	public IndexedSprite[]			mVoiceCarperBarsISprite              = null;
	public TimerSequence			mVoiceCarpetODTimerSequence;
	public FlBitmapMap				mVoiceCarpetBarsBMM;
	public FlBitmapMap				mVoiceCarpetBarsODBMM;
}
