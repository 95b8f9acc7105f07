/*
 * Front end for game audio and vibration. Music and sounds all go through the single SoundPlayer
 * of SoundManager channel 0, so starting one replaces whatever was playing. Vibration state lives
 * in the VibrationManager singleton, which is why its methods here are static.
 */
package ca.lanredex.flight;

public final class MediaPlayer {

	public SoundResourcesHandler mSoundResourcesHandler;

	public SoundPlayer mSoundPlayer;

	public boolean mSoundEnabled;

	public MediaPlayer() {
		mSoundResourcesHandler = new SoundResourcesHandler();
		mSoundPlayer = SoundManager.Get().GetChannelSoundPlayer(0);
		mSoundEnabled = true;
		VibrationManager.Get().SetEnabled(true);
	}

	public final void Terminate() {
		MediaPlayer.StopVibration();
		StopSound();
	}

	public final void SetSoundsPackage(int aPackageId) {
		// The current music is stopped before the sound package changes.
		StopMusic();
		mSoundResourcesHandler.SetSoundsPackage(aPackageId);
	}

	public final void PlayMusic(int soundId) {
		// Music started this way never loops.
		PlayMusic(soundId, false);
	}

	private void PlayMusic(int soundId, boolean looping)
	{
		PlayMusicSound(soundId,looping);
	}
	
	private void PlayMusicSound(int musicId,boolean looping) {
		PlaySound(musicId, looping);
	}

	public final void StopMusic() {
		StopMusicSound();
	}

	private void StopMusicSound()
	{
		StopSound();
	}

	/**
	 * Start vibration
	 */
	public final void StartVibration(int aDuration) {
		// A request is ignored while vibration is disabled.
		if (IsVibrationEnabled_()) {
			VibrationManager.Get().Start(aDuration);
		}
	}

	/**
	 * Stop ongoing vibration
	 */
	public static void StopVibration() {
		VibrationManager.Get().Stop();
	}

	/**
	 * Enable vibration
	 */
	public static void SetVibrationEnabled_(boolean vibrationEnabled) {
		VibrationManager.Get().SetEnabled(vibrationEnabled);
	}

	/**
	 * Get exact vibration status
	 */
	public static boolean IsVibrationEnabled_() {
		boolean isVibrationEnabled = VibrationManager.Get().IsEnabled();
		return isVibrationEnabled;
	}

	public final void SetSoundEnabled_(boolean enabled) {
		mSoundEnabled = enabled;
		// Disabling stops the current sound; enabling again does not restart it.
		if (!mSoundEnabled) {
			mSoundPlayer.Stop();
		}
	}

	public final short GetSoundVolume_() {
		short volume = mSoundPlayer.GetVolume();
		return volume;
	}

	private void PlaySound(int soundId, boolean looping) {
		// While sound is disabled, requests return before the sound is even loaded.
		if (mSoundEnabled == false) {
			return;
		}
		Sound sound = mSoundResourcesHandler.GetSound(soundId);
		// The sound is assigned before looping is set and before Play, since both act on the
		// player that SetSound prepares.
		mSoundPlayer.SetSound(sound);

		mSoundPlayer.SetLooping(looping);

		mSoundPlayer.Play();
	}

	private void StopSound() {
		mSoundPlayer.Stop();
		// Clearing the sound after stopping releases the player's reference, so the next play sets
		// it up again.
		mSoundPlayer.SetSound(null);
	}

}
