/*
 * Holds saved preferences and random intro picks, and reads or writes them through a
 * FileSegmentStream in one fixed order. Sound, vibration and language values live in the media
 * player and language manager reached through GameApp, so the static accessors, Read and Write all
 * go to them. Read and Write must stay in step: sound flag, sound volume, a byte, a flag, two
 * shorts, vibration, two 32-bit languages, the tips flag, then the tip state, star reward and
 * progress objects. The constructor picks three distinct suspects, three distinct weapons and a
 * room.
 */
package ca.lanredex.flight;

public final class Settings
{
    public static void SetUserSelectedLanguage(short inLang)
    {
        GameApp.Get().GetLanguageManager().mUserSelectedLanguage = inLang;
    }
    
    public static short GetUserSelectedLanguage()
    {
        return GameApp.Get().GetLanguageManager().mUserSelectedLanguage;
    }

public final void Read(FileSegmentStream inSegment)
{
    // Without valid data nothing is read, and the constructor defaults remain. Write sets this
    // flag as its last step.
    if (inSegment.mValidData)
    {
        /*bool*/ boolean /*soundEnabled*/rag_soundEnabled = inSegment.ReadBoolean();

        // skip the sound volume and the unused values
        inSegment.ReadShort();
        inSegment.ReadByte();
        inSegment.ReadBoolean();
        inSegment.ReadShort();
        inSegment.ReadShort();

        /*bool*/ boolean /*vibrationEnabled*/rag_vibrationEnabled = inSegment.ReadBoolean();
        /*uint32*/ int /*applicationLanguage*/rag_applicationLanguage = inSegment.ReadLong();
        /*uint32*/ int /*userSelectedLanguage*/rag_userSelectedLanguage = inSegment.ReadLong();
        mIsGameTipsEnabled = inSegment.ReadBoolean();

        mGameTipState.Read(inSegment);
        mStarReward.Read(inSegment);
        mProgress.Read(inSegment);

        // Sound and vibration are applied after all fields are read, in the same order as the
        // stream.
        GameApp.Get().GetMediaPlayer().SetSoundEnabled_(/*soundEnabled*/(boolean)rag_soundEnabled);
        MediaPlayer.SetVibrationEnabled_(/*vibrationEnabled*/(boolean)rag_vibrationEnabled);

        // Each 32-bit language is narrowed to a short. The application language goes through
        // SetLanguage, while the user-selected one is stored straight into the manager's field.
        Settings.SetApplicationLanguage(/*applicationLanguage*/(short)(int)rag_applicationLanguage);
        Settings.SetUserSelectedLanguage(/*userSelectedLanguage*/(short)(int)rag_userSelectedLanguage);
    }
    

}

public final void Write(FileSegmentStream outSegment)
{
    MediaPlayer player = GameApp.Get().GetMediaPlayer();

    /*bool*/ boolean /*soundEnabled*/rag_soundEnabled = player.mSoundEnabled;
    /*uint16*/ short /*soundVolume*/rag_soundVolume = player.GetSoundVolume_();
    /*uint32*/ int /*applicationLanguage*/rag_applicationLanguage = Settings.GetApplicationLanguage();
    /*uint32*/ int /*userSelectedLanguage*/rag_userSelectedLanguage = Settings.GetUserSelectedLanguage();
    /*bool*/ boolean /*isVibrationEnabled*/rag_isVibrationEnabled = MediaPlayer.IsVibrationEnabled_();

    // These constants are written so that the layout matches the fields Read skips.
    final /*bool*/ boolean musicEnabled = false;
    final /*uint8*/ byte musicVolume = 0;
    final /*uint16*/ short difficulty = 0;
    final /*uint16*/ short lives = 0;

    outSegment.WriteBoolean(/*soundEnabled*/rag_soundEnabled);
    outSegment.WriteShort(/*soundVolume*/rag_soundVolume);

    outSegment.WriteByte(musicVolume);
    outSegment.WriteBoolean(musicEnabled);

    outSegment.WriteShort(difficulty);
    outSegment.WriteShort(lives);

    outSegment.WriteBoolean(/*isVibrationEnabled*/rag_isVibrationEnabled);
    
    outSegment.WriteLong(/*applicationLanguage*/rag_applicationLanguage);
    outSegment.WriteLong(/*userSelectedLanguage*/rag_userSelectedLanguage);
    
    outSegment.WriteBoolean(mIsGameTipsEnabled);

    mGameTipState.Write(outSegment);
    mStarReward.Write(outSegment);
    mProgress.Write(outSegment);

    // The segment is marked valid only after every field has been written.
    outSegment.SetValidDataFlag(true);
}

public static void SetSoundEnabled(boolean enabled)
{
    GameApp.Get().GetMediaPlayer().SetSoundEnabled_(enabled);
}

public static boolean IsSoundEnabled()
{
    return GameApp.Get().GetMediaPlayer().mSoundEnabled;
}

public static void SetVibrationEnabled(boolean in)
{
    MediaPlayer.SetVibrationEnabled_(in);
}

public static boolean IsVibrationEnabled()
{
    return MediaPlayer.IsVibrationEnabled_();
}

public static void SetApplicationLanguage(short inLang)
{
    GameApp.Get().GetLanguageManager().SetLanguage(inLang);
}

public static short GetApplicationLanguage()
{
    return GameApp.Get().GetLanguageManager().mLanguage;
}

public final int GetRandomCharacter(int index)
{
    // The index must be 0 to 2; both arrays hold three entries.
    return mRandomSuspectID[index];
}

public final int GetRandomWeapon(int index)
{
    return mRandomWeaponID[index];
}

/**
 * Only slot 0 is tested for -1, so suspects and weapons are picked only while unset, from
 * FlMath.Rand() modulo 6 and 9. The room is picked again on every call. Example: a draw of 2, 2, 4
 * fails the distinctness test, so slots 1 and 2 are redrawn.
 */
private void InitRandomIntro()
{
      // pick 3 distinct random suspects, retrying until they all differ
      if(mRandomSuspectID[0] == -1)
      {
        mRandomSuspectID[0] = FlMath.Rand() % 6;
        do
        {
          mRandomSuspectID[1] = FlMath.Rand() % 6;
          mRandomSuspectID[2] = FlMath.Rand() % 6;
        } while(mRandomSuspectID[0] == mRandomSuspectID[1] ||
                mRandomSuspectID[0] == mRandomSuspectID[2] ||
                mRandomSuspectID[1] == mRandomSuspectID[2]);
      }

      // same thing for weapons
      if(mRandomWeaponID[0] == -1)
      {
        mRandomWeaponID[0] = FlMath.Rand() % 9;
        do
        {
          mRandomWeaponID[1] = FlMath.Rand() % 9;
          mRandomWeaponID[2] = FlMath.Rand() % 9;
        } while(mRandomWeaponID[0] == mRandomWeaponID[1] ||
                mRandomWeaponID[0] == mRandomWeaponID[2] ||
                mRandomWeaponID[1] == mRandomWeaponID[2]);
      }

    mRandomRoomID = FlMath.Rand() % 8;
}

public final int IncreasePublishCount()
{
    // Pre-increment, so the returned count includes this publish.
    return ++mPublishCount;
}

public /*uint8  */int mRandomRoomID;
public /*uint16 */int[]mRandomSuspectID;
public /*uint16 */int[]mRandomWeaponID;
public GameTipState mGameTipState;
public boolean /*bool   */mIsGameTipsEnabled;
public /*uint16 */int mPublishCount;
public ScenarioProgress mProgress;
public ScenarioStarReward mStarReward;

public Settings()
{
    mRandomWeaponID = null;
    mRandomRoomID = -1;
    mIsGameTipsEnabled = true;
    mGameTipState = new GameTipState();
    mStarReward = new ScenarioStarReward();
    mProgress = new ScenarioProgress();
    // Both arrays must be filled with -1 before InitRandomIntro, which picks only when slot 0 is
    // -1.
    mRandomSuspectID = new int[3];
    for(int i = 0; i < mRandomSuspectID.length; i++)
    {
      mRandomSuspectID[i] = -1;
    }
    mRandomWeaponID = new int[3];
    for(int i = 0; i < mRandomWeaponID.length; i++)
    {
      mRandomWeaponID[i] = -1;
    }
    InitRandomIntro();
}
}
