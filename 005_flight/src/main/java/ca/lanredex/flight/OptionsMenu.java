/*
 * Runs the options menu. It adds a sound check box to one selection, handles language and sound
 * commands, and saves settings files. GetEntryPoints fetches the idle animation and Initialize
 * builds and places the check box. StartOpeningAnims plays the animation, and Unload takes down
 * what Initialize and GetEntryPoints set up. OnMsg and OnCommand compare the selector's current
 * selection with mMusicSelection, which is assigned only in Initialize, so the check box reacts
 * only after Initialize has run.
 */
package ca.lanredex.flight;

public final class OptionsMenu extends SelectorMenu {
    public SoundsCheckBox mMusicCheckBox = new SoundsCheckBox();
    public Selection mMusicSelection;
    public TimeSystem mIdleAnimations;

    public final boolean OnKeyDownOrRepeat(int key) {
        return super.OnKeyDownOrRepeat(key);
    }

    /**
     * Undoes Initialize in reverse: it detaches the sprite from the check box, clears the sprite's
     * bitmap map and detaches the check box from the music selection. It then stops the idle
     * animation and calls the base Unload last.
     */
    public final void Unload() {
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, this.mMusicCheckBox.mCheckBoxIndexedSprite);
        IndexedSprite checkBoxSprite = this.mMusicCheckBox.mCheckBoxIndexedSprite;
        checkBoxSprite.mBmpMap = null;
        // Sets the sprite to the frame it already has right after its map changes, the same
        // pairing Initialize uses when it installs the map.
        StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(checkBoxSprite.mCurrentFrame, checkBoxSprite);
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, this.mMusicCheckBox);
        if (this.mIdleAnimations != null) {
            StopAnim(this.mIdleAnimations);
            // Clearing the field means a second Unload skips StopAnim.
            this.mIdleAnimations = null;
        }
        super.Unload();
    }

    
    /**
     * The base class handles the message first and its result is returned unchanged. The sound
     * below plays only when no popup is open, the message code is 33 and the focused selection is
     * the music one.
     */
    public final boolean OnMsg(Component source, int msgCode, int intParam) {
        boolean result = super.OnMsg(source, msgCode, intParam);
        
        boolean noPopupShown = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mPopupManager.mCurrentPopup == null;
        if (noPopupShown && msgCode == 33) {
        	Selection selection = StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(mSelector.mCurrentSelectionIndex, mSelector);
        	MediaPlayer mediaPlayer = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMediaPlayer;
            if(this.mMusicSelection == selection) {
            	StaticHost0.ca_lanredex_flight_MediaPlayer_PlaySound$4870cd2e_SB(0, false, mediaPlayer);
            }
        }
        
        return result;
    }

    
    
    public OptionsMenu(int id, int packageID) {
        super(id, packageID);
    }

    /**
     * Checks run in a fixed order. Command -136 on the music selection toggles the check box and
     * skips the base class. 198 and 199 are swallowed. Language commands are turned into a base
     * -69 command. Anything still unprocessed goes to the base class, and false is returned only
     * when the base class rejects it.
     */
    public final boolean OnCommand(int command) {
        boolean processed = false;

        if (command == -136) {
            Selection selection = StaticHost0.ca_lanredex_flight_Selector_GetSelectionAt_SB(mSelector.mCurrentSelectionIndex, mSelector);
            
            if (this.mMusicSelection == selection) {
                StaticHost0.ca_lanredex_flight_SoundsCheckBox_Toggle_SB(this.mMusicCheckBox);
                processed = true;
            }
        }
        
        if (command == 198 || command == 199) {
            processed = true;
        }

        // Language selection commands
        if (!processed && command <= -81 && command >= -121) {
            Settings settings = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mSettings;
            short nCurrentLanguageIndex = (short) StaticHost0.ca_lanredex_flight_LanguageMenu_GetLanguageFromCommand(command);
            StaticHost0.ca_lanredex_flight_Settings_SetApplicationLanguage_SB(nCurrentLanguageIndex, settings);
            StaticHost0.ca_lanredex_flight_Settings_SetUserSelectedLanguage_SB$6a347224(nCurrentLanguageIndex);
            // If the base class rejects -69, processed stays false and the original language
            // command is also passed to the base class below.
            processed = super.OnCommand(-69);
        }
        
        if (!processed) {
            if (!super.OnCommand(command)) {
                return false;
            }
        }
        // Sound on and off (221, 222) change the setting the check box shows.
        if (command == 221 || command == 222) {
            // Reached only for commands handled here or accepted by the base class, since a
            // rejected command has already returned false.
            StaticHost0.ca_lanredex_flight_SoundsCheckBox_Synchronize_SB(this.mMusicCheckBox);
        }
        
        return true;
    }

    public final void GetEntryPoints() {
        super.GetEntryPoints();

        StaticHost0.ca_lanredex_flight_EntryPoint_GetText(mPackage, 5);
        // Entry point 7 is the time system that StartOpeningAnims starts and Unload stops.
        this.mIdleAnimations = StaticHost0.ca_lanredex_flight_EntryPoint_GetTimeSystem(mPackage, 7);
    }

    public final void Initialize() {
        super.Initialize();

        // The selections for commands -40 and -8 are removed only when the previous scene has id
        // 40. Each removal first checks that the lookup found a selection.
        if(mPrevScene != null && mPrevScene.mId == 40) {
        	int lanIndex = StaticHost0.ca_lanredex_flight_Utilities_GetSelectionIndexFromCommand(mSelector, -40);
        	if(lanIndex >= 0) {
        		StaticHost0.ca_lanredex_flight_Utilities_RemoveElement(mSelector, lanIndex);
        	}
        	// The index is looked up again after the first removal because removing an element can
        	// shift the later indexes.
        	lanIndex = StaticHost0.ca_lanredex_flight_Utilities_GetSelectionIndexFromCommand(mSelector, -8);
        	if(lanIndex >= 0) {
        		StaticHost0.ca_lanredex_flight_Utilities_RemoveElement(mSelector, lanIndex);
        	}
        	
        }
        
        this.mMusicSelection = StaticHost0.ca_lanredex_flight_EntryPoint_GetSelection(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(950301), 6);

        boolean soundEnabled = StaticHost0.ca_lanredex_flight_Settings_IsSoundEnabled_SB$8d4544b();
        FlBitmapMap checkBoxMap = StaticHost0.ca_lanredex_flight_EntryPoint_GetFlBitmapMap(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(950301), 4);
        IndexedSprite checkBoxSprite = this.mMusicCheckBox.mCheckBoxIndexedSprite;
        checkBoxSprite.mBmpMap = checkBoxMap;
        StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(checkBoxSprite.mCurrentFrame, checkBoxSprite);
        // The check box frame follows the stored sound setting: 1 when sound is enabled, 0 when it
        // is not.
        StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(soundEnabled ? 1 : 0, this.mMusicCheckBox.mCheckBoxIndexedSprite);
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(this.mMusicCheckBox, this.mMusicCheckBox.mCheckBoxIndexedSprite);
        StaticHost0.ca_lanredex_flight_Component_SetSize_SB((short) 13, (short) 13, this.mMusicCheckBox);
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(this.mMusicSelection, this.mMusicCheckBox);
        this.mMusicCheckBox.mListener = this;
        // The 13 by 13 check box sits 45 pixels in from the music selection's right edge and is
        // centered vertically. For a 200 by 21 selection: left is 200 - 13 - 45 = 142 and top is
        // (21 - 13) / 2 = 4.
        StaticHost0.ca_lanredex_flight_Component_SetTopLeft_SB((short) (this.mMusicSelection.mRect_width - this.mMusicCheckBox.mRect_width - 45), (short) ((this.mMusicSelection.mRect_height - this.mMusicCheckBox.mRect_height) / 2), this.mMusicCheckBox);

        // The selector is set up only after the check box is attached, and it keeps
        // mFocusedSelectionIndex as its focus.
        StaticHost0.ca_lanredex_flight_VerticalSelector_Initialize(this.mSelector, 3, this.mFocusedSelectionIndex, 1);
        
        StaticHost0.ca_lanredex_flight_Selection_SetEnabledState_SB(true, this.mSelectSoftKey.mSoftkey);
        StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(true, this.mSelectSoftKey.mSoftkey);
        
    }

    /**
     * Slot 1 serializes the FileManager's first file handler and returns that result. Other slots
     * defer to the base class.
     */
    public final boolean SaveFiles(int slotIndex) {
        if (slotIndex == 1) {
            FileHandler mainFileHandler = StaticHost0.ca_lanredex_flight_FileManager_Get().mFiles[0];
            return StaticHost0.ca_lanredex_flight_FileHandler_OnSerialize_SB(1, mainFileHandler);
        }
        else {
            return super.SaveFiles(slotIndex);
        }
    }

    /**
     * Slot 1 writes object 0 through the FileManager. Any other slot does nothing here, and the
     * base version is not called.
     */
    public final void SerializeObjects(int slotIndex) {
        if (slotIndex == 1) {
            StaticHost0.ca_lanredex_flight_FileManager_WriteObject_SB(0, StaticHost0.ca_lanredex_flight_FileManager_Get());
        }
    }
    
    /**
     * Each time a popup closes, the check box is resynced with the sound setting before the base
     * class handles the event.
     */
    public final void OnPopupHidden(int id) {
    	StaticHost0.ca_lanredex_flight_SoundsCheckBox_Synchronize_SB(this.mMusicCheckBox);
    	super.OnPopupHidden(id);
    }

    public final void StartOpeningAnims() {
        // Uses the time system from GetEntryPoints. After Unload the field is null.
        StartAnim(this.mIdleAnimations);
    }
}
