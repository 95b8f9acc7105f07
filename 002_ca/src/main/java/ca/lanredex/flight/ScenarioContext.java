/*
 * Holds the live state of one murder-mystery scenario and answers questions about its rooms,
 * suspects, clue items and annotations. It wraps a Scenario and the per-game components built by
 * Initialize: clock, visibility sets, clue info, memento state, notification mediator and
 * accusation. Initialize must run before events, saving, loading or time and hint queries, because
 * the constructor only sets sentinels and the starting state. OnEvent maps integer event ids to
 * private handlers that set mState or change rooms, then forwards every event to the two
 * listeners. Read and Write stream the components in one fixed order, with tutorial steps added
 * only in tutorial mode. GetHintsInstruction and GetOutcome build player feedback from the hint
 * probes and from the stored accusation compared with the murder room.
 */
package ca.lanredex.flight;

public final class ScenarioContext
{
    /**
     * Sentinel for the three byte index fields, reset both in the constructor and in Initialize.
     */
    private static final byte NO_INDEX = -1;
    /**
     * Sentinel for the hint result ids; GetHintsInstruction compares those fields against a
     * literal -1, so the two values must stay equal.
     */
    private static final int NO_ID = -1;

    /* COMPONENTS */

    public int mState;
    /**
     * Source of rooms, suspects and the murder room; null before Initialize and after OnDelete,
     * which is what OnCheat tests.
     */
    public Scenario mScenario;
    public SuspectVisibility mSuspectVisibility;
    public WeaponVisibility mWeaponVisibility;
    public RoomVisibility mRoomVisibility;
    /**
     * Null until Initialize, which creates exactly two slots: the notification mediator first and
     * the statistics listener second. OnEvent reads its length, so it needs Initialize to have
     * run.
     */
    public I_Listener[] mListeners;
    /**
     * These three indexes are only reset to NO_INDEX or loaded by Read here; Write saves each as
     * one byte.
     */
    public byte mCurrentNoteIndex;
    public byte mCurrentSuspicionIndex;
    public byte mCurrentRoomIndex;
    /**
     * Built in Initialize from the scenario's time; its phase answers IsInOverTime, HasMoreTime
     * and IsWithinTime, and OnCheat passes every cheat to it.
     */
    public CO_Clock mClock;
    /**
     * The same object as mListeners[1], kept in its own field as well.
     */
    public I_Listener mStatisticsListener;
    public ClueInfo mClueInfo;
    /**
     * Registered with the mediator under key 0 and saved between the clue info and the mediator.
     */
    public ClueMementoState mMementoState;
    public NotificationMediator mNotifyMediator;
    /**
     * Holds the player's weapon, room and suspect choice that the IsCorrect methods and GetOutcome
     * judge.
     */
    public InspectorAccusation mAccusations;
    public TutorialSteps mTutorialSteps;
    /* RESULT DATA */
    public int mWeaponIDResult = -1;
    public int mSuspectIDResult;
    public int mRoomIDResult;

    /**
     * Sets only sentinels and the starting state through OnNewGame; every component stays null
     * until Initialize.
     */
    public ScenarioContext()
    {
        mListeners = null;
        mRoomIDResult = NO_ID;
        mSuspectIDResult = NO_ID;
        mCurrentNoteIndex = NO_INDEX;
        mCurrentSuspicionIndex = NO_INDEX;
        mCurrentRoomIndex = NO_INDEX;
        OnNewGame();
    }

    /**
     * The current room is whichever room the scenario records for the inspector, which TravelTo
     * changes through SetCurrentRoom.
     */
    public final CO_Room GetCurrentRoom()
    {
        return mScenario.GetInspectorRoom();
    }

    public final int GetSuspectInRoom(int roomID)
    {
        return mScenario.GetRoom(roomID).mSuspectId;
    }

    public final boolean IsRoomVisited(int roomID)
    {
        return mScenario.GetRoom(roomID).mVisited;
    }

    /**
     * Linear scan on mRoomId; any id that no room carries gives false, and so does an empty room
     * list.
     */
    public final boolean IsRoomExist(int roomID)
    {
        for (int i = 0; i < (mScenario.mRooms.Size()); ++i)
        {
            if (mScenario.mRooms.Get(i).mRoomId == roomID)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Treats a null from the scenario's suspect lookup as absence.
     */
    public final boolean IsSuspectExist(int id)
    {
        return (mScenario.GetSuspect(id) != null);
    }

    /**
     * Weapons are found only through rooms: an id counts when some room's mWeaponId equals it.
     */
    public final boolean IsWeaponExist(int id)
    {
        for (int i = 0; i < (mScenario.mRooms.Size()); ++i)
        {
            if (mScenario.mRooms.Get(i).mWeaponId == id)
            {
                return true;
            }
        }

        return false;
    }

    public final int GetCurrentTime()
    {
        return mClock.GetCurrentTime();
    }

    /**
     * Only the upper bound is checked: an index at or beyond the room's item count gives a new
     * empty string from StringUtils, not an item string.
     */
    public final FlString GetStringItemRoom(int roomID, int index)
    {
        SA_Array_CO_Item items = mScenario.GetRoom(roomID).mItems;

        if (items.Size() > index)
        {
            int itemId = items.Get(index).mItemId;

            return (ClueUtils.GetStringForItem(itemId));
        }

        return StringUtils.CreateStringPtr("");
    }

    /**
     * A suspect counts as talked to only when its intro speech value is exactly 2.
     */
    private boolean IsSuspectTalked(int id)
    {
        return (mScenario.GetSuspect(id).GetIntroSpeech() == 2);
    }

    /**
     * Walks rooms rather than suspects, so only suspects placed in a room are checked, and rooms
     * with suspect id 6 are skipped; with no rooms to check the answer is true.
     */
    private boolean IsAllSuspectsTalked()
    {
        for (int i = 0; i < (mScenario.mRooms.Size()); ++i)
        {
            int suspectId = mScenario.mRooms.Get(i).mSuspectId;

            if (suspectId == 6)
            {
                continue;
            }

            if (!(IsSuspectTalked(suspectId)))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Confront speech values 1 and 6 both count as confronted; every other value does not.
     */
    private boolean IsSuspectConfronted(int id)
    {
        int confrontSpeech = mScenario.GetSuspect(id).GetConfrontSpeech();

        if (confrontSpeech == 1)
        {
            return true;
        }

        if (confrontSpeech == 6)
        {
            return true;
        }

        return false;
    }

    /**
     * Same room walk as IsAllSuspectsTalked, with suspect id 6 skipped, using the confrontation
     * test instead.
     */
    private boolean IsAllSuspectsConfronted()
    {
        for (int i = 0; i < (mScenario.mRooms.Size()); ++i)
        {
            int suspectId = mScenario.mRooms.Get(i).mSuspectId;

            if (suspectId == 6)
            {
                continue;
            }

            if (!(IsSuspectConfronted(suspectId)))
            {
                return false;
            }
        }

        return true;
    }

    public final int GetNotifier()
    {
        return mNotifyMediator.GetNotifierId();
    }

    public final FlString GetNotification()
    {
        return mNotifyMediator.GetNotification();
    }

    public final Mansion GetMansion()
    {
        return mScenario.mMansion;
    }

    public final Suspect GetSuspect()
    {
        return mScenario.GetSuspect();
    }

    public final Suspect GetSuspect(int id)
    {
        return mScenario.GetSuspect(id);
    }

    /**
     * Parameter order is weapon, room, suspect, unlike ModifyAnnotationsRoom, which takes room,
     * suspect, weapon.
     */
    public final void SetAccusations(int weapon, int room, int suspect)
    {
        mAccusations.SetRoomId(room);
        mAccusations.SetWeaponId(weapon);
        mAccusations.SetSuspectId(suspect);
    }

    /**
     * typeAnnotation 1 selects the room's murder annotation; any other value, including the 0 the
     * hint code passes, selects the inspector's own annotation.
     */
    public final int GetWeaponAnnotationsRoom(int roomID, int typeAnnotation)
    {
        CO_Room room = mScenario.GetRoom(roomID);
        CO_Annotation annotation;

        if (typeAnnotation == 1)
        {
            annotation = room.mMurderAnnotation;
        }
        else
        {
            annotation = room.mInspectorAnnotation;
        }

        return annotation.mWeaponId;
    }

    /**
     * Same selection rule as GetWeaponAnnotationsRoom, returning the suspect id instead.
     */
    public final int GetSuspectAnnotationsRoom(int roomID, int typeAnnotation)
    {
        CO_Room room = mScenario.GetRoom(roomID);
        CO_Annotation annotation;

        if (typeAnnotation == 1)
        {
            annotation = room.mMurderAnnotation;
        }
        else
        {
            annotation = room.mInspectorAnnotation;
        }

        return annotation.mSuspectId;
    }

    /**
     * Answers one hint question per call by scanning rooms in list order and stopping at the first
     * match. indexHint 0 finds a placed suspect not yet talked to, 1 a suspect that can be
     * confronted, 2 a room with an unsearched clue item, 3 a room whose inspector annotation is
     * set, and 4 a room whose inspector annotation differs from its murder annotation. Other
     * values match nothing and return false.
     */
    private boolean GetHintsContext(int indexHint)
    {
        mWeaponIDResult = NO_ID;
        mRoomIDResult = NO_ID;
        mSuspectIDResult = NO_ID;

        for (int i = 0; i < (mScenario.mRooms.Size()); ++i)
        {
            CO_Room room = mScenario.mRooms.Get(i);
            int suspectId = room.mSuspectId;

            // The suspect tests for hints 0 and 1 run only for rooms whose suspect id is not 6;
            // they never stop the scan for other hints.
            if (suspectId != 6)
            {
                if (indexHint == 0)
                {
                    if (!(IsSuspectTalked(suspectId)))
                    {
                        return true;
                    }
                }
                else
                {
                    // Only this suspect hint records an id, which GetHintsInstruction puts into
                    // the hint text.
                    if ((indexHint == 1) && (CanConfrontSuspect(suspectId)))
                    {
                        mSuspectIDResult = suspectId;

                        return true;
                    }

                }
            }

            // The room tests for hints 2 to 4 run for every room, including rooms whose suspect id
            // is 6.
            if (indexHint == 2)
            {
                if (!(IsAllItemClueFound(room.mRoomId)))
                {
                    return true;
                }
            }
            else
            {
                if (indexHint == 3)
                {
                    int inspectorWeapon = GetWeaponAnnotationsRoom(room.mRoomId, 0);
                    int inspectorSuspect = GetSuspectAnnotationsRoom(room.mRoomId, 0);

                    // The empty branch keeps scanning only while weapon is 9 or -1 and suspect is
                    // 6 or -1. Example: weapon 9 with suspect 3 breaks that rule, so the room
                    // matches and the probe returns true.
                    if ((((inspectorWeapon == 9) || (inspectorWeapon == -1)) && ((inspectorSuspect == 6) || (inspectorSuspect == -1))))
                    {
                    }
                    else
                    {
                        return true;
                    }

                    continue;
                }

                if (indexHint == 4)
                {
                    int inspectorWeapon = GetWeaponAnnotationsRoom(room.mRoomId, 0);
                    int inspectorSuspect = GetSuspectAnnotationsRoom(room.mRoomId, 0);

                    // Weapon is tested before suspect, so a room where both differ reports only
                    // the weapon and leaves mSuspectIDResult at NO_ID. Example: inspector weapon 3
                    // against murder weapon 5 records weapon 3 and the room id.
                    if (((inspectorWeapon != 9) && (inspectorWeapon != -1)) && (inspectorWeapon != GetWeaponAnnotationsRoom(room.mRoomId, 1)))
                    {
                        mWeaponIDResult = inspectorWeapon;
                        mRoomIDResult = room.mRoomId;

                        return true;
                    }

                    // Reached only when the weapon matched or was 9 or -1; suspect values 6 and -1
                    // are ignored the same way.
                    if (((inspectorSuspect != 6) && (inspectorSuspect != -1)) && (inspectorSuspect != GetSuspectAnnotationsRoom(room.mRoomId, 1)))
                    {
                        mSuspectIDResult = inspectorSuspect;
                        mRoomIDResult = room.mRoomId;

                        return true;
                    }

                }

            }

        }

        return false;
    }

    /**
     * Chooses one game string by priority: mediator id 0, then 1, then hint probes 0 to 4 in
     * order, so the first condition met wins. String 58 remains when hint 3 finds a set annotation
     * but hint 4 finds no mismatch.
     */
    public final FlString GetHintsInstruction()
    {
        FlString instruction = ClueUtils.GetGameString(58);
        // Reads the current id of the app-wide scenario process mediator through the GameApp
        // singleton, not from state held in this class.
        int mediatorId = GameApp.Get().GetScenarioProcess().mMediator.mCurrentId;

        if (mediatorId == 0)
        {
            instruction = ClueUtils.GetGameString(159);
        }
        else
        {
            if (mediatorId == 1)
            {
                instruction = ClueUtils.GetGameString(181);
            }
            else
            {
                if (GetHintsContext(0))
                {
                    instruction = ClueUtils.GetGameString(53);
                }
                else
                {
                    if (GetHintsContext(1))
                    {
                        // Fills the suspect placeholders with mSuspectIDResult, which the
                        // successful GetHintsContext(1) call just set.
                        FlString suspectHint = new FlString(ClueUtils.GetGameString(54));
                        ClueUtils.ReplaceAllSuspectIDInString(suspectHint, mSuspectIDResult);
                        instruction = suspectHint;
                    }
                    else
                    {
                        if (GetHintsContext(2))
                        {
                            instruction = ClueUtils.GetGameString(55);
                        }
                        else
                        {
                            // Hint 3 is negated: when no room has a set inspector annotation the
                            // player gets string 56, and only otherwise are mismatches looked for.
                            if (!(GetHintsContext(3)))
                            {
                                instruction = ClueUtils.GetGameString(56);
                            }
                            else
                            {
                                if (GetHintsContext(4))
                                {
                                    FlString annotationHint = new FlString(ClueUtils.GetGameString(57));
                                    // The room placeholder is always filled; the element
                                    // placeholder takes the weapon when one was recorded,
                                    // otherwise the suspect, the same order in which hint 4
                                    // records them.
                                    ClueUtils.ReplaceAllRoomIDInString(annotationHint, mRoomIDResult);

                                    if (mWeaponIDResult != -1)
                                    {
                                        ClueUtils.ReplaceAllElementIDInStringIntoWeapon(annotationHint, mWeaponIDResult);
                                    }
                                    else
                                    {
                                        if (mSuspectIDResult != -1)
                                        {
                                            ClueUtils.ReplaceAllElementIDInStringIntoSuspect(annotationHint, mSuspectIDResult);
                                        }

                                    }

                                    instruction = annotationHint;
                                }

                            }

                        }

                    }

                }

            }

        }

        return instruction;
    }

    /**
     * Several handlers share a state value: Abandonning, AccusationValidated and OnNewGame all set
     * 6, and FreeRoaming and IntroductionFinished both set 4.
     */
    private void Abandonning()
    {
        mState = 6;
    }

    private void Accusing()
    {
        mState = 0;
    }

    private void AccusationValidated()
    {
        mState = 6;
    }

    private void Calling()
    {
        mState = 1;
    }

    private void CareerProgression()
    {
        mState = 7;
    }

    private void Confronting()
    {
        mState = 2;
    }

    private void FreeRoaming()
    {
        mState = 4;
    }

    private void Gossiping()
    {
        mState = 5;
    }

    private void IntroductionFinished()
    {
        mState = 4;
    }

    /**
     * Marks whichever room the inspector is in when the event arrives, so event 9 has to follow
     * the move that TravelTo makes.
     */
    private void OnEnterRoom()
    {
        CO_Room room = mScenario.GetInspectorRoom();

        room.mVisited = true;
    }

    private void OnNewGame()
    {
        mState = 6;
    }

    /**
     * index is a position in the current room's item list, taken from the event's param1.
     */
    private void OnSearchedItem(int index)
    {
        CO_Room room = GetCurrentRoom();
        CO_Item item = room.GetItem(index);

        item.mSearched = true;
    }

    private void Searching()
    {
        mState = 9;
    }

    private void TravelTo(int roomID)
    {
        SetCurrentRoom(roomID);
    }

    private void Talking()
    {
        mState = 10;
    }

    private void Travelling()
    {
        mState = 11;
    }

    /**
     * For each room, unlocks the placed suspect's clues unless the suspect id is 6, then the
     * room's clue items; cheat 14 and UnlockTutorialClues both use it.
     */
    private void UnlockAllClues()
    {
        SA_Array_CO_Room rooms = mScenario.mRooms;

        for (int i = 0; i < (rooms.Size()); ++i)
        {
            CO_Room room = rooms.Get(i);
            int suspectId = room.mSuspectId;

            if (suspectId != 6)
            {
                UnlockSuspectClues(suspectId);
            }

            UnlockRoomClues(room);
        }
    }

    /**
     * Only items flagged as clue items are touched, and the string each call returns is not kept.
     */
    private void UnlockRoomClues(CO_Room room)
    {
        SA_Array_CO_Item items = room.mItems;

        for (int i = 0; i < (items.Size()); ++i)
        {
            if (items.Get(i).mClueItem)
            {
                items.Get(i).GetString();
            }

        }

    }

    /**
     * Missing parameters default to 0, so OnEvent(id) acts as OnEvent(id, 0, 0).
     */
    public final void OnEvent(int eventID)
    {
        OnEvent(eventID, 0);
    }

    public final void OnEvent(int eventID, int param1)
    {
        OnEvent(eventID, param1, 0);
    }

    /**
     * Runs at most one local handler for the event id, then forwards the event and both parameters
     * to every listener, even for ids with no handler here, which change nothing locally.
     */
    public final void OnEvent(int eventID, int param1, int param2)
    {
        if (eventID == 17)
        {
            // The recursive call forwards event 24 to the listeners before this call forwards 17,
            // so listeners see 24 first.
            OnNewGame();
            OnEvent(24);
        }
        else
        {
            if (eventID == 0)
            {
                Abandonning();
            }
            else
            {
                if (eventID == 3)
                {
                    Calling();
                }
                else
                {
                    if (eventID == 1)
                    {
                        Accusing();
                    }
                    else
                    {
                        if (eventID == 2)
                        {
                            AccusationValidated();
                        }
                        else
                        {
                            if (eventID == 7)
                            {
                                Confronting();
                            }
                            else
                            {
                                if (eventID == 20)
                                {
                                    CareerProgression();
                                }
                                else
                                {
                                    if (eventID == 12)
                                    {
                                        FreeRoaming();
                                    }
                                    else
                                    {
                                        if (eventID == 15)
                                        {
                                            Gossiping();
                                        }
                                        else
                                        {
                                            if (eventID == 16)
                                            {
                                                IntroductionFinished();
                                            }
                                            else
                                            {
                                                if (eventID == 9)
                                                {
                                                    OnEnterRoom();
                                                }
                                                else
                                                {
                                                    if (eventID == 22)
                                                    {
                                                        OnSearchedItem(param1);
                                                    }
                                                    else
                                                    {
                                                        if (eventID == 23)
                                                        {
                                                            Searching();
                                                        }
                                                        else
                                                        {
                                                            if (eventID == 29)
                                                            {
                                                                Talking();
                                                            }
                                                            else
                                                            {
                                                                if (eventID == 30)
                                                                {
                                                                    Travelling();
                                                                }
                                                                else
                                                                {
                                                                    if (eventID == 31)
                                                                    {
                                                                        // The target room comes from param2 of event 31, not
                                                                        // from param1.
                                                                        TravelTo(param2);
                                                                    }

                                                                }

                                                            }

                                                        }

                                                    }

                                                }

                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

        }

        for (int i = 0; i < (mListeners.length); ++i)
        {
            mListeners[i].OnEvent(eventID, param1, param2);
        }
    }

    /**
     * The intro clue is always unlocked; the confront clue only outside tutorial mode, which means
     * when Initialize got no TutorialSteps.
     */
    private void UnlockSuspectClues(int id)
    {
        mScenario.GetSuspect(id).UnlockIntroClue();

        if (!(IsTutorial()))
        {
            mScenario.GetSuspect(id).UnlockConfrontClue();
        }
    }

    /**
     * Components with their own OnDelete are told to release first and then nulled; the clock,
     * statistics listener, accusations and tutorial steps are only dropped. The null checks let a
     * later call, such as OnQuit after OnDelete, pass without touching the released parts.
     */
    public final void OnDelete()
    {
        if (mScenario != null)
        {
            mScenario.OnDelete();
            mScenario = null;
        }

        if (mClock != null)
        {
            mClock = null;
        }

        if (mSuspectVisibility != null)
        {
            mSuspectVisibility.OnDelete();
            mSuspectVisibility = null;
        }

        if (mWeaponVisibility != null)
        {
            mWeaponVisibility.OnDelete();
            mWeaponVisibility = null;
        }

        if (mRoomVisibility != null)
        {
            mRoomVisibility.OnDelete();
            mRoomVisibility = null;
        }

        if (mClueInfo != null)
        {
            mClueInfo.OnDelete();
            mClueInfo = null;
        }

        if (mMementoState != null)
        {
            mMementoState.OnDelete();
            mMementoState = null;
        }

        if (mNotifyMediator != null)
        {
            mNotifyMediator.OnDelete();
            mNotifyMediator = null;
        }

        if (mStatisticsListener != null)
        {
            mStatisticsListener = null;
        }

        mListeners = null;

        if (mAccusations != null)
        {
            mAccusations = null;
        }

        if (mTutorialSteps != null)
        {
            mTutorialSteps = null;
        }

    }

    /**
     * Cheat 14 unlocks every clue and cheat 16 marks every room visited; every cheat number,
     * handled here or not, then goes to the clock. Nothing happens while mScenario is null.
     */
    public final void OnCheat(int cheat)
    {
        if (mScenario != null)
        {
            if (cheat == 14)
            {
                UnlockAllClues();
            }
            else
            {
                if (cheat == 16)
                {
                    SetRoomsVisited(true);
                }

            }

            mClock.OnCheat(cheat);
        }

    }

    public final void OnQuit()
    {
        OnDelete();
    }

    private void SetRoomsVisited(boolean visited)
    {
        SA_Array_CO_Room rooms = mScenario.mRooms;

        for (int i = 0; i < (rooms.Size()); ++i)
        {
            CO_Room room = rooms.Get(i);

            room.mVisited = visited;
        }

    }

    /**
     * Receives the roomID given to TravelTo and passes it to the scenario unchanged.
     */
    private void SetCurrentRoom(int index)
    {
        mScenario.SetInspectorRoom(index);
    }

    /**
     * Builds every component around the given scenario. Passing a non-null tutorialSteps turns on
     * tutorial mode, which registers it as mediator key 1, holds back confront clues and adds a
     * block to Read and Write.
     */
    public final void Initialize(Scenario scenario, TutorialSteps tutorialSteps)
    {
        mScenario = scenario;
        mClock = new CO_Clock(mScenario.mTime);
        mSuspectVisibility = new SuspectVisibility();
        mWeaponVisibility = new WeaponVisibility();
        mRoomVisibility = new RoomVisibility();
        mClueInfo = new ClueInfo();
        // InitClues uses both mScenario and mClueInfo, so it has to come after both assignments.
        InitClues();
        mMementoState = new ClueMementoState();
        mNotifyMediator = new NotificationMediator();
        // Mediator keys 2, 0 and 1 go to the clock, the memento state, and either the tutorial
        // steps or the app settings' game tip state.
        mNotifyMediator.Add(2, mClock);
        mNotifyMediator.Add(0, mMementoState);
        mTutorialSteps = tutorialSteps;

        if (mTutorialSteps != null)
        {
            mNotifyMediator.Add(1, mTutorialSteps);
        }
        else
        {
            mNotifyMediator.Add(1, GameApp.Get().GetSettings().mGameTipState);
        }

        // The null fill is overwritten at once by the two assignments below, which set the fixed
        // listener order.
        mListeners = new I_Listener[2];
        for (int i = 0; i < (mListeners.length); ++i)
        {
            mListeners[i] = null;
        }
        mListeners[0] = mNotifyMediator;
        mStatisticsListener = new StatisticsListener();

        mListeners[1] = mStatisticsListener;
        mAccusations = new InspectorAccusation();
        mCurrentNoteIndex = NO_INDEX;
        mCurrentSuspicionIndex = NO_INDEX;
        mCurrentRoomIndex = NO_INDEX;
    }

    private void InitClues()
    {
        // A Clues set for id 7 always comes first, then one set per room whose suspect id is not
        // 6, in room order.
        Clues defaultClues = new Clues(7);
        mClueInfo.AddClues(defaultClues);
        SA_Array_CO_Room rooms = mScenario.mRooms;

        for (int i = 0; i < (rooms.Size()); ++i)
        {
            if (rooms.Get(i).mSuspectId == 6)
            {
                continue;
            }

            Clues suspectClues = new Clues(rooms.Get(i).mSuspectId);
            mClueInfo.AddClues(suspectClues);
        }

    }

    /**
     * Has to mirror Write exactly: same components in the same order. The tutorial block is read
     * only when the current mode is tutorial, and the stream holds no flag for it, so the mode
     * must match the one at save time.
     */
    public final void Read(FileSegmentStream stream)
    {
        mScenario.Read(stream);
        // The state and the three indexes are stored as single bytes, right after the scenario and
        // before the clock.
        mState = stream.ReadByte();
        mCurrentNoteIndex = stream.ReadByte();
        mCurrentSuspicionIndex = stream.ReadByte();
        mCurrentRoomIndex = stream.ReadByte();
        mClock.Read(stream);
        mSuspectVisibility.Read(stream);
        mWeaponVisibility.Read(stream);
        mRoomVisibility.Read(stream);
        mClueInfo.Read(stream);
        mMementoState.Read(stream);
        mNotifyMediator.Read(stream);
        mAccusations.Read(stream);

        if (IsTutorial())
        {
            mTutorialSteps.Read(stream);
        }

    }

    public final void Write(FileSegmentStream stream)
    {
        mScenario.Write(stream);
        stream.WriteByte((byte)mState);
        stream.WriteByte(mCurrentNoteIndex);
        stream.WriteByte(mCurrentSuspicionIndex);
        stream.WriteByte(mCurrentRoomIndex);
        mClock.Write(stream);
        mSuspectVisibility.Write(stream);
        mWeaponVisibility.Write(stream);
        mRoomVisibility.Write(stream);
        mClueInfo.Write(stream);
        mMementoState.Write(stream);
        mNotifyMediator.Write(stream);
        mAccusations.Write(stream);

        if (IsTutorial())
        {
            mTutorialSteps.Write(stream);
        }

    }

    /**
     * Only clock phase 1 counts as overtime.
     */
    public final boolean IsInOverTime()
    {
        if (mClock.mClockPhase == 1)
        {
            return true;
        }

        return false;
    }

    /**
     * Only phase 2 means no time is left; every other phase answers true.
     */
    public final boolean HasMoreTime()
    {
        if (mClock.mClockPhase != 2)
        {
            return true;
        }

        return false;
    }

    /**
     * Phases 0 and 3 count as within time; GetOutcome uses this to split a fully correct
     * accusation into outcome 6 or 5.
     */
    public final boolean IsWithinTime()
    {
        if (mClock.mClockPhase != 0 && mClock.mClockPhase != 3)
        {
            return false;
        }

        return true;
    }

    /**
     * Scores the stored accusation against the murder room: 6 when all three are right within
     * time, 5 when all are right otherwise, 3 for room and suspect, 2 for room and weapon, 4 for
     * suspect and weapon, 1 for any one alone, 0 for none. Example: right suspect and weapon with
     * a wrong room gives 4.
     */
    public final int GetOutcome()
    {
        boolean correctRoom = IsCorrectRoom();
        boolean correctSuspect = IsCorrectSuspect();
        boolean correctWeapon = IsCorrectWeapon();
        int outcome = 0;

        if (correctRoom && correctSuspect && correctWeapon)
        {
            if (IsWithinTime())
            {
                outcome = 6;
            }
            else
            {
                outcome = 5;
            }
        }
        else if (correctRoom && correctSuspect)
        {
            outcome = 3;
        }
        else if (correctRoom && correctWeapon)
        {
            outcome = 2;
        }
        else if (correctSuspect && correctWeapon)
        {
            outcome = 4;
        }
        else if (correctRoom || correctSuspect || correctWeapon)
        {
            outcome = 1;
        }

        return outcome;
    }

    /**
     * Changes the inspector annotation object in place; the final assignment stores the same
     * object back into the room.
     */
    public final void ModifyAnnotationsRoom(int roomID, int suspectId, int weaponId)
    {
        CO_Room room = mScenario.GetRoom(roomID);
        CO_Annotation inspectorAnnotation = room.mInspectorAnnotation;

        inspectorAnnotation.mSuspectId = suspectId;
        inspectorAnnotation.mWeaponId = weaponId;
        room.mInspectorAnnotation = inspectorAnnotation;
    }

    /**
     * False only when every clue item in every room is searched and every placed suspect, except
     * id 6, is both confronted and talked to.
     */
    public final boolean HasMoreClues()
    {
        if (IsAllItemClueFound() && IsAllSuspectsConfronted() && IsAllSuspectsTalked())
        {
            return false;
        }

        return true;
    }

    /**
     * CanTalk and CanConfront are opposites when a suspect is present: speech state 2 allows
     * confronting, any other state allows talking. With no suspect in the current room, neither is
     * allowed.
     */
    public final boolean CanTalk()
    {
    	Suspect suspect = mScenario.GetSuspect();
        if (suspect == null)
        {
            return false;
        }

        if (suspect.GetSpeechState() != 2)
        {
            return true;
        }

        return false;
    }

    public final boolean CanConfront()
    {
    	Suspect suspect = mScenario.GetSuspect();
        if (suspect == null)
        {
            return false;
        }

        if (suspect.GetSpeechState() == 2)
        {
            return true;
        }

        return false;
    }

    /**
     * Unlike CanConfront, there is no null check, so the id must name an existing suspect.
     */
    private boolean CanConfrontSuspect(int id)
    {
        if (mScenario.GetSuspect(id).GetSpeechState() == 2)
        {
            return true;
        }

        return false;
    }

    /**
     * This room-based check asks whether the suspect has more speech rather than testing the
     * speech state; a room with suspect id 6 answers false.
     */
    public final boolean CanTalk(int roomID)
    {
        int suspectId = mScenario.GetRoom(roomID).mSuspectId;

        if (suspectId != 6)
        {
            return (mScenario.GetSuspect(suspectId).HasMoreSpeech());
        }

        return false;
    }

    public final boolean IsCorrectRoom()
    {
        return IsCorrectRoom(mAccusations.GetRoomId());
    }

    public final boolean IsCorrectSuspect()
    {
        return IsCorrectSuspect(mAccusations.GetSuspectId());
    }

    public final boolean IsCorrectWeapon()
    {
        return IsCorrectWeapon(mAccusations.GetWeaponId());
    }

    /**
     * All correctness checks compare against the scenario's murder room: its id for the room, and
     * its murder annotation for the suspect and weapon.
     */
    public final boolean IsCorrectRoom(int accuseRoomId)
    {
        if (mScenario.GetMurderRoom().mRoomId == accuseRoomId)
        {
            return true;
        }

        return false;
    }

    public final boolean IsCorrectSuspect(int accuseSuspectId)
    {
        if (mScenario.GetMurderRoom().mMurderAnnotation.mSuspectId == accuseSuspectId)
        {
            return true;
        }

        return false;
    }

    public final boolean IsCorrectWeapon(int accuseWeaponId)
    {
        if (mScenario.GetMurderRoom().mMurderAnnotation.mWeaponId == accuseWeaponId)
        {
            return true;
        }

        return false;
    }

    /**
     * True only when every room passes the per-room test; an empty room list also gives true.
     */
    private boolean IsAllItemClueFound()
    {
        SA_Array_CO_Room rooms = mScenario.mRooms;

        for (int i = 0; i < (rooms.Size()); ++i)
        {
            CO_Room room = rooms.Get(i);

            if (!(IsAllItemClueFound(room.mRoomId)))
            {
                return false;
            }

        }

        return true;
    }

    /**
     * A room is finished when none of its clue items is unsearched; items that are not clues and
     * rooms with no items count as finished.
     */
    private boolean IsAllItemClueFound(int roomID)
    {
        SA_Array_CO_Item items = mScenario.GetRoom(roomID).mItems;

        for (int i = 0; i < (items.Size()); ++i)
        {
            CO_Item item = items.Get(i);

            if (!(item.mSearched) && (item.mClueItem))
            {
                return false;
            }

        }

        return true;
    }

    /**
     * As in GetStringItemRoom, only the upper bound is checked; an index past the item count gives
     * false.
     */
    public final boolean IsItemInSelectedRoomSearched(int indexRoom, int indexItem)
    {
        boolean searched = false;
        CO_Room room = mScenario.GetRoom(indexRoom);
        SA_Array_CO_Item items = room.mItems;

        if (items.Size() > indexItem)
        {
            searched = items.Get(indexItem).mSearched;
        }

        return searched;
    }

    /**
     * The story text is looked up by the scenario's back story id through ClueUtils.
     */
    public final FlString GetStringStory()
    {
        int backStoryId = mScenario.mBackStoryID;

        return (ClueUtils.GetScenarioString(backStoryId));
    }

    /**
     * Tutorial mode depends only on whether Initialize was given TutorialSteps and whether
     * OnDelete has cleared them since.
     */
    public final boolean IsTutorial()
    {
        if (mTutorialSteps != null)
        {
            return true;
        }

        return false;
    }

    /**
     * Same unlocking as cheat 14, but nothing is passed to the clock.
     */
    public final void UnlockTutorialClues()
    {
        UnlockAllClues();
    }
}
