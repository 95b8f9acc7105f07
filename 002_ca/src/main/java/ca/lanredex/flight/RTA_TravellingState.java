/*
 * Runs the travelling step of the action scene, where the player picks a room on the movement map.
 * Arrow keys move the map selection and rebuild the ticker text. The confirm command either
 * reports the move through scenario events and closes, returns to free roaming when the selection
 * is the current room, or shows a message. Opening and closing wait on the map's animation, and
 * while closing also on the clock's, with the base class polling each tick. Leave sends command
 * -13 to the scene after a confirmed choice, and the base class switches to mNextState when one
 * was set.
 */
package ca.lanredex.flight;

public final class RTA_TravellingState extends RTActionSceneState {
    public GE_MapMovement mMap;
    public GE_Clock mClock;
    
    public RTA_TravellingState(RTActionScene pRTActionScene, GE_DialogBox pDialogBox, GE_Room pRoom, GE_Ticker pTicker, GE_MapMovement pMap, GE_Clock pClock, GE_NavTab pNavTab)
    {
        super(pRTActionScene, pDialogBox, pRoom, pTicker, pNavTab);
        mMap = pMap;
        mClock = pClock;
        
        // Scenario event 30 is raised as soon as the state is built, before Init runs, and the
        // room is put in state 9 at the same time.
        GameApp.Get().GetScenarioContext().OnEvent(30);
        
        mRoom.SetState(9);
    }

    public final void OnDelete() {
        super.OnDelete();
    }

    public final void Init() {
        // select the current room on the map while building the ticker text
        mMap.SetVisible(true);
        mMap.SelectRoom(GameApp.Get().GetScenarioContext().GetCurrentRoom().mRoomId);
        UpdateTickerMessage();
        // The map is hidden again right away, so it only shows once StartOpeningAnims makes it
        // visible; the selection made above is what UpdateTickerMessage reads.
        mMap.SetVisible(false);
        super.Init();
    }

    // return true when the room animates to enter this state
    public final boolean HasOpeningAnims() {return true;}
    // return true when the room animates to leave this state
    public final boolean HasClosingAnims() {return true;}

    public final void StartOpeningAnims() {
        mMap.SetVisible(true);
        super.StartOpeningAnims();
        mMap.StartOpeningAnims();
        
        // Hides the clock when the map's vertical offset factor is below the clock viewport height
        // factor; Leave checks the same condition to show it again.
        if (Constants.geMapContainerOffsetYFct() < Constants.clockViewportHeightFct())
            mClock.Hide();
    }

    public final boolean IsOpeningAnimsEnded() {
        // Replaces the base check on the room transition, so SetDefaultSoftkeys also waits for the
        // map.
        return mMap.IsOpeningAnimsEnded();
    }

    public final void EndOpeningAnims() {
        mMap.EndOpeningAnims();
        
        super.EndOpeningAnims();
    }

    /**
     * ReturnToFreeRoaming passes 4 here. The base stores it in mNextState before anything else, so
     * Leave skips command -13 and the base Leave switches to state 4.
     */
    public final void StartClosingAnims(int pNextState) { 
        super.StartClosingAnims(pNextState);
        
        mMap.StartClosingAnims();
    }
    
    /**
     * mNextState is left as it is (12 from the constructor unless a target was set earlier), so
     * the base Leave switches nothing. The clock is updated so IsClosingAnimsEnded can wait on its
     * animation.
     */
    public final void StartClosingAnims() {
        super.StartClosingAnims();
        mMap.StartClosingAnims();
        
        mClock.Update();
    }

    public final boolean IsClosingAnimsEnded() {
        if (mMap.IsClosingAnimsEnded() && mClock.IsAnimsEnded())
            return true;
        else
            return false;
    }

    public final void Leave() {
        // Room state 0 also stops OnPenDown and OnPenUp from forwarding touches to the map.
        if ((mMap.IsSelectedRoomIDValid()) && (mNextState != 4))
        {
            mRoom.SetState(0);
            mRTActionScene.OnCommand(-13); 
        }
        
        
        mMap.SetVisible(false);

        if (Constants.geMapContainerOffsetYFct() < Constants.clockViewportHeightFct()) {
            mClock.ShowStatic();
        }
        
        super.Leave();
    }

    public final boolean OnCommand(int pCommandID) {
        switch (pCommandID)
        {
            case 37:
                if (mMap.IsSelectedRoomIDValid())
                {
                    // Three events fire in this order: 31 with the room's background id and the
                    // chosen room, 9 with the chosen room, then 12. Closing then starts without a
                    // target state.
                    GameApp.Get().GetScenarioContext().OnEvent(31, mRoom.mBackgroundID, mMap.mCurrentSelectedRoom);
                    GameApp.Get().GetScenarioContext().OnEvent(9, mMap.mCurrentSelectedRoom);

                    GameApp.Get().GetScenarioContext().OnEvent(12);

                    
                    StartClosingAnims();
                }
                else
                {
                    // check that the room you go in is this one
                    if (GameApp.Get().GetScenarioContext().GetCurrentRoom().mRoomId == mMap.mCurrentSelectedRoom  )
                    {
                        ReturnToFreeRoaming();
                    }
                    else
                    {
                        // Any other invalid selection shows game string 140 with softkeys carrying
                        // 38, which the case below handles to dismiss it.
                        FlString tickerFlString = ClueUtils.GetGameString(140);
                        mDialogBox.Show(tickerFlString, 3, 6, 2);
                        UpdateSoftkeys(7, 38, 8, -14);
                    }
                }
                return true;
            case 11:
                ReturnToFreeRoaming();
                return true;
            case 38:
                mDialogBox.Hide();
                SetDefaultSoftkeys();
                return true;
                
            default:
                break;
        }
        return super.OnCommand(pCommandID);
    }

    public final void SetDefaultSoftkeys() {
        // Until the map has opened, the softkeys match the busy set used while animating;
        // afterwards they carry 37 and 11, both handled in OnCommand.
        if (IsOpeningAnimsEnded() == true)
        {
        	UpdateSoftkeys(6, 37, 1, 11);
        }
        else
        {
        	UpdateSoftkeys(4, 0, 8, -14) ;
        }

    }

    public final boolean OnKeyDownOrRepeat(int pKeycode)
    {
        // Movement is blocked while the dialog box is up. Keycodes 1 to 4 become map directions 0
        // to 3, and every move refreshes the ticker.
        if (!mDialogBox.mIsActive)
        {
            switch (pKeycode)
            {
            case 1:
                mMap.Move(0);
                UpdateTickerMessage();
                return true;
            case 2:
                mMap.Move(1);
                UpdateTickerMessage();
                return true;
            case 3:
                mMap.Move(2);
                UpdateTickerMessage();
                return true;
            case 4:
                mMap.Move(3);
                UpdateTickerMessage();
                return true;
            }
        }
        return super.OnKeyDownOrRepeat(pKeycode);
    }

    public final boolean OnPenDown(byte penID, short[] pCoord)
    {
        boolean isCommandCreated = false;
        
        // Touches reach the map only while the room state is not 0; unhandled ones fall through to
        // the base, which returns false.
        if (mRoom.mRoomCurrentState != 0)
        {
            isCommandCreated = mMap.OnPenDown(penID, pCoord);
        }
        
        if ( (!isCommandCreated) )
            isCommandCreated = super.OnPenDown(penID, pCoord);

        return isCommandCreated;
    }

    public final boolean OnPenUp(byte penID, short[] pCoord) {
    	boolean isCommandCreated = false;
        
        if (mRoom.mRoomCurrentState != 0)
        {
            isCommandCreated = mMap.OnPenUp(penID, pCoord);
        }
        
        if ( (!isCommandCreated) )
            isCommandCreated = super.OnPenUp(penID, pCoord);

        return isCommandCreated;
    }

    private void UpdateTickerMessage()
    {
            // Takes text entry 12 of the scene package and puts the selected room's id into it
            // before handing it to the ticker.
            FlString tickerFlString = new FlString(GetStringFromRTActionScenePackage(12));
            ClueUtils.ReplaceAllRoomIDInString(tickerFlString, mMap.mCurrentSelectedRoom);
            mTicker.SetTickerMessage(tickerFlString);
    }

    private void ReturnToFreeRoaming()
    {
        // Room state 1 and a move to 5 come before closing with target 4, which RTActionScene maps
        // to the free-roaming state.
        mRoom.SetState(1) ;
        mRoom.MoveTo(5);

        StartClosingAnims(4);
    }
}
