/*
 * Holds pitch line resources: the cue viewport, bitmaps for the normal, pressed and wrong states,
 * and three cue track sprites. It also holds voice cue trail explosion bitmaps and timers, tip
 * explosion time systems in a 2 by 3 grid, and the clap viewport, sprite, timer and bitmaps.
 */
package ca.lanredex.flight;

public final class PitchLine {
	public Viewport mPitchLineCueViewport; // the viewport that contains the pitchline's cues
	public int mPitchLineContext = 0;
	public FlBitmap mPitchLineNormalPressBitmap;
	public FlBitmap mPitchLineNormalBitmap;
	public FlBitmap mPitchLineWrongBitmap;
	public Sprite[] mCuesTrackSprites = { null, null, null };
	public RepalettizedBitmap mVoiceCueTrailExplosionNormalBmp;
	public RepalettizedBitmap mVoiceCueTrailExplosionODBmp;
	public FlBitmapMap mVoiceCueTrailExplosionBitmapMap;
	public TimerSequence[] mTrailExplosionTimerSequences = { null, null, null };
	public TimeSystem[][] mTipExplosionTimeSystems = { { null, null, null }, { null, null, null } };
	public Viewport mPitchLineClapViewport;
	public Sprite mClapZoneSprite;
	public TimerSequence mClapExplosionTimerSequence;
	public FlBitmap mPitchLineClapsPressBitmap;
	public FlBitmap mPitchLineClapsBitmap;
	
	public PitchLine() {}
}
