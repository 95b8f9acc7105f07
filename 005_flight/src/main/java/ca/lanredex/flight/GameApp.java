/*
 * Drives application start-up from a state stack and handles exit, save and suspend. The
 * constructor seeds the random state, maps keys and registers for time callbacks. Each OnTime call
 * reads the top state of mImpl.mBootProcess, runs that step and pops it. After state 2, several
 * steps can run back to back in one call, and state 9 ends the sequence. OnMsg handles exit by
 * saving through SaveGame, notifying the current scene once and exiting the OS process.
 */
package ca.lanredex.flight;

public final class GameApp extends FlApplication {

    public GameAppImpl mImpl;

    public GameApp() {
        int seed;
        // The cast keeps only the low 32 bits of the millisecond clock.
        seed = (int) System.currentTimeMillis();
        StaticHost0.rockband2_mFrameworkGlobals.randomState = seed;
        this.mImpl = new GameAppImpl();
        // Each digit character maps to itself, and key code 14 then maps to 0.
        StaticHost0.ca_lanredex_flight_FlApplication_MapKey_SB('0', '0', this);
        StaticHost0.ca_lanredex_flight_FlApplication_MapKey_SB('1', '1', this);
        StaticHost0.ca_lanredex_flight_FlApplication_MapKey_SB('2', '2', this);
        StaticHost0.ca_lanredex_flight_FlApplication_MapKey_SB('3', '3', this);
        StaticHost0.ca_lanredex_flight_FlApplication_MapKey_SB('4', '4', this);
        StaticHost0.ca_lanredex_flight_FlApplication_MapKey_SB('5', '5', this);
        StaticHost0.ca_lanredex_flight_FlApplication_MapKey_SB('6', '6', this);
        StaticHost0.ca_lanredex_flight_FlApplication_MapKey_SB('7', '7', this);
        StaticHost0.ca_lanredex_flight_FlApplication_MapKey_SB('8', '8', this);
        StaticHost0.ca_lanredex_flight_FlApplication_MapKey_SB('9', '9', this);
        StaticHost0.ca_lanredex_flight_FlApplication_MapKey_SB(14, 0, this);

        // Paired with the UnRegister call in state 9 of OnTime.
        StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(this);
    }

    public final boolean OnMsg(Component sender, int msgId, int msg) {
        if (msgId == -70) {
            StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(this, StaticHost0.rockband2_mFrameworkGlobals.application);
            SaveGame();
            FlApplication application = StaticHost0.rockband2_mFrameworkGlobals.application;
            // mExitProcessed stops the -109 notice to the current scene from being sent twice. The
            // save and the OS exit still run on every -70.
            if (!application.mExitProcessed) {
                Scene currentScene = application.mCurrentScene;
                if (currentScene != null) {
                    StaticHost0.ca_lanredex_flight_Component_SendMsg_SB(currentScene, -109, -1, currentScene);
                }
                application.mExitProcessed = true;
            }
            StaticHost0.rockband2_OSExit_SB(StaticHost0.rockband2_instance);
            return true;
        }
        return false;
    }

    public final void OnTime(int time, int deltaTime) {
        BootAppProcess bootProcess = this.mImpl.mBootProcess;
        int state = bootProcess.mStateStack[bootProcess.mStateStackTopIdx];
        int nextState = state;
        // State 2 starts loading package 0 once, guarded by mLoading, then returns on every tick
        // until the package reports loaded. After showing the hourglass it pops, but nextState
        // stays 2, so the following state waits for the next tick.
        if (state == 2) {
            Hourglass hourglass = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mHourglass;
            if (!bootProcess.mLoading) {
                hourglass.mMetaPackage = StaticHost0.ca_lanredex_flight_GameLibrary_GetPackage(0);
                bootProcess.mLoading = true;
            }
            if (hourglass.mMetaPackage == null || !StaticHost0.ca_lanredex_flight_MetaPackage_IsLoaded_SB(hourglass.mMetaPackage)) {
                return;
            }
            StaticHost0.ca_lanredex_flight_Hourglass_SetVisible_SB(true, hourglass);
            // The following state is handled on the next frame
            StaticHost0.ca_lanredex_flight_BootAppProcess_PopStateAndResetLoadingFlag_SB(bootProcess);
        } else if(nextState == 4) {
            // Both save handlers are serialized with first argument 0. The handler with the larger
            // mWritingCount stays in slot 0 and slot 1 is cleared; equal counts keep the original
            // slot 0. For example, counts 3 and 5 keep the second handler.
            FileManager fileManager = StaticHost0.ca_lanredex_flight_FileManager_Get();
            StaticHost0.ca_lanredex_flight_FileHandler_OnSerialize_SB(0, fileManager.mFiles[0]);
            StaticHost0.ca_lanredex_flight_FileHandler_OnSerialize_SB(0, fileManager.mFiles[1]);
            FileHandler file0 = fileManager.mFiles[0];
            FileHandler file1 = fileManager.mFiles[1];
            if(file1.mWritingCount > file0.mWritingCount) {
               // In each branch, the kept handler takes the other handler's pathname, because the
               // last argument of Assign is the target, as FlString's constructors show.
               StaticHost0.ca_lanredex_flight_FlString_Assign_SB(file0.mPathname, file1.mPathname);
               fileManager.mFiles[0] = file1;
               fileManager.mFiles[1] = null;
            } else {
               StaticHost0.ca_lanredex_flight_FlString_Assign_SB(file1.mPathname, file0.mPathname);
               fileManager.mFiles[1] = null;
            }
    
            // These reads run only after slot 0 holds the kept handler.
            StaticHost0.ca_lanredex_flight_FileManager_ReadObject_SB(0, fileManager);
            StaticHost0.ca_lanredex_flight_FileManager_ReadObject_SB(1, fileManager);
            StaticHost0.ca_lanredex_flight_FileManager_ReadObject_SB(2, fileManager);
            StaticHost0.ca_lanredex_flight_FileManager_ReadObject_SB(3, fileManager);
            StaticHost0.ca_lanredex_flight_FileManager_ReadObject_SB(8, fileManager);
    
            // Each pop returns the new top state, which the following blocks test. So 4, 5, 7, 8
            // and 9 can all finish in one tick if they are stacked in that order.
            nextState = StaticHost0.ca_lanredex_flight_BootAppProcess_PopStateAndResetLoadingFlag_SB(bootProcess);
         }
 
         if(nextState == 5) {
            short language = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mLanguageManager.mUserSelectedLanguage;
            // A stored 2 is replaced by GetBestLang's choice. The setting changes only when the
            // result is neither 2 nor 1 and differs from the current application language.
            if (language == 2) {
               language = StaticHost0.ca_lanredex_flight_FlLang_GetBestLang();
            }
 
            Settings settings = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mSettings;
    
            if(language != 2 && language != 1 && language != StaticHost0.ca_lanredex_flight_Settings_GetApplicationLanguage_SB$8d45444()) {
               StaticHost0.ca_lanredex_flight_Settings_SetApplicationLanguage_SB(language, settings);
            }
    
            nextState = StaticHost0.ca_lanredex_flight_BootAppProcess_PopStateAndResetLoadingFlag_SB(bootProcess);
         }
 
         if(nextState == 7) {
            MoreGames16 moreGames16 = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mMoreGames16;
            FlMoreGames moreGames = new FlMoreGames();
            FlString implName = new FlString(StaticHost0.ca_lanredex_flight_FlApplication_GetPropertyValue(StaticHost0.ca_lanredex_flight_StringUtils_CreateString("MG_Impl")));
            new FlString(StaticHost0.ca_lanredex_flight_FlApplication_GetPropertyValue(StaticHost0.ca_lanredex_flight_StringUtils_CreateString("MG_Impl")));
            // The name is trimmed and lowercased before comparison. A name that matches none of
            // the four strings gets type 0, the same type as mPropNotFoundStr.
            StaticHost0.ca_lanredex_flight_FlString_Trim_SB(implName);
            StaticHost0.ca_lanredex_flight_FlString_ToLower_SB(implName);
            int implType;
            if(StaticHost0.ca_lanredex_flight_FlString_Equals_SB(moreGames.mPropNotFoundStr, implName)) {
               implType = 0;
            } else if(StaticHost0.ca_lanredex_flight_FlString_Equals_SB(moreGames.mStaticStr, implName)) {
               implType = 1;
            } else if(StaticHost0.ca_lanredex_flight_FlString_Equals_SB(moreGames.mWapStr, implName)) {
               implType = 2;
            } else if(StaticHost0.ca_lanredex_flight_FlString_Equals_SB(moreGames.mWapStaticStr, implName)) {
               implType = 3;
            } else {
               implType = 0;
            }
 
            StaticHost0.ca_lanredex_flight_MoreGames16_Initialize_SB(implType, moreGames16);
            nextState = StaticHost0.ca_lanredex_flight_BootAppProcess_PopStateAndResetLoadingFlag_SB(bootProcess);
         }
 
         if(nextState == 8) {
            ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mCommandHandler.Execute(-72);
            nextState = StaticHost0.ca_lanredex_flight_BootAppProcess_PopStateAndResetLoadingFlag_SB(bootProcess);
         }
 
         if(nextState == 9) {
            FlApplication application = StaticHost0.rockband2_mFrameworkGlobals.application;
            // Unregistering before nulling mBootProcess matters: OnTime dereferences mBootProcess
            // on its first line, so a later tick that found it null would fail.
            application.mApplicationTimeSystem.UnRegister(this);
            this.mImpl.mBootProcess = null;
         }

    }

    /**
     * Runs command -63 before writing, then serializes slot 0 with first argument 1. OnMsg calls
     * this on exit, and state 4 leaves the chosen handler in slot 0.
     */
    public final void SaveGame() {
        mImpl.mCommandHandler.Execute(-63);
        FileManager fileManager = StaticHost0.ca_lanredex_flight_FileManager_Get();
        StaticHost0.ca_lanredex_flight_FileHandler_OnSerialize_SB(1, fileManager.mFiles[0]);
    }

    /**
     * Suspend only runs command -64; it does not save.
     */
    public final void Suspend() {
        mImpl.mCommandHandler.Execute(-64);
    }
}
