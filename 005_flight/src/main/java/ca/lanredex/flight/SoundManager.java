/*
 * Sets the master volume to 255, derives the scaled master volume, registers itself as the
 * framework's global sound manager and creates the single sound player channel that eMaxChannels
 * allows.
 */
package ca.lanredex.flight;

public final class SoundManager {
	static final int eMaxChannels = 1;
	public short mScaledMasterVolume;
	public short mMasterVolume;
	public boolean mIsPauseSoundsOnInterrupt;
	public boolean mIsMuted;
	public SoundPlayer[] mChannels = null;
	public MMAPISoundManagerImp mImplementor;
	
	public SoundManager()
	{
		this.mMasterVolume = 255;
		this.mImplementor = new MMAPISoundManagerImp();
		this.mScaledMasterVolume = /* SoundManager::CalculateScaledMasterVolume */StaticHost0.ca_lanredex_flight_SoundManager_CalculateScaledMasterVolume_SB(this);
		StaticHost0.rockband2_mFrameworkGlobals.soundManager = this;
		this.mChannels = new SoundPlayer[eMaxChannels];

		for (int i = 0; i < 1; i++) {
			this.mChannels[(byte) i] = new SoundPlayer();
		}
	}
}
