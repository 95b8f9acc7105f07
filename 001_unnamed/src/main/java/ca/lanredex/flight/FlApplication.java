package ca.lanredex.flight;

import ca.lanredex.fuser.Constants;

/**
 * The FlApplication class represents the application. The FlApplication class is responsible for
 * handling incoming events and passing them to the appropriate Component. The FlApplication object
 * is always the root Viewport. This class also provides a timer to control the application's timing
 * relative to the system.
 */
public class FlApplication extends Viewport
{
    /**
     * Indicates store's ExitApplication behavior is immediate.
     */
    public static final byte ExitTypeNow = 0;
    
    /**
     * Indicates store's ExitApplication behavior is delayed.
     */
    public static final byte ExitTypeSoon = 1;

    /**
     * Indicates the device should use 12 hour time format.
     */
    public static final byte TimeFormat12H = 0;
    /**
     * Indicates the device should use 24 hours time format.
     */
    public static final byte TimeFormat24H = 1;

    /**
     * Flag indicating the ability to switch to the current game orientation.
     * @see FlApplication#SetGameOrientation()
     */
    public static final byte gameOrientationCurrent = 0;
    /**
     * Flag indicating the ability to switch to 0 degree game orientation.
     * @see FlApplication#SetGameOrientation()
     */
    public static final byte gameOrientation0 = 1;
    /**
     * Flag indicating the ability to switch to a 90 degree game orientation.
     * @see FlApplication#SetGameOrientation()
     */
    public static final byte gameOrientation90 = 2;
    /**
     * Flag indicating the ability to switch to a 180 degree game orientation.
     * @see FlApplication#SetGameOrientation()
     */
    public static final byte gameOrientation180 = 4;
    /**
     * Flag indicating the ability to switch to a 270 degree game orientation.
     * @see FlApplication#SetGameOrientation()
     */
    public static final byte gameOrientation270 = 8;
    /**
     * Flag indicating the ability to switch to the System orientation.
     * @see FlApplication#SetGameOrientation()
     */
    public static final byte gameOrientationSystem = 16;

    /**
     * Indicates the soft key position could not be determined.
     */
    public static final byte softKeyPositionError = 0;

    /**
     * Soft key on the left.
     */
    public static final byte softKeyPositionLeft = 1;

    /**
     * Soft key on the right.
     */
    public static final byte softKeyPositionRight = 2;

    /**
     * Soft key at the bottom.
     */
    public static final byte softKeyPositionBottom = 16;

    /**
     * Soft key at the top.
     */
    public static final byte softKeyPositionTop = 32;

    /**
     * Soft key at the bottom left.
     */
    public static final byte softKeyPositionBottomLeft = 17;

    /**
     * Soft key at the bottom right.
     */
    public static final byte softKeyPositionBottomRight = 18;

    /**
     * Soft key at the top left.
     */
    public static final byte softKeyPositionTopLeft = 33;

    /**
     * Soft key at the top right.
     */
    public static final byte softKeyPositionTopRight = 34;

    /**
     * Primary key used in gameplay.
     */
    public static final byte defaultGamingKeyPrimary = 0;

    /**
     * Secondary key used in gameplay.
     */
    public static final byte defaultGamingKeySecondary = 1;

    /**
     * Default view for the play area.
     */
    public static final byte playViewDefault = 0;
    /**
     * Deck view for the play area.
     */
    public static final byte playViewDeck = 1;
    /**
     * Games view for the play area.
     */
    public static final byte playViewGames = 2;
    /**
     * Profile view for the play area.
     */
    public static final byte playViewProfile = 3;
    /**
     * Friends view for the play area.
     */
    public static final byte playViewFriends = 4;
    /**
     * ShowRoom view for the play area.
     */
    public static final byte playViewShowRoom = 5;
    /**
     * Arena view for the play area.
     */
    public static final byte playViewArena = 6;

    /**
     * Indexes in mLong64Array.
     */
    public static final byte initialTime = 0;
    public static final byte lastSuspendTime = 1;
    public static final byte lastLong64 = 2;

    /**
     * Times used for suspend / resume handling: the application start time
     * (shifted by the time spent suspended) and the time of the last suspension.
     */
    public long[] mLong64Array = null;

    /**
     * Game orientations supported by the application.
     * @see FlApplication#SetSupportedGameOrientations ()
     */
    public int mSupportedOrientations;

    /**
     * Application suspend state.
     * @see FlApplication#SetIsSuspended ()
     * @see FlApplication#GetIsSuspended ()
     */
    public boolean mIsSuspended;

    /**
     * Application's focus state.
     * @see FlApplication#SetHasFocus ()
     * @see FlApplication#HasFocus    ()
     */
    public boolean mHasFocus = true;

    /**
     * FlApplication viewport's dirty state.
     * @see FlApplication#SetDirty ()
     * @see FlApplication#IsDirty  ()
     */
    public boolean mDirty = true;

    /**
     * Indicates the exit message has been sent to the current scene.
     */
    public boolean mExitProcessed;

    /**
     * Stores the last key down received from the OS.
     */
    public int mLastKeyDown = 0;

    /**
     * Physical to logical key translation table; 0 means the key is not translated.
     */
    public short[] mKeyMap = new short[33];

    /**
     * Time accumulated since the last key repeat. It is negative while waiting
     * for the first repeat.
     */
    public int mKeyRepeatTime;

    /**
     * Application timeSystem.
     */
    public TimeSystem mApplicationTimeSystem = new TimeSystem();

    /**
     * When true, a second key pressed while another is down only releases the first one.
     */
    public boolean mIgnoreSecondKeyDown = true;

    /**
     * The Component that currently has the focus.
     */
    public Component mComponentWithFocus;

    /**
     * The current scene.
     */
    public Scene mCurrentScene;

    /**
     * The type of transition currently being made by the application
     * @see FlApplication#IsInSceneTransition
     */
    public byte mCurrentTransitionType = 0;

    /**
     * Constructor. Initializes data members.
     */
    public FlApplication ()
    {
        // Registered first, so GetInstance returns this object from the start of construction;
        // constructing another FlApplication replaces it.
        FrameworkGlobals.GetInstance ().application = this;
        // until the currentFocused is changed, the application has the focus
        mComponentWithFocus = this;
        FlRect rect = FlDisplayManager.GetVideoModeRect ();
        SetRect (rect.GetLeft (), rect.GetTop (), rect.GetWidth (), rect.GetHeight ());

        // Initialize the key manager
        FlKeyManager.GetInstance ();

        // lastLong64 is the slot count, so the array holds exactly the initialTime and
        // lastSuspendTime slots.
        mLong64Array = new long [lastLong64];
        mLong64Array [initialTime] = GetRealTime ();
        mLong64Array [lastSuspendTime] = 0;

        // Mask 1|2|4|8 = 15 covers the four fixed rotations, but neither gameOrientationCurrent
        // (0) nor gameOrientationSystem (16).
        SetSupportedGameOrientations (gameOrientation0 | gameOrientation90 | gameOrientation180 | gameOrientation270);
    }


    /*virtual*/ public void destruct ()
    {
        mComponentWithFocus = null;
        // After this, mLong64Array is null, so GetRunTime and the suspend and resume handlers must
        // not run.
        mLong64Array = null;

        FrameworkGlobals.GetInstance().mFlDataStore = null;
        FrameworkGlobals.GetInstance().mFlKeyManager = null;
        FrameworkGlobals.GetInstance().mFlPowerManager = null;
        FrameworkGlobals.GetInstance().mBlGlobal = null;
        FrameworkGlobals.GetInstance().mFlBrowser = null;
    }

    /**
     * The application has lost focus
     */
    /*virtual*/ public void FocusLost ()
    {
        // Do nothing
    }
    /**
     * The application has gained focus
     */
    /*virtual*/ public void FocusGained ()
    {
        // Do nothing
    }

    /**
     * Allows set to performs operations before exiting.
     */
    /*virtual*/ public boolean QuitRequest ()
    {
        // Allow exit by default
        return true;
    }

    /**
     * Prompt the user for a slot number and save the game.
     */
    /*virtual*/ public void SaveGame ()
    {
        // Do nothing
    }

    /**
     * Called before the application is suspended
     *
     * @see FlApplication#GetIsSuspended
     */
    /*virtual*/ public void Suspend ()
    {
        // Do nothing
    }

    /**
     * Called before the application resumes
     *
     * @see FlApplication#GetIsSuspended
     */
    /*virtual*/ public void Resume ()
    {
        // Do nothing
    }
    
    /**
     * Called before the application change its size.
     */
    /*virtual*/ public void OnScreenSizeChange ()
    {
        // Do nothing
    }

    /**
     * Called before the slider setting has changed. inNewSetting contains true for open and
     * false for closed.
     */
    /*virtual*/ public void OnSliderChange (boolean inNewSetting)
    {
        // Do nothing
    }

    /**
     * Notify the app that the master volume setting changed.
     */
    /*virtual*/ public void OnMasterVolumeChange (short inNewVolume)
    {
        // No default behavior
    }

    /**
     * The framerate has changed. Notify the app.
     */
    /*virtual*/ public void OnFrameLimit (int inNewFrameLimit)
    {
        // Do nothing
    }

    /*
     * Returns the language the game should use at load time.  This method may
     * be overriden by game projects to specify a different default language.
     */
    /*virtual*/ public short GetGameLanguage ()
    {
        return 12;
    }

    /**
     * Returns a reference to the global application object.
     */
    public static FlApplication GetInstance ()
    {
        return FrameworkGlobals.GetInstance ().application;
    }

    /**
     * Returns the build string, taken from the MIDlet-Version property.
     *
     * @return the build string.
     */
    /*static*/ public static FlString GetLanredexBuildString ()
    {
        new FlString (GetVersionString ());
        return new FlString (GetPropertyValue (StringUtils.CreateString ("MIDlet-Version")));
    } // GetLanredexBuildString

    /**
     * Abort the procecss with a kill signal.
     */
    /*static*/ public static void Kill ()
    {
        // Do nothing
    }

    /**
     * Verify if the card was removed while playing.
     */
    /*static*/ public static boolean MemoryCardWasRemoved ()
    {
        // Do nothing
        return false;
    }

    /**
     * Perform all necessary clean up and exit the application.
     */
    /*static*/ public static void Exit ()
    {
        InternalExit ();
    }

    /**
     * Perform all necessary clean up and exit the application.
     */
    /*static*/ public static void InternalExit ()
    {
        // Perform application cleaning
        ProcessExit ();
        // Asks the OS to exit.
        OSExit ();
    }

    /**
     * Perform everything which is necessary to unload the current set.
     */
    /*static*/ public static void ProcessExit ()
    {
        FlApplication curApp = GetInstance ();
        // Exit processing runs once: the exit message reaches the current scene at most one time.
        // The flag is set even when no scene exists, so HasExited still turns true.
        if (!curApp.mExitProcessed)
        {
            Component go = curApp.mCurrentScene;
            if (go != null)
            {
                // exit application message
                go.SendMsg (go, -115);
            }
            curApp.mExitProcessed = true;
        }
    }  // ProcessExit

    /**
     * Returns an indication of whether the set has exited or not.
     */
    /*static*/ public static boolean HasExited ()
    {
        return GetInstance ().mExitProcessed;
    }

    /**
     * Get the application's title (framework user).
     */
    /*static*/ public static FlString GetTitle ()
    {
        // Do nothing
        return new FlString ();
    }

    /**
     * Get the application's dir (framework user).
     */
    /*static*/ public static FlString GetDir ()
    {
        // Do nothing
        return new FlString ();
    }

    /**
     * Get the application's data dir (framework user)
     */
    /*static*/ public static FlString GetDataDir ()
    {
        // Do nothing
        return new FlString ();
    }

    /**
     * Get external storage directory (MemoryCard).
     * This value is only relevant if IsExternalStorageReadable () returned true.
     */
    /*static*/ public static FlString GetExternalStorageDir ()
    {
        // Do nothing
        return new FlString ();
    }
    /**
     * Can we read from external storage (MemoryCard).
     */
    /*static*/ public static boolean IsExternalStorageReadable ()
    {
        // Do nothing
        return false;
    }

    /**
     * Pop up a message to the user (framework user).
     */
    /*static*/ public static void DisplayMessage (final FlString inMessage)
    {
        // Do nothing
    }

    /**
     * Get the major version of the app
     */
    /*static*/ public static byte GetMajorVersion ()
    {
        // Only the low 8 bits are kept, so the result ranges -128..127.
        return (byte) Constants.ApplicationMajorVersion ();
    }

    /**
     * Get the minor version of the app
     */
    /*static*/ public static byte GetMinorVersion ()
    {
        return (byte) Constants.ApplicationMinorVersion ();
    }

    /**
     * Get the build version of the app
     */
    /*static*/ public static short GetBuildVersion ()
    {
        // Narrowed to a short, so the value stays within -32768..32767.
        return (short) Constants.ApplicationBuildVersion ();
    }

    /**
     * Get the version, as a string, of the app
     */
    /*static*/ public static FlString GetVersionString ()
    {
        // Joined as major.minor.build; for example 1, 2 and 3 give "1.2.3".
        FlString inString = new FlString (StringUtils.CreateString ("."));
        FlString versionString = new FlString (GetMajorVersion ());
        versionString.AddAssign (inString);
        versionString.AddAssign (new FlString (GetMinorVersion ()));
        versionString.AddAssign (inString);
        versionString.AddAssign (new FlString (GetBuildVersion ()));
        return versionString;
    } // GetVersionString

    /**
     * Get the deviceID as a string (framework user)
     */
    /*static*/ public static FlString GetDeviceID ()
    {
        FlString deviceId = GetPropertyValue (StringUtils.CreateString ("DeviceID"));
        return deviceId;
    }

    /**
     * Get cell carrier ID (framework user)
     */
    /*static*/ public static FlString GetCarrierID ()
    {
        return GetPropertyValue (StringUtils.CreateString ("CarrierID"));
    }

    /**
     * Get OS platform ID (framework user)
     */
    /*static*/ public static FlString GetPlatformID ()
    {
        return StringUtils.CreateString ("3");
    }

    /**
     * Get hardware key in format {carrier ID},{platform ID},{device ID}. (framework user)
     */
    /*static*/ public static FlString GetHardwareKeyString ()
    {
        FlString key = new FlString (StringUtils.CreateString (","));
        FlString carrierID = new FlString (GetCarrierID ());
        // carrier 9999 uses a fixed hardware key
        if (carrierID.Equals (StringUtils.CreateString ("9999")))
        {
            return StringUtils.CreateString ("1,2,390");
        }
        // Produces "carrier,3,device"; for example carrier "100" and device "ABC" give
        // "100,3,ABC".
        return carrierID.Add (key).Add (GetPlatformID ()).Add (key).Add (GetDeviceID ());
    }

    /**
     * Get the TCP port (framework user)
     */
    /*static*/ public static short GetTCPPort ()
    {
        // Narrowed to a short, so a port above 32767 comes back negative.
        short tempPort = (short) (GetPropertyValue (StringUtils.CreateString ("TCPPort"))).ToLong ();
        return tempPort;
    } // GetTCPPort

    /**
     * Get the server address (IP or URL) (framework user)
     */
    /*static*/ public static FlString GetServerAddr ()
    {
        return GetPropertyValue (StringUtils.CreateString ("ServerAddr"));
    }

    /**
     * Get a property of the JAD -- convenience.
     */
    /*static*/ public static FlString GetPropertyValue (final FlString inKey)
    {
        // Every call creates and loads a new FlAppProperties.
        FlAppProperties appProp = new FlAppProperties ();
        appProp.Load ();
        return appProp.GetValue (inKey);
    }

    /**
     * Checks whether a property value was found.
     *
     * @return false for a string of length 0 or the string "NULL"
     */
    public boolean IsPropertySet (final FlString inPropertyValue)
    {
        // "NULL" is the string FlAppPropertiesJad.GetValue returns for an undefined key, so it
        // counts as unset just like an empty value.
        return ((inPropertyValue.GetLength () > 0) && (!inPropertyValue.Equals (StringUtils.CreateString ("NULL"))));
    } // IsPropertySet

    /**
     * Set visibility of OS "busy cursor"
     */
    /*virtual*/ public void SetOSWaitCursorVisible (boolean inVisible)
    {
        // Do nothing
    }

    /**
     * Tell the OS to disable or enable the D-Pad.
     */
    /*virtual*/ public void SetDpadDisable (boolean inDisable)
    {
        // Do nothing
    }

    /**
     * Set the dirty flag.
     *
     * @param inDirty the new dirty flag.
     */
    public void SetDirty (final boolean inDirty)
    {
        mDirty = inDirty;
    }

    /**
     * Get the application's dirty flag.
     *
     * @return true if the application is dirty.
     */
    public boolean IsDirty ()
    {
        return mDirty;
    }

    /**
     * Sends a quit request message.
     */
    public void SendQuitRequestMsg ()
    {
        SendMsg (this, -56, 0);
    }

    /**
     * Set the suspended state.
     *
     * @param inIsSuspended indicates if the application should be considered as suspended.
     * @see FlApplication#GetIsSuspended ()
     */
    public void SetIsSuspended (final boolean inIsSuspended)
    {
        mIsSuspended = inIsSuspended;
    }

    /**
     * Get the suspended state.
     *
     * @return true if the application is suspended.
     * @see FlApplication#SetIsSuspended ()
     */
    public boolean GetIsSuspended ()
    {
        return mIsSuspended;
    }

    /**
     * Set the application's focus state.
     *
     * @param inHasFocus indicates if the application has the focus.
     * @see FlApplication::OnFocusLostFromOS
     * @see FlApplication::OnFocusGainedFromOS
     */
    public void SetHasFocus (boolean inHasFocus)
    {
        mHasFocus = inHasFocus;
    }

    /**
     * Get the application's focus state.
     *
     * @return true if the application has the focus.
     */
    public boolean HasFocus ()
    {
        return mHasFocus;
    }

    /**
     * Configure the main loop framerate.
     *
     * @param inFrameRate the new required framerate
     */
    public void SetFrameRate (short inFrameRate)
    {
        // Do nothing
    }

    /**
     * Return to the OS's Game Menu.
     * Done when the user explicitly quits the game
     */
    /*virtual*/ public void ReturnToOSGameMenu ()
    {
        // Do nothing
    }

    /**
     * Maps a physical key to a logical key
     *
     */
    public void MapKey (final int inPhysicalKey, final int inLogicalKey)
    {
        // Release all keys
        ResetDownKeys ();

        // Do the logical key translation
        mKeyMap [inPhysicalKey] = (short) (inLogicalKey);
    } // MapKey

    /**
     * Release all of the down keys
     *
     */
    public void ResetDownKeys ()
    {
        // Forgets the held key without sending a key up. A later key up for that key matches
        // nothing and is swallowed, and no repeat fires for it.
        mLastKeyDown = 0;
    } // ResetDownKeys

    /**
     * Returns the logical key mapped to the given physical key, or the key
     * itself if it is not translated.
     *
     */
    public int GetTranslatedKey (final int inKey)
    {
        int logicalKey = inKey;

        // 0 marks an unmapped key, so no physical key can be mapped to logical key 0. An inKey
        // outside 0..32 throws ArrayIndexOutOfBoundsException.
        if (mKeyMap [inKey] != 0)
        {
            logicalKey = (int) mKeyMap [inKey];
        }

        return logicalKey;
    } // GetTranslatedKey

    /*virtual*/ public void UpdateSoftKey (int inPosition, final FlString inKeyText)
    {
        J2MEApp midlet = J2MEApp.instance;
        // updates the soft key on the current scene
        J2MEApp.GetCurrentScene ().updateSoftKey (inPosition, StringUtils.CreateJavaString (inKeyText));
    } // UpdateSoftKey

    /**
     * This function returns the button that is considered to be the primary
     * button for gaming, from a software viewpoint. This is different from
     * GetSoftKeyPosition.
     * In the case of not being able to detect this value, 0 will be returned.
     */
    /*virtual*/ public int GetDefaultGamingKey (final byte inRootDefaultGamingKeyType, final byte inSoftKeyPosition)
    {
        // Do nothing
        return 0;
    } // GetDefaultGamingKey (byte inKeyType, byte inSoftKeyPosition)

    /**
     * This function returns the button that is considered by the device to be right, left, or unknown
     */
    /*virtual*/ public byte GetSoftKeyPosition (int inKey, byte inMode)
    {
        // Do nothing
        return softKeyPositionError;
    } // GetSoftKeyPosition

    /**
     * This function returns true if the resolution passed in is the device's native resolution
     * @param inWidth The possible native width of the device
     * @param inHeight The possible native height of the device
     * @return if the resolution passed in is the device's native resolution
     */
    public boolean IsNativeResolution (final int inWidth, final int inHeight)
    {
        FlDisplayManager.GetInstance ();
        FlVideoMode videoMode = new FlVideoMode (FlDisplayManager.GetVideoMode ());
        if ((videoMode.GetWidth () == inWidth) && (videoMode.GetHeight () == inHeight))
        {
            return true;
        }
        return false;
    } // IsNativeResolution

    /*virtual*/ public int GetAllowedOrientations ()
    {
        int result = 0; // No supported orientation         
        return result;
    }

    /*virtual*/ public int GetAllowedNativeOrientations ()
    {
        int result = 0; // No supported native orientation         
        return result;
    }

    /*virtual*/ public byte GetCurrentGameOrientation ()
    {
        byte result = 0; // Orientation unknown
        return result;
    }

    /**
     * This function sets the game's orientation to the given orientation.
     * @param inGameOrientation The new orientation to use.
     * @param inAnimTransition Indicates if the transition must be animated.
     * @return This function returns true is the setting did work.
     */
    /*virtual*/ public boolean SetGameOrientation (byte inGameOrientation, boolean inAnimTransition)
    {
        // No default behavior
        return true;
    }

    /**
     * Sets the game's supported orientation to the given orientations.
     * @param inSupportedOrientations The supported orientations.
     */
    public void SetSupportedGameOrientations (int inSupportedOrientations)
    {
        mSupportedOrientations = inSupportedOrientations;
    }

    /**
     * Returns the game's supported orientations.
     */
    public int GetSupportedGameOrientations ()
    {
        return mSupportedOrientations;
    }

    /**
     * Indicates if the system set the last orientation.
     */
    /*virtual*/ public boolean GetIsSystemSelectedOrientation ()
    {
        return true;
    }

    /**
     * This function gives the focus to the given Component, sending the
     * focus change notifications.
     * @param inDestination The Component to assign the focus to.
     */
    public void SetCurrentFocus (Component inDestination)
    {
        // ForwardFocus may hand the focus to another component, and the notifications use that
        // final target. inDestination must not be null. The depth difference tells the walk which
        // side to climb first.
        inDestination = inDestination.ForwardFocus ();
        final Component oldOne = mComponentWithFocus;
        mComponentWithFocus = inDestination;

        MoveFocusForNotifications (oldOne, mComponentWithFocus, mComponentWithFocus.GetDepth () - oldOne.GetDepth ());
    } // SetCurrentFocus

    /**
     * This function returns the Component with the current focus.
     * @return The Component with the current focus.
     */
    public Component GetCurrentFocus ()
    {
        return mComponentWithFocus;
    } // GetCurrentFocus

    /**
     * Called by OS objects when this app loses focus.
     */
    public void OnFocusLostFromOS ()
    {
        // Ignore repeated notifications
        if (HasFocus ())
        {
            SetHasFocus (false);
            Invalidate ();
            // Sends a key up for any held key, so the focused component is not left with a key
            // down across the focus change. With no key held it does nothing.
            ReleaseAllInput ();
            FocusLost ();
        }
    }

    /**
     * Called by OS objects when this app gained focus.
     */
    public void OnFocusGainedFromOS ()
    {
        // Ignore repeated notifications
        if (!HasFocus ())
        {
            SetHasFocus (true);
            Invalidate ();
            ReleaseAllInput ();
            FocusGained ();
        }
    }
    
    /**
     * Called by OS objects when this app should suspend.
     */
    public void OnSuspendFromOS ()
    {
        // Repeated suspend notifications are ignored, so the time of the first suspension is kept.
        if (!GetIsSuspended ())
        {
            SetIsSuspended (true);
            mLong64Array [lastSuspendTime] = GetRealTime ();
            Suspend ();
        }
    }

    /**
     * Called by OS objects when this app should resume.
     */
    public void OnResumeFromOS ()
    {
        // Only a resume that follows a suspend shifts the start time; a repeated resume does
        // nothing.
        if (GetIsSuspended ())
        {
            SetIsSuspended (false);
            // the time spent suspended does not count as run time
            long delta = GetRealTime () - mLong64Array [lastSuspendTime];
            // Started at 1000, suspended at 5000 (run time 4000), resumed at 8000: the delta of
            // 3000 moves initialTime to 4000, so at 9000 GetRunTime gives 5000.
            mLong64Array [initialTime] += delta;
            // This slot is only read while suspended, so resetting it to 0 does not affect
            // GetRunTime.
            mLong64Array [lastSuspendTime] = 0;
            Resume ();
        }
    }

    /**
     * Called to release all input devices.
     */
    public void ReleaseAllInput ()
    {
        SendKeyUpToLastKeyDown ();
    }

    /**
     * Called on every key event received from the OS.
     * @param inKey the key.
     * @param inUp true if the key was released, false if it was pressed.
     */
    public void OnKeyFromOS (int inKey, boolean inUp)
    {
        // Keys index mKeyMap, so inKey must lie in 0..32. Key 0 means "no key" and is dropped,
        // which is why mLastKeyDown uses 0 for nothing held. Keys 11 and 12 change the master
        // volume on press only and never reach the focused component.
        switch (inKey)
        {
        case 0:
            return;
        case 11:
        {
            if (!inUp)
            {
                SoundManager.IncMasterVolume ();
            }
            break; // To fix the fall through warning.
        }
        case 12:
        {
            if (!inUp)
            {
                SoundManager.DecMasterVolume ();
            }
            break; // To fix the fall through warning.
        }
        default:
            {
                // Do the logical key translation
                int physicalKey = GetTranslatedKey (inKey);

                // mLastKeyDown keeps the untranslated key while the messages carry the translated
                // one, so a key up is matched to its key down on physical keys.
                final int ourLastKeyDown = mLastKeyDown;
                final Component ourComponentWithFocus = mComponentWithFocus;
    
                if (inUp)
                {
                    // A key up that does not match the held key is either dropped or, with
                    // mIgnoreSecondKeyDown set, releases the held key instead. When nothing is
                    // held, that recursive call reaches case 0 and does nothing.
                    if (ourLastKeyDown == inKey)
                    {
                        // Both the down and up keys are the same so the key was released properly.
                        mLastKeyDown = 0;
    
                        // Use the translated key
                        SendKeyUpMsg (physicalKey);
                    }
                    else if (mIgnoreSecondKeyDown)
                    {
                        // To keep the function state consistent, release the existing key down.
                        OnKeyFromOS (ourLastKeyDown, true /* up */);
                    }
                }
                else
                {
                    // A second press releases the first key. With mIgnoreSecondKeyDown set the new
                    // press is dropped. Otherwise it is replayed, and because the release cleared
                    // mLastKeyDown, the replay takes the normal press path below.
                    if (ourLastKeyDown != 0)
                    {
                        // Another key was being pressed. Treat this as a key up followed by a key down.
                        OnKeyFromOS (ourLastKeyDown, true /* up */);
                                                
                        if (! mIgnoreSecondKeyDown)
                        {
                            OnKeyFromOS (inKey, false /* up */);
                        }
                    }
                    else
                    {
                        // Assign now the last key
                        mLastKeyDown = inKey;
    
                        // Marks the key as just pressed; Iteration starts the delay before the first repeat.
                        mKeyRepeatTime = Integer.MAX_VALUE;
    
                        // Use the translated key
                        SendKeyDownMsg (physicalKey);
    
                        // If the key handler did not cause the Component with the focus to be changed
                        // send a key repeat message.
                        if (mComponentWithFocus == ourComponentWithFocus)
                        {
                            // Every accepted press sends a key down immediately followed by one
                            // repeat. The repeat is skipped if the down handler moved the focus,
                            // since it would reach a different component.
                            SendKeyRepeatMsg (physicalKey);
                        }
                    }
                }
                break;
            }
        } // end -- switch
    } // OnKeyFromOS

    /**
     * Called when a key is held down and the program wants to immitate a key up event.
     */
    public void SendKeyUpToLastKeyDown ()
    {
        OnKeyFromOS (mLastKeyDown, true);
    } // SendKeyUpToLastKeyDown

    /**
     * Allows the user to check if the logical key is down.
     * @param inTestedKey The key you want to test.
     * @return if the key is down.
     */
    public boolean KeyIsDown (int inTestedKey)
    {
        // True for the logical key of the held key, or for the raw key when it is unmapped; key 0
        // is never down. With physical 5 mapped to 20 and held, KeyIsDown(20) is true and
        // KeyIsDown(5) is false.
        return (((mKeyMap [mLastKeyDown] == 0) && (inTestedKey == mLastKeyDown)) || (inTestedKey == mKeyMap [mLastKeyDown])) && (inTestedKey != 0);
    }

    /**
     * Called repeatedly to give application the time slice it needs.
     * @param inEventTime The current system time.
     * @param inElapsedTime The time elapsed since the last iteration.
     */
    public void Iteration (int inEventTime, final int inElapsedTime)
    {
        // Manage repeat of key events
        int lastKeyDown = mLastKeyDown;
        int timeUntilNextRepeat = mKeyRepeatTime;

        if (lastKeyDown != 0)
        {
            // Integer.MAX_VALUE marks a fresh press. The first frame after it only sets -350, and
            // later frames add inElapsedTime until the total exceeds 150. With 50 per frame, -350
            // reaches 200 after 11 more frames (the 10th gives exactly 150, which is not enough).
            // After each repeat the count restarts at 0 and fires every 4 frames.
            if (timeUntilNextRepeat == Integer.MAX_VALUE)
            {
                // Negative numbers are for waiting
                mKeyRepeatTime = -350;
            }
            else
            {
                mKeyRepeatTime = timeUntilNextRepeat + inElapsedTime;
                if (mKeyRepeatTime > 150)
                {
                    SendKeyRepeatMsg (GetTranslatedKey (lastKeyDown));

                    mKeyRepeatTime = 0;
                }
            }
        }

        // Application time
        mApplicationTimeSystem.OnTime (inEventTime, inElapsedTime);
    } // Iteration

    /**
     * Allow developer to know what time format should be used
     */
    /*virtual*/ public byte GetTimeFormat ()
    {
        // Applications use 24h format by default.
        return TimeFormat24H;
    }

    /**
     * Returns the contents of the command line arguments at startup time.
     */
    /*virtual*/ public FlString[] GetCommandLineArgs ()
    {
        return null;
    }

    /**
     * Returns a count of the command line arguments supplied at startup.
     */
    /*virtual*/ public int GetCommandLineArgsCount ()
    {
        return 0;
    }

    /**
     * Returns whether the game is capturing all buttons presses or only those
     * required for gameplay.
     * @see FlKeyManager
     *
     * @return Whether all button presses are captured or not.
     */
    public boolean GetGameKeyAltMode ()
    {
        return FlKeyManager.GetInstance ().GetGameKeyAltMode ();
    }

    /**
     * Sets whether the game is capturing all buttons presses or only those
     * required for gameplay.
     * @see FlKeyManager
     *
     * @param inAltMode indicates whether all button presses are captured or not.
     */
    /*virtual*/ public void SetGameKeyAltMode (boolean inAltMode)
    {
        FlKeyManager.GetInstance ().SetGameKeyAltMode (inAltMode);
    }

    // Returns the time the application has been running, excluding the time spent suspended.
    /*static*/ public static long GetRunTime ()
    {
        if (GetInstance ().GetIsSuspended ())
        {
            // While suspended, the run time stays frozen at its value when the suspension began.
            // Values are milliseconds, since GetRealTime uses System.currentTimeMillis.
            return GetInstance ().mLong64Array [lastSuspendTime] - GetInstance ().mLong64Array [initialTime];
        }
        else
        {
            return GetRealTime () - GetInstance ().mLong64Array [initialTime];
        }
    } // GetRunTime ()

    // Function to return the wall clock time
    /*static*/ public static long GetRealTime ()
    {
        // Wall-clock milliseconds since the epoch, so changing the device clock also moves
        // GetRunTime.
        long realTime = System.currentTimeMillis ();
        return realTime;
    } // GetRealTime ()

    /*static*/ public static TimeSystem GetGlobalTimeSystem ()
    {
        return GetInstance ().mApplicationTimeSystem;
    }

    public static String GetPropertyValue (final String inKey)
    {
        // Variables
        FlAppProperties appProp = new FlAppProperties ();
        appProp.Load ();

        return appProp.GetValue (inKey);
    }

    public void SetIgnoreSecondKeyDown (boolean inIgnoreIt)
    {
        mIgnoreSecondKeyDown = inIgnoreIt;
    }

    /**
     * This function returns the current scene
     * @return A pointer to current scene
     */
    public Scene GetCurrentScene ()
    {
        return mCurrentScene;
    } // GetCurrentScene

    /**
     * This function returns true if the application is currently performing a scene to scene transition
     * @return Whether the application is currently performing a scene to scene transition
     */
    public boolean IsInSceneTransition ()
    {
        // Any nonzero transition type counts as being in a transition.
        return mCurrentTransitionType != 0;
    } // IsInSceneTransition

    /**
     * Asks the operating system to exit.
     */
    /*static*/ public static void OSExit ()
    {
        J2MEApp.instance.OSExit ();
    }

    /**
     * Sends the key down message.
     * @param inKey Key that has changed.
     */
    public void SendKeyDownMsg (final int inKey)
    {
        // Key messages go to whichever component has the focus at the moment they are sent.
        mComponentWithFocus.SendMsg (mComponentWithFocus, -120, inKey);
    }

    /**
     * Sends the key up message.
     * @param inKey Key that has changed.
     */
    public void SendKeyUpMsg (final int inKey)
    {
        mComponentWithFocus.SendMsg (mComponentWithFocus, -121, inKey);
    }

    /**
     * Sends the key repeat message.
     * @param inKey Key that has changed.
     */
    public void SendKeyRepeatMsg (final int inKey)
    {
        mComponentWithFocus.SendMsg (mComponentWithFocus, -119, inKey);
    }

    /**
     * This function moves the focus from inOldOne to inNewOne, sending the focus change
     * notifications while walking both up to their common viewport.
     * @param inOldOne The Component which loses the focus.
     * @param inNewOne The Component which receives the focus.
     * @param inRecurseDepth The depth of inNewOne minus the depth of inOldOne.
     */
    public static void MoveFocusForNotifications (Component inOldOne, Component inNewOne, final int inRecurseDepth)
    {
        // Climbs from the deeper component until both are at the same depth, then climbs both
        // together until they meet. The shared ancestor gets no notification. Losses are sent
        // bottom-up while climbing. Gains are sent after the recursive call returns, so ancestors
        // of inNewOne hear first and inNewOne itself last.
        if (inOldOne != inNewOne)
        {
            int recurseDepth = inRecurseDepth;
            Component newOne = null;
            if (recurseDepth <= 0)
            {
                inOldOne.OnFocusChange (false);
                inOldOne = inOldOne.GetViewport ();
                ++ recurseDepth;
                // When inOldOne sits below inNewOne, the climb reaches inNewOne itself. It is
                // notified here because the recursion then stops at once.
                if (inOldOne == inNewOne)
                {
                    inNewOne.OnFocusChange (true);
                }
            }
            // Tests the original depth difference, so at equal depth both sides climb in the same
            // step.
            if (inRecurseDepth >= 0)
            {
                newOne = inNewOne;
                inNewOne = inNewOne.GetViewport ();
                -- recurseDepth;
            }
            MoveFocusForNotifications (inOldOne, inNewOne, recurseDepth);
            if (newOne != null)
            {
                newOne.OnFocusChange (true);
            }
        }
    } // MoveFocusForNotifications

    public int GetDefaultGamingKey (final byte inKeyType)
    {
        return GetDefaultGamingKey (inKeyType, (byte)0);
    }
    public byte GetSoftKeyPosition (int inKey)
    {
        return GetSoftKeyPosition (inKey, (byte)0);
    }
    public boolean SetGameOrientation (byte inGameOrientation)
    {
        return SetGameOrientation (inGameOrientation, true);
    }
    public static FlApplication[] InstArrayFlApplication( int count )
    {
        FlApplication[] arr = new FlApplication[count];
        for (int cpt1 = 0; cpt1<count; cpt1++)
        {
            arr[cpt1] = new FlApplication();
        }
        return arr;
    }
    public static FlApplication[][] InstArrayFlApplication( int count1, int count2 )
    {
        FlApplication[][] arr = new FlApplication[count1][];
        for (int cpt1 = 0; cpt1<count1; cpt1++)
        {
            arr[cpt1] = new FlApplication[count2];
            for (int cpt2 = 0; cpt2<count2; cpt2++)
            {
                arr[cpt1][cpt2] = new FlApplication();
            }
        }
        return arr;
    }
    public static FlApplication[][][] InstArrayFlApplication( int count1, int count2, int count3 )
    {
        FlApplication[][][] arr = new FlApplication[count1][][];
        for (int cpt1 = 0; cpt1<count1; cpt1++)
        {
            arr[cpt1] = new FlApplication[count2][];
            for (int cpt2 = 0; cpt2<count2; cpt2++)
            {
                arr[cpt1][cpt2] = new FlApplication[count3];
                for (int cpt3 = 0; cpt3<count3; cpt3++)
                {
                    arr[cpt1][cpt2][cpt3] = new FlApplication();
                }
            }
        }
        return arr;
    }
}
