/*
 * Runs the annotation screen over the scenario's mansion map, where the player moves between
 * rooms, locks one, marks a suspect or weapon and saves the marks. Load creates the map component,
 * Initialize binds it and the shared widgets to the viewport and selects the starting room, and
 * Unload releases it. Commands, keys and pen events go first to the map or dialog box and then to
 * the base scene. After handled input the ticker is rebuilt from the map's lock and selection
 * state. Load must run before Initialize, IsLoaded or the animation methods, since they use mMap
 * without a null check.
 */
package ca.lanredex.flight;

public final class CrimeScene extends ToolScene {
    /**
     * Created in Load and set back to null in Unload.
     */
    public GE_MapAnnotation mMap;

    public CrimeScene() {
        super(30, 2916441);
        this.AddType(4);
        GameApp.Get().GetScenarioContext().OnEvent(8);
    }

    public final void Initialize() {
        super.Initialize();
        this.mMap.Init(this.mViewport);
        this.mMap.SetVisible(true);
        int roomIndex = GameApp.Get().GetScenarioContext().mCurrentRoomIndex;
        // A room index of -1 means no room index is stored, so the current room's id is used
        // instead; for example, with index -1 and current room id 3, room 3 is selected.
        if(roomIndex == -1) {
            roomIndex = GameApp.Get().GetScenarioContext().GetCurrentRoom().mRoomId;
        }

        this.mMap.SelectRoom(roomIndex);
        this.mMap.UpdateAllSuspicions(true);
        this.mNavTab.Init(this.mViewport, 0);
        this.mTicker.Init(this.mViewport);
        this.mDialogBox.Init(this.mViewport);
        // Runs after SelectRoom so the ticker names the room that was just selected.
        this.UpdateTicker();
        this.Refresh();
    }

    public final void Load() {
        super.Load();
        this.mMap = new GE_MapAnnotation(this, GameApp.Get().GetScenarioContext().GetMansion());
        this.mMap.Load();
    }

    public final boolean OnCommand(int command) {
        boolean handled;
        handled = false;
        // Command 80 locks the current room and swaps the softkeys to the 81/82 pair. Command 81
        // saves the annotations, reports event 32 with the selected room and refreshes. Command 82
        // leaves without saving. Both then unlock the room and restore the default softkeys.
        if(command != 80) {
            if(command == 81 || command == 82) {
                this.SetDefaultSoftkeys();
                if(command == 81) {
                    this.mMap.SaveAnnotations();
                    GameApp.Get().GetScenarioContext().OnEvent(32, this.mMap.mCurrentSelectedRoom);
                    this.Refresh();
                    this.RefreshNotifier();
                }

                this.mMap.LockCurrentRoom(false);
                handled = true;
                this.UpdateTicker();
            }
            else if(command == -83) {
                // Commands -83, -84 and 101 leave handled false, so the base scene also receives
                // them.
                this.mMap.SetAnnotation(1);
                this.TakeFocus();
            }
            else if(command == -84) {
                this.mMap.SetAnnotation(2);
                this.TakeFocus();
            }
            else if(command == 101) {
                // Acts as key 1, which moves the map in direction 0 when that move is allowed.
                this.OnKeyDownOrRepeat(1);
                this.TakeFocus();
            }
        }
        else {
            this.mMap.LockCurrentRoom(true);
            this.UpdateSoftkeys(7, 81, 3, 82);
            handled = true;
            this.UpdateTicker();
        }
        if((handled) || (super.OnCommand(command))) {
            return true;
        }
        return false;
    }

    public final void Unload() {
        // The null check makes Unload harmless before Load or when it is called twice.
        if(this.mMap != null) {
            this.mMap.Unload();
            this.mMap = null;
        }
        super.Unload();
    }

    public final boolean IsLoaded() {
        if((this.mMap.IsLoaded()) && (super.IsLoaded())) {
            return true;
        }
        return false;
    }

    public final void GetEntryPoints() {
        super.GetEntryPoints();
        this.mMap.GetEntryPoints();
    }

    public final void SetDefaultSoftkeys() {
        this.UpdateSoftkeys(10, 80, 1, -60);
    }

    public final void StartOpeningAnims() {
        super.StartOpeningAnims();
        this.mMap.StartOpeningAnims();
    }

    public final boolean IsOpeningAnimsEnded() {
        // Only the map's animation is checked, so the base scene's opening animation is not waited
        // on.
        return this.mMap.IsOpeningAnimsEnded();
    }

    public final void StartClosingAnims() {
        super.StartClosingAnims();
        this.mMap.StartClosingAnims();
    }

    public final boolean IsClosingAnimsEnded() {
        return this.mMap.IsClosingAnimsEnded();
    }

    public final void SetComponentFocus() {
    }

    private void UpdateTicker() {
        this.mTicker.StopTicker();
        int wepId;
        // An unlocked room shows the room prompt. A locked room shows the suspect or weapon
        // message, or a room fallback when the selected ID is -1. A locked room with neither kind
        // selected leaves the ticker stopped with no new message.
        if(!this.mMap.mRoomLocked) {
            this.SetSelectRoomTickerMsg();
        }
        else if(this.mMap.HasSuspectSelected()) {
            int suspectId = this.mMap.GetSuspectIDSelected();
            if(suspectId != -1) {
                FlString message = new FlString(FlString.Cast$50263e8f(this.mPackage.GetEntryPoint(15)));
                ClueUtils.ReplaceAllSuspectIDInString(message, suspectId);
                this.mTicker.SetTickerMessage(message);
            }
            else {
                FlString roomMessage = new FlString(FlString.Cast$50263e8f(this.mPackage.GetEntryPoint(18)));
                ClueUtils.ReplaceAllRoomIDInString(roomMessage, this.mMap.mCurrentSelectedRoom);
                this.mTicker.SetTickerMessage(roomMessage);
            }
        }
        else if(this.mMap.HasWeaponSelected()) {
            wepId = this.mMap.GetWeaponIDSelected();
            if(wepId != -1) {
                FlString weaponMessage = new FlString(FlString.Cast$50263e8f(this.mPackage.GetEntryPoint(16)));
                ClueUtils.ReplaceAllWeaponIDInString(weaponMessage, wepId);
                this.mTicker.SetTickerMessage(weaponMessage);
            }
            else {
                FlString roomMessage = new FlString(FlString.Cast$50263e8f(this.mPackage.GetEntryPoint(19)));
                ClueUtils.ReplaceAllRoomIDInString(roomMessage, this.mMap.mCurrentSelectedRoom);
                this.mTicker.SetTickerMessage(roomMessage);
            }
        }
    }

    private void SetSelectRoomTickerMsg() {
        FlString message = new FlString(FlString.Cast$50263e8f(this.mPackage.GetEntryPoint(17)));
        ClueUtils.ReplaceAllRoomIDInString(message, this.mMap.mCurrentSelectedRoom);
        // Only rooms the scenario marks as visited get a space and the list of their items added.
        if(GameApp.Get().GetScenarioContext().IsRoomVisited(this.mMap.mCurrentSelectedRoom)) {
            message.AddAssign(StringUtils.CreateStringPtr(" "));
            message.AddAssign(ClueUtils.GetStringForRoomItems(this.mMap.mCurrentSelectedRoom));
        }

        this.mTicker.SetTickerMessage(message);
    }

    public final boolean OnKeyDownOrRepeat(int key) {
        boolean handled = false;
        // Keys 1 to 4 become Move 0 to 3 only while the room is unlocked, no dialog is open and
        // the room contents animation has finished; otherwise the key goes to the dialog box, then
        // the map, then the base scene.
        if((!this.mMap.mRoomLocked) && (!this.mDialogBox.mIsActive) && (this.mMap.IsRoomContentsAnimationFinished())) {
            switch(key) {
                case 1: {
                    this.mMap.Move(0);
                    handled = true;
                    break;
                }
                case 2: {
                    this.mMap.Move(1);
                    handled = true;
                    break;
                }
                case 3: {
                    this.mMap.Move(2);
                    handled = true;
                    break;
                }
                case 4: {
                    this.mMap.Move(3);
                    handled = true;
                    break;
                }
            }
        }
        if(!handled) {
            handled = this.mDialogBox.OnKeyDownOrRepeat(key);
        }

        if(!handled) {
            handled = this.mMap.OnKeyDownOrRepeat(key);
        }

        // The ticker is rebuilt only when this scene, its dialog or its map used the key, not when
        // only the base scene did.
        if(handled) {
            this.UpdateTicker();
        }

        if((handled) || (super.OnKeyDownOrRepeat(key))) {
            return true;
        }
        return false;
    }

    public final boolean OnPenUp(byte type, short[] pos) {
        boolean handled;
        handled = false;
        // Pen up is ignored while the room contents are animating, but pen down below only needs
        // the dialog to be closed.
        if((!this.mDialogBox.mIsActive) && (this.mMap.IsRoomContentsAnimationFinished())) {
            handled = this.mMap.OnPenUp(type, pos);
        }
        if((!handled) && (!super.OnPenUp(type, pos))) {
            return false;
        }
        return true;
    }

    public final boolean OnPenDown(byte type, short[] pos) {
        boolean handled;
        handled = false;
        if(!this.mDialogBox.mIsActive) {
            handled = this.mMap.OnPenDown(type, pos);
        }
        if((!handled) && (!super.OnPenDown(type, pos))) {
            return false;
        }
        return true;
    }
}
