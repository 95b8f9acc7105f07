/*
 * Sets up the map view used for selecting rooms: the main viewport's position and size come from
 * fixed scene constants, while the virtual viewport is the component viewport minus the editor
 * shifts and the header. InitMainViewport enlarges the complete-map viewport by twice the editor
 * shifts on each axis before the base initialization runs, then hides the windrose. The
 * constructor turns suspicions off. Suspect and weapon ids for a room come from the saved scenario
 * annotations while mLoadingFromSaveGame is true, and from the live room contents once it is
 * false.
 */
package ca.lanredex.flight;

public final class GE_MapSelection extends GE_MapAnnotation
{

    public final short GetRectWidthMainViewport()
    {
        return (short)Constants.publishSceneMapWidthFct();
    }

    public final short GetRectHeightMainViewport()
    {
        return (short)Constants.publishSceneMapHeightFct();
    }

    public final short GetVirtualWidthViewport()
    {
        // The virtual width is the component viewport width minus the editor shift width, so a
        // 480-wide viewport with a 20 shift gives 460.
        return (short)(mComponentViewport.mRect_width - Constants.publishSceneMapEditorShiftWidthFct());
    }

    public final short GetVirtualHeightViewport()
    {
        // The virtual height takes off both the editor shift height and the header height from
        // GetVirtualHeaderViewport.
        return (short)(mComponentViewport.mRect_height - Constants.publishSceneMapEditorShiftHeightFct() - GetVirtualHeaderViewport());
    }

    public final short GetVirtualHeaderViewport()
    {
        return (short)Constants.publishSceneHeaderHeightFct();
    }

    public GE_MapSelection(BaseScene theScene, Mansion theMansion)
    {
        super(theScene, theMansion);
        mSuspicionsEnabled = false;
    }

    public final short GetMansionHeight()
    {
        // The base mansion height is raised by the selection-specific Y difference, so layouts
        // that use it get the taller value.
        return (short)(mMansionHeight + Constants.crimeSceneSelectionDiffYFct());
    }

    public final void SetActiveCurrentRoom(int active)
    {
        // Indexes the room array with mCurrentSelectedRoom, so a valid room must already be
        // selected.
        mCrimeRoomContents[mCurrentSelectedRoom].SetActive(active);
    }

    public final int GetSuspectIdForSuspicions(int indexRoom)
    {
        // Reads annotation slot 0 for this room from the scenario context.
        if (mLoadingFromSaveGame)
            return GameApp.Get().GetScenarioContext().GetSuspectAnnotationsRoom(indexRoom, 0);
        else
            return mCrimeRoomContents[indexRoom].GetSuspect();
    }

    public final int GetWeaponIdForSuspicions(int indexRoom)
    {
        if (mLoadingFromSaveGame)
            return GameApp.Get().GetScenarioContext().GetWeaponAnnotationsRoom(indexRoom, 0);
        else
            return mCrimeRoomContents[indexRoom].GetWeapon();
    }

    public final void InitMainViewport()
    {
        // The complete-map viewport grows by the shift on both sides of each axis, so a 400-wide
        // map with a 20 shift becomes 440. This resize is done before the base initialization.
        mViewportCompleteMap.SetSize((short)(mViewportCompleteMap.mRect_width  + 2 * Constants.publishSceneMapEditorShiftWidthFct()),
                                     (short)(mViewportCompleteMap.mRect_height + 2 * Constants.publishSceneMapEditorShiftHeightFct()));
                                      
        super.InitMainViewport();

        // The windrose is hidden after the base initialization has run.
        mSpriteWindrose.SetVisible(false);
    }

    public final short GetRectLeftMainViewport()
    {
        return (short) Constants.publishSceneMapOffsetXFct();
    }

    public final short GetRectTopMainViewport()
    {
        return (short) Constants.publishSceneMapOffsetYFct();
    }

    /**
     * Starts true, so the suspicion getters read saved annotations until this is cleared.
     */
    public boolean mLoadingFromSaveGame  =  true;

}
