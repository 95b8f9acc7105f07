/*
 * Plays cases on one headless phone across twelve tests that run by their Order values, each
 * starting on the screen the one before left. The fields searchedRoom, gossipGuest and
 * gossipSpeech carry facts from the play in test 4 to the checks in tests 6 and 7. Input goes
 * through awaitState, which polls the top scene until a named case state is ready and presses the
 * left soft key at dialogs on the way. It also goes through wheel and step, which open the action
 * wheel and tap an entry. Tests 7 and 8 restart the phone and replace p, and test 9 loads the
 * generated cases straight through ScenarioLoader, without the screens.
 */
package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ca.lanredex.headless.Phone;

/** Play, the case list, the case screen and its actions, pause, and a case kept over a restart. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CaseTest {
    /**
     * Replaced by a fresh start in tests 7 and 8, and handed to AccuseTest in test 11 so that its
     * helpers press keys on this same phone.
     */
    static Phone p;

    @BeforeAll
    static void start() {
        p = Clue.start();
        Clue.boot(p);
    }

    static ScenarioContext context() {
        return GameApp.Get().GetScenarioContext();
    }

    /**
     * Each stays -1 until set: test 4 records the room it searched and the guest who gossiped, and
     * test 7 records the guest's gossip speech before the restart; tests 6 and 7 read them back.
     */
    static int searchedRoom = -1, gossipSpeech = -1, gossipGuest = -1;

    static RTActionScene caseScreen() {
        return Clue.await(p, RTActionScene.class, 35);
    }

    /**
     * Gives the simple class name of the case screen's current state, or an empty string while it
     * has none; the top scene must be an RTActionScene, since the cast throws otherwise.
     */
    static String state() {
        RTActionSceneState s = ((RTActionScene) Clue.top()).mRTActionSceneState;
        return s == null ? "" : s.getClass().getSimpleName();
    }

    /** Waits for the case screen in this state, ready for input, closing the dialogs that come. */
    /** Pause, Quit the case, yes: back to the main menu. */
    static void quitCase() {
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, PauseMenu.class, 20);
        p.press(Clue.KEY_7);
        Clue.await(p, PromptMenu.class, 26);
        p.press(Clue.KEY_4);
        Clue.await(p, MainMenu.class, 8);
    }

    /**
     * Polls every 100 ms for at most 15 s. A state counts as ready only when its screen is on top
     * with transition state 5 and its sub-state is 3. It returns the scene so callers can reach
     * its wheel and map.
     */
    static RTActionScene awaitState(String name) {
        // pressed starts at 0, so the first dialog seen is pressed at once.
        long end = System.currentTimeMillis() + 15000, pressed = 0;
        while (System.currentTimeMillis() < end) {
            BaseScene top = Clue.top();
            if (top instanceof RTActionScene && top.mTransitionState == 5) {
                RTActionScene scene = (RTActionScene) top;
                RTActionSceneState s = scene.mRTActionSceneState;
                if (s != null && s.mSubState == 3 && state().equals(name)) {
                    return scene;
                } else if (s != null && scene.mDialogBox.mIsActive && s.mSubState >= 2
                        && System.currentTimeMillis() - pressed > 600) {
                    // Reached when a dialog is up from sub-state 2 on; it is pressed at most once
                    // per 600 ms so one press can take effect before the next. With pressed at
                    // 1000, the polls at 1100 to 1600 press nothing and the one at 1700 presses
                    // again.
                    p.press(Phone.SOFT_LEFT);
                    pressed = System.currentTimeMillis();
                }
            }
            // A condition that is never true makes waitFor act as a 100 ms pause between polls.
            p.waitFor(() -> false, 100);
        }
        RTActionScene last = (RTActionScene) Clue.top();
        // The failure message names the state, sub-state and dialog flag seen last, which tells a
        // stuck dialog from a wrong state.
        throw new AssertionError("no " + name + ", state " + state() + " sub " + last.mRTActionSceneState.mSubState + " dialog " + last.mDialogBox.mIsActive);
    }

    static void tap(Component c) {
        // Taps the middle of the component in screen coordinates: left 100 and width 40 give x
        // 120.
        p.tap(c.GetAbsoluteLeft() + c.mRect_width / 2, c.GetAbsoluteTop() + c.mRect_height / 2);
    }

    /** Opens the action wheel and taps its choice: 2 search, 4 talk or confront, 6 travel, 8 call. */
    static void wheel(int entry) {
        // The wheel is opened only from free roaming, and the tap waits until the wheel is
        // visible; each entry is looked up in the wheel's package by its entry point and tapped at
        // its middle.
        RTActionScene scene = awaitState("RTA_FreeRoamingState");
        p.press(Phone.SOFT_LEFT);
        assertTrue(p.waitFor(() -> scene.mActionWheel.IsVisible(), 5000));
        tap(Selection.Cast(scene.mActionWheel.mPackage.mPackage.GetEntryPoint(entry)));
    }

    /**
     * With no case saved, Play goes straight to the first tutorial (mediator id 0), whose intro
     * dialog is closed with the left soft key before the case screen comes.
     */
    @Test
    @Order(1)
    void playWithNoCaseStartsTheTutorial() {
        p.press(Clue.KEY_4);
        IntroductionScene intro = Clue.await(p, IntroductionScene.class, 32);
        assertEquals(0, GameApp.Get().GetScenarioProcess().mMediator.mCurrentId);
        assertTrue(intro.mDialogBox.mIsActive);
        p.press(Phone.SOFT_LEFT);
        caseScreen();
        assertEquals(4, context().mState);
        assertEquals(0, context().mScenario.mInspectorRoom);
    }

    /**
     * The options screen opened from the pause menu lacks the commands -43 and -7, so their index
     * is -1. KEY_4 on the pause menu resumes the case, and quitting sets the scenario process
     * state back to 0.
     */
    @Test
    @Order(2)
    void pauseResumesOptionsAndQuitsTheCase() {
        awaitState("RTA_FreeRoamingState");
        p.press(Phone.SOFT_RIGHT);
        PauseMenu pause = Clue.await(p, PauseMenu.class, 20);
        p.press(Clue.KEY_5);
        OptionsMenu options = Clue.await(p, OptionsMenu.class, 18);
        assertEquals(-1, Utilities.GetSelectionIndexFromCommmand(options.mSelector, -43));
        assertEquals(-1, Utilities.GetSelectionIndexFromCommmand(options.mSelector, -7));
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, PauseMenu.class, 20);
        p.press(Clue.KEY_4);
        awaitState("RTA_FreeRoamingState");
        quitCase();
        assertEquals(0, GameApp.Get().GetScenarioProcess().mState);
    }

    @Test
    @Order(3)
    void caseListLockedNotificationCancelAndAnUnlockedCase() {
        // with no stars won the list is skipped for the tutorial
        p.press(Clue.KEY_5);
        Clue.await(p, IntroductionScene.class, 32);
        p.press(Phone.SOFT_LEFT);
        awaitState("RTA_FreeRoamingState");
        quitCase();
        // a player who won the tutorial's stars and the first tier
        GameApp.Get().GetSettings().mStarReward.SetStars(0, 3);
        GameApp.Get().GetSettings().mProgress.Unlock(1);
        p.press(Clue.KEY_5);
        ScenarioSelectMenu list = Clue.await(p, ScenarioSelectMenu.class, 29);
        // Item 5 opens a dialog over the list, closed by the left soft key while the list stays;
        // the right soft key then leaves the list for the main menu.
        Clue.tapItem(p, 5);
        assertTrue(p.waitFor(() -> list.mDialogBox.mIsActive, 3000));
        p.press(Phone.SOFT_LEFT);
        assertTrue(p.waitFor(() -> !list.mDialogBox.mIsActive, 3000));
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, MainMenu.class, 8);
        p.press(Clue.KEY_5);
        Clue.await(p, ScenarioSelectMenu.class, 29);
        Clue.tapItem(p, 2);
        Clue.await(p, IntroductionScene.class, 32);
        ScenarioMediator mediator = GameApp.Get().GetScenarioProcess().mMediator;
        assertEquals(2, mediator.mCurrentId);
        int variation = mediator.GetVariation();
        // Case 2 has three variations, 0 to 2, as in test 9's loop.
        assertTrue(variation >= 0 && variation < 3);
        p.press(Phone.SOFT_LEFT);
        caseScreen();
    }

    @Test
    @Order(4)
    void searchTalkGossipConfrontCallAndTravel() {
        int time = context().GetCurrentTime();
        wheel(2);
        RTActionScene scene = awaitState("RTA_SearchingState");
        int start = context().mScenario.mInspectorRoom;
        p.press(Phone.SOFT_LEFT);
        awaitState("RTA_FreeRoamingState");
        // Searching spends case time, so the clock must be lower than before; one of the room's
        // two items is marked searched.
        assertTrue(context().GetCurrentTime() < time);
        assertTrue(context().IsItemInSelectedRoomSearched(start, 0) || context().IsItemInSelectedRoomSearched(start, 1));
        wheel(4);
        awaitState("RTA_TalkingState");
        p.press(Phone.SOFT_LEFT);
        // a guest whose intro is over gossips, then one put to confront is confronted
        awaitState("RTA_FreeRoamingState");
        // The current guest's speech fields are set by hand so that the next talk takes the gossip
        // path, and later the confront path, without playing the speeches through.
        CO_Suspect guest = context().mScenario.GetSuspect().mSuspect;
        guest.mIntroSpeech = 2;
        guest.mSpeechState = 1;
        guest.mGossipSpeech = 2;
        wheel(4);
        awaitState("RTA_GossipState");
        p.press(Phone.SOFT_LEFT);
        awaitState("RTA_FreeRoamingState");
        assertTrue(guest.mGossipSpeech > 2);
        searchedRoom = start;
        gossipGuest = guest.mSuspectId;
        guest.mSpeechState = 2;
        guest.mConfrontSpeech = 2;
        wheel(4);
        awaitState("RTA_ConfrontState");
        // The context state is 2 while confronting; the right soft key leaves the confrontation,
        // as it leaves the call below.
        assertEquals(2, context().mState);
        p.press(Phone.SOFT_RIGHT);
        awaitState("RTA_FreeRoamingState");
        wheel(8);
        awaitState("RTA_CallState");
        p.press(Phone.SOFT_RIGHT);
        wheel(6);
        awaitState("RTA_TravellingState");
        // the room above or below: a neighbour, where an unvisited room may be entered
        int target = start < 4 ? start + 4 : start - 4;
        tap(scene.mMovementMap.mViewportRoom[target]);
        assertTrue(p.waitFor(() -> scene.mMovementMap.mCurrentSelectedRoom == target, 3000));
        // the map slides to the chosen room before the second tap sends the inspector there
        p.waitFor(() -> false, 800);
        tap(scene.mMovementMap.mViewportRoom[target]);
        assertTrue(p.waitFor(() -> context().mScenario.mInspectorRoom == target, 8000));
        awaitState("RTA_FreeRoamingState");
    }

    @Test
    @Order(5)
    void timeCheatThenTimeUpGivesTheExtension() throws InterruptedException {
        awaitState("RTA_FreeRoamingState");
        // 9876 opens the cheat input, 4545 kills the time limit, 4 its parameter
        for (char c : "987645454".toCharArray()) {
            p.press(c);
            Thread.sleep(150);
        }
        // Once the cheat sets the clock to 0, one more search ends the time: the case goes into
        // overtime and the clock stands at CASE_EXTENSION, 10.
        assertTrue(p.waitFor(() -> context().GetCurrentTime() == 0, 3000));
        wheel(2);
        awaitState("RTA_SearchingState");
        p.press(Phone.SOFT_LEFT);
        awaitState("RTA_FreeRoamingState");
        assertTrue(context().IsInOverTime());
        assertEquals(CASE_EXTENSION, context().GetCurrentTime());
    }

    /** The extension the generated cases give when their time first runs out. */
    static final int CASE_EXTENSION = 10;

    @Test
    @Order(6)
    void toolScreensSwapMarkAndReturn() {
        awaitState("RTA_FreeRoamingState");
        tap(tab(0));
        closeDialog(Clue.await(p, CrimeScene.class, 30));
        tap(tab(1));
        FileScene file = Clue.await(p, FileScene.class, 31);
        closeDialog(file);
        // what was said (the guest's statement) and found (the clues among the items searched in
        // the rooms of the two tests before: one at least, as the generator lays them out)
        List<String> said = new ArrayList<>(), found = new ArrayList<>();
        said.add(scenarioText(context().mScenario.GetSuspect(gossipGuest).mSuspect.GetStringId(3)));
        // These are the room searched in test 4 and the one the inspector travelled to; only items
        // both searched and marked as clues count.
        for (CO_Room room : new CO_Room[] { context().mScenario.GetRoom(searchedRoom), context().GetCurrentRoom() }) {
            for (int i = 0; i < room.mItems.Size(); i++) {
                CO_Item item = room.mItems.Get(i);
                if (item.mSearched && item.mClueItem) found.add(scenarioText(item.mStringId));
            }
        }
        assertFalse(found.isEmpty());
        // the pages: from the general one (the last) to the first by the left key, then one by a tap
        Selector pages = file.mHorizontalSelector;
        Set<String> listed = new HashSet<>();
        // The file opens on page 6. Each step waits for the selector to reach the page, waits 300
        // ms for its clue captions, collects them and moves left, so pages 6 to 0 are all read.
        for (int page = 6; page >= 0; page--) {
            int at = page;
            assertTrue(p.waitFor(() -> pages.mCurrentSelectionIndex == at, 3000));
            p.waitFor(() -> false, 300);
            for (Text t : file.mFileClues) listed.add(Clue.caption(t));
            if (page > 0) p.press(Phone.LEFT);
        }
        // Tapping a page's selection must also select it, here page 3.
        tap(pages.GetSelectionAt(3));
        assertTrue(p.waitFor(() -> pages.mCurrentSelectionIndex == 3, 3000));
        assertTrue(listed.containsAll(said) && listed.containsAll(found), listed + " lacks " + said + found);
        tap(tab(2));
        SuspicionsScene board = Clue.await(p, SuspicionsScene.class, 37);
        closeDialog(board);
        // The board's current row is read before the left soft key, which must flip its check
        // mark.
        Selection row = board.mVerticalSelector.GetSelectionAt(board.mVerticalSelector.mCurrentSelectionIndex);
        boolean marked = Utilities.IsSelectionChecked(row);
        p.press(Phone.SOFT_LEFT);
        assertTrue(p.waitFor(() -> Utilities.IsSelectionChecked(row) != marked, 3000));
        p.press(Phone.SOFT_RIGHT);
        awaitState("RTA_FreeRoamingState");
    }

    /** Closes the tip a tool screen may open first. */
    static void closeDialog(ClueBaseScene tool) {
        // Each of at most five rounds waits up to 600 ms for a tip, presses the left soft key and
        // waits up to 1 s for it to close. Two tips in a row take two rounds, and a third round
        // finds none and stops. No tip at all is allowed.
        for (int i = 0; i < 5 && p.waitFor(() -> tool.mDialogBox.mIsActive, 600); i++) {
            p.press(Phone.SOFT_LEFT);
            p.waitFor(() -> !tool.mDialogBox.mIsActive, 1000);
        }
    }

    /** Tab t (0 map, 1 file, 2 suspicions) of the screen on top. */
    static Component tab(int t) {
        // Child 1 of the nav tab's viewport holds the tab buttons, indexed by t; the top scene
        // must be a ClueBaseScene.
        return ((Viewport) ((ClueBaseScene) Clue.top()).mNavTab.mComponentViewport.GetChild(1)).GetChild(t);
    }

    /**
     * The facts are read from the paused case before Clue.start replaces the phone, and compared
     * after Continue.
     */
    @Test
    @Order(7)
    void aCaseLeftOpenIsOfferedAgainAfterARestart() {
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, PauseMenu.class, 20);
        gossipSpeech = context().mScenario.GetSuspect(gossipGuest).mSuspect.mGossipSpeech;
        int id = GameApp.Get().GetScenarioProcess().mMediator.mCurrentId;
        int room = context().mScenario.mInspectorRoom, time = context().GetCurrentTime();
        p = Clue.start();
        // This start is expected to open on the sound prompt and, after it, the game splash.
        Clue.await(p, EnableSoundMenu.class, 5);
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, GameSplash.class, 3);
        p.tap(320, 240);
        Clue.await(p, MainMenu.class, 8);
        p.press(Clue.KEY_4);
        // With a case left open, Play first shows a prompt; KEY_4 on it continues the saved case.
        Clue.await(p, PromptMenu.class, 27);
        p.press(Clue.KEY_4);
        caseScreen();
        assertEquals(id, GameApp.Get().GetScenarioProcess().mMediator.mCurrentId);
        assertEquals(room, context().mScenario.mInspectorRoom);
        assertEquals(time, context().GetCurrentTime());
        // what was searched and said before is kept too
        assertTrue(context().IsItemInSelectedRoomSearched(searchedRoom, 0) || context().IsItemInSelectedRoomSearched(searchedRoom, 1));
        assertEquals(gossipSpeech, context().mScenario.GetSuspect(gossipGuest).mSuspect.mGossipSpeech);
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, PauseMenu.class, 20);
        // KEY_7 then KEY_5 backs out of the quit prompt to the pause menu, and KEY_4 resumes, so
        // the case stays open for test 8.
        p.press(Clue.KEY_7);
        Clue.await(p, PromptMenu.class, 26);
        p.press(Clue.KEY_5);
        Clue.await(p, PauseMenu.class, 20);
        p.press(Clue.KEY_4);
        caseScreen();
    }

    @Test
    @Order(8)
    void newInsteadOfContinueDropsTheSavedCase() {
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, PauseMenu.class, 20);
        p = Clue.start();
        Clue.await(p, EnableSoundMenu.class, 5);
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, GameSplash.class, 3);
        p.tap(320, 240);
        Clue.await(p, MainMenu.class, 8);
        p.press(Clue.KEY_4);
        Clue.await(p, PromptMenu.class, 27);
        // KEY_5 on the continue prompt starts anew. Since test 3 won stars, the case list comes
        // instead of the tutorial, and output segment 4 no longer holds valid data.
        p.press(Clue.KEY_5);
        // with stars won, a new game starts on the case list
        Clue.await(p, ScenarioSelectMenu.class, 29);
        assertEquals(1, GameApp.Get().GetScenarioProcess().mState);
        assertFalse(GameApp.Get().GetFileManager().GetOutputSegmentStream(4).mValidData);
    }

    /**
     * Reads a string of the running case by id; text below reads one from a string package the
     * caller holds, as test 9 needs for cases loaded outside play.
     */
    static String scenarioText(int id) {
        return StringUtils.CreateJavaString(ClueUtils.GetScenarioString(id));
    }

    static String text(MetaPackage strings, int id) {
        return StringUtils.CreateJavaString(FlString.Cast$50263e8f(strings.mPackage.GetEntryPoint(id)));
    }

    @Test
    @Order(9)
    void everyGeneratedCaseLoadsAndItsCluesNameTheSolution() {
        GameLibrary library = GameApp.Get().GetLibrary();
        // Immediate loading is switched on for the loops and the earlier mode is restored in
        // finally, even when an assertion fails.
        boolean mode = library.SetImmediateLoadModeEnabled(true);
        try {
            for (int c = 0; c < 12; c++) {
                // Cases 0 and 1 have one variation and cases 2 to 11 three, so 32 cases are loaded
                // in all.
                for (int v = 0; v < (c < 2 ? 1 : 3); v++) {
                    ScenarioLoader loader = new ScenarioLoader(c, v);
                    loader.Load();
                    MetaPackage strings = GameLibrary.GetPackage(ScenarioUtils.GetStringPackageId(c, v));
                    assertTrue(loader.IsLoaded() && strings.IsLoaded());
                    Scenario scenario = loader.GetScenario();
                    assertEquals(8, scenario.mRooms.Size());
                    assertEquals(6, scenario.mSuspects.Size());
                    assertTrue(scenario.GetInspectorRoom().mVisited);
                    for (int r = 0; r < 8; r++) {
                        CO_Room room = scenario.GetRoom(r);
                        assertEquals(2, room.mItems.Size());
                        // Every room must have a path from the spawn room, a distance of at least
                        // 0.
                        assertTrue(scenario.mMansion.DistanceShortestPath(scenario.mMansion.mIdSpawnRoom, r) >= 0);
                    }
                    CO_Room murder = scenario.GetMurderRoom();
                    // The murder room's first item must name the weapon in lower case, and at
                    // least five of the six statements (string id 3) must name both the culprit
                    // and the room.
                    String weapon = StringUtils.CreateJavaString(ClueUtils.GetStringForWeapon(murder.mMurderAnnotation.mWeaponId)).toLowerCase();
                    String culprit = StringUtils.CreateJavaString(ClueUtils.GetStringForSuspect(murder.mMurderAnnotation.mSuspectId));
                    String place = StringUtils.CreateJavaString(ClueUtils.GetStringForRoom(murder.mRoomId));
                    assertTrue(text(strings, murder.mItems.Get(0).mStringId).contains(weapon), c + "/" + v);
                    int witnesses = 0;
                    for (int i = 0; i < 6; i++) {
                        String seen = text(strings, scenario.mSuspects.Get(i).mSuspect.GetStringId(3));
                        if (seen.contains(culprit) && seen.contains(place)) witnesses++;
                    }
                    assertTrue(witnesses >= 5, c + "/" + v);
                    // Each case's strings and loader are released before the next is loaded.
                    GameLibrary.ReleasePackage(strings);
                    loader.Unload();
                }
            }
        } finally {
            library.SetImmediateLoadModeEnabled(mode);
        }
    }

    @Test
    @Order(10)
    void eachArrowOpensTheActionDrawnOnItsSide() {
        // Starts from the case list test 8 ended on.
        Clue.await(p, ScenarioSelectMenu.class, 29);
        Clue.tapItem(p, 2);
        Clue.await(p, IntroductionScene.class, 32);
        p.press(Phone.SOFT_LEFT);
        // the arrow, the side it points to (x, y) and the state of the action it opens
        int[][] sides = { { Phone.UP, 0, -1 }, { Phone.RIGHT, 1, 0 }, { Phone.DOWN, 0, 1 }, { Phone.LEFT, -1, 0 } };
        for (int[] side : sides) {
            RTActionScene scene = awaitState("RTA_FreeRoamingState");
            p.press(Phone.SOFT_LEFT);
            assertTrue(p.waitFor(() -> scene.mActionWheel.IsVisible(), 5000));
            Viewport wheel = scene.mActionWheel.mComponentViewport;
            // The wheel's middle is taken before the arrow is pressed.
            int cx = wheel.GetAbsoluteLeft() + wheel.mRect_width / 2, cy = wheel.GetAbsoluteTop() + wheel.mRect_height / 2;
            p.press(side[0]);
            assertTrue(p.waitFor(() -> !state().equals("RTA_FreeRoamingState"), 5000));
            String opened = state();
            // the entry drawn on that side: its middle lies past the wheel's middle that way
            Selection drawn = null;
            for (int e = 2; e <= 8; e += 2) {
                Selection s = Selection.Cast(scene.mActionWheel.mPackage.mPackage.GetEntryPoint(e));
                int dx = s.GetAbsoluteLeft() + s.mRect_width / 2 - cx, dy = s.GetAbsoluteTop() + s.mRect_height / 2 - cy;
                // An entry is drawn on the arrow's side when its offset that way beats its offset
                // across: for RIGHT (1, 0), dx 30 and dy 5 give 30 > 5.
                if (dx * side[1] > Math.abs(dy) || dy * side[2] > Math.abs(dx)) drawn = s;
            }
            // commands 7 call, 8 travel, 9 talk, 10 search
            String[] states = { "RTA_CallState", "RTA_TravellingState", "RTA_TalkingState", "RTA_SearchingState" };
            // Command minus 7 indexes the states: talk, command 9, gives index 2.
            assertEquals(states[drawn.mCommand - 7], opened);
            awaitState(opened);
            // Talking needs no right soft key; the next awaitState closes its dialogs with the
            // left one.
            if (!opened.equals("RTA_TalkingState")) p.press(Phone.SOFT_RIGHT);
        }
        awaitState("RTA_FreeRoamingState");
        quitCase();
    }

    /** A tutorial's step: the wheel's only enabled choice is this entry; taps it. */
    static RTActionScene step(int entry, String state) {
        // Every one of entries 2, 4, 6 and 8 is checked, so a second enabled choice fails the step
        // as well as a disabled one.
        RTActionScene scene = awaitState("RTA_FreeRoamingState");
        p.press(Phone.SOFT_LEFT);
        assertTrue(p.waitFor(() -> scene.mActionWheel.IsVisible(), 5000));
        for (int e = 2; e <= 8; e += 2) {
            assertEquals(e == entry, Selection.Cast(scene.mActionWheel.mPackage.mPackage.GetEntryPoint(e)).mEnabled, "entry " + e);
        }
        tap(Selection.Cast(scene.mActionWheel.mPackage.mPackage.GetEntryPoint(entry)));
        awaitState(state);
        return scene;
    }

    @Test
    @Order(11)
    void playFollowsTheFirstTutorialToItsEnd() {
        // a player with no stars: Play loads the first tutorial
        GameApp.Get().GetSettings().mStarReward.mStars[0] = 0;
        // the case quit before is offered again: No starts anew
        p.press(Clue.KEY_4);
        Clue.await(p, PromptMenu.class, 27);
        p.press(Clue.KEY_5);
        Clue.await(p, IntroductionScene.class, 32);
        p.press(Phone.SOFT_LEFT);
        caseScreen();
        // talk, search the Hall, travel to the Library, talk, search it, call, accuse
        step(4, "RTA_TalkingState");
        step(2, "RTA_SearchingState");
        p.press(Phone.SOFT_LEFT);
        RTActionScene scene = step(6, "RTA_TravellingState");
        // Travel to room 1 takes two taps with an 800 ms slide between them, as in test 4.
        tap(scene.mMovementMap.mViewportRoom[1]);
        assertTrue(p.waitFor(() -> scene.mMovementMap.mCurrentSelectedRoom == 1, 3000));
        p.waitFor(() -> false, 800);
        tap(scene.mMovementMap.mViewportRoom[1]);
        assertTrue(p.waitFor(() -> context().mScenario.mInspectorRoom == 1, 8000));
        step(4, "RTA_TalkingState");
        step(2, "RTA_SearchingState");
        p.press(Phone.SOFT_LEFT);
        step(8, "RTA_CallState");
        p.press(Phone.SOFT_LEFT);
        PublishScene publish = Clue.await(p, PublishScene.class, 34);
        closeDialog(publish);
        // The left soft key locks the selected room on the publish screen, which must be the
        // murder room.
        p.press(Phone.SOFT_LEFT);
        assertTrue(p.waitFor(() -> publish.mMap.mRoomLocked, 3000));
        CO_Room murder = context().mScenario.GetMurderRoom();
        assertEquals(murder.mRoomId, publish.mMap.mCurrentSelectedRoom);
        GE_CrimeRoomContents box = publish.mMap.mCrimeRoomContents[publish.mMap.mCurrentSelectedRoom];
        // Input waits until the box is on selection 1 with its animation done and the editor
        // hidden.
        assertTrue(p.waitFor(() -> box.mItemSelection == 1 && box.IsAnimationFinished() && !publish.mEditor.mComponentViewport.mVisible, 5000));
        // AccuseTest's helpers act on its own phone field, so it is pointed at this one.
        AccuseTest.p = p;
        publishTutorial(box, murder, 0);
    }

    /**
     * The locked room's box on the publish screen: the murder's suspect and weapon chosen, then
     * published; a tutorial's right accusation goes to the case report, with no validation
     * screen, then to the case list with the tutorial's stars won.
     */
    static void publishTutorial(GE_CrimeRoomContents box, CO_Room murder, int tutorial) {
        // Each AccuseTest.press call names a key, the value to watch and its target. UP sets the
        // suspect, RIGHT moves to box selection 2 (the weapon), and UP sets the weapon.
        AccuseTest.press(Phone.UP, box::GetSuspect, murder.mMurderAnnotation.mSuspectId);
        AccuseTest.press(Phone.RIGHT, () -> box.mItemSelection, 2);
        AccuseTest.press(Phone.UP, box::GetWeapon, murder.mMurderAnnotation.mWeaponId);
        p.press(Phone.SOFT_LEFT);
        Clue.await(p, ProgressionScene.class, 33);
        AccuseTest.progress();
        Clue.await(p, ScenarioSelectMenu.class, 29);
        assertTrue(GameApp.Get().GetSettings().mStarReward.GetStars(tutorial) > 0);
    }

    /** On the crime map: the room chosen by the arrows, locked, its suspect or weapon box stepped to the note, saved. */
    static void note(CrimeScene map, int room, boolean weapon, int id) {
        // The arrow is chosen by comparing indices: from room 0 to room 2 it is RIGHT. After an
        // 800 ms slide the left soft key locks the room. Selection 1 is the suspect box and 2 the
        // weapon box, and a last left soft key saves and unlocks.
        AccuseTest.press(room > map.mMap.mCurrentSelectedRoom ? Phone.RIGHT : Phone.LEFT, () -> map.mMap.mCurrentSelectedRoom, room);
        p.waitFor(() -> false, 800);
        p.press(Phone.SOFT_LEFT);
        GE_CrimeRoomContents box = map.mMap.mCrimeRoomContents[room];
        assertTrue(p.waitFor(() -> map.mMap.mRoomLocked && box.IsAnimationFinished(), 5000));
        AccuseTest.press(weapon ? Phone.RIGHT : Phone.LEFT, () -> box.mItemSelection, weapon ? 2 : 1);
        AccuseTest.press(Phone.UP, weapon ? box::GetWeapon : box::GetSuspect, id);
        p.press(Phone.SOFT_LEFT);
        assertTrue(p.waitFor(() -> !map.mMap.mRoomLocked, 3000));
    }

    /** The tip of the tutorial's next step comes over the tool screen; closes it. */
    static void tip(ClueBaseScene tool) {
        // Unlike closeDialog, a tip must appear within 5 s.
        assertTrue(p.waitFor(() -> tool.mDialogBox.mIsActive, 5000));
        closeDialog(tool);
    }

    @Test
    @Order(12)
    void theSecondTutorialIsFollowedToItsEnd() {
        // Item 1 of the case list is the second tutorial; each tip shown after a note or mark must
        // be closed before the next input.
        Clue.await(p, ScenarioSelectMenu.class, 29);
        Clue.tapItem(p, 1);
        Clue.await(p, IntroductionScene.class, 32);
        p.press(Phone.SOFT_LEFT);
        awaitState("RTA_FreeRoamingState");
        // the map: Suspect 4 noted in the Kitchen; the board: the Scarf (weapon 6) marked; the
        // map: the Scarf, then Suspect 2, noted in the Library; the case file; call, accuse
        tap(tab(0));
        CrimeScene map = Clue.await(p, CrimeScene.class, 30);
        tip(map);
        note(map, 2, false, 3);
        tip(map);
        tap(tab(2));
        SuspicionsScene board = Clue.await(p, SuspicionsScene.class, 37);
        tip(board);
        Selector rows = board.mVerticalSelector;
        // The row is found by command 62 plus the weapon id, here 68, and DOWN steps to its index.
        AccuseTest.press(Phone.DOWN, () -> rows.mCurrentSelectionIndex, Utilities.GetSelectionIndexFromCommmand(rows, 62 + 6));
        p.press(Phone.SOFT_LEFT);
        tip(board);
        tap(tab(0));
        map = Clue.await(p, CrimeScene.class, 30);
        note(map, 1, true, 6);
        tip(map);
        note(map, 1, false, 1);
        tip(map);
        tap(tab(1));
        tip(Clue.await(p, FileScene.class, 31));
        // The right soft key leaves the case file for the case screen, where the call is made.
        p.press(Phone.SOFT_RIGHT);
        step(8, "RTA_CallState");
        p.press(Phone.SOFT_LEFT);
        PublishScene publish = Clue.await(p, PublishScene.class, 34);
        closeDialog(publish);
        // the room you stand in (the Hall) first; the arrows move to the murder room, the Kitchen
        assertEquals(context().mScenario.mInspectorRoom, publish.mMap.mCurrentSelectedRoom);
        CO_Room murder = context().mScenario.GetMurderRoom();
        p.waitFor(() -> false, 800);
        AccuseTest.press(Phone.RIGHT, () -> publish.mMap.mCurrentSelectedRoom, murder.mRoomId);
        p.waitFor(() -> false, 800);
        p.press(Phone.SOFT_LEFT);
        GE_CrimeRoomContents box = publish.mMap.mCrimeRoomContents[murder.mRoomId];
        assertTrue(p.waitFor(() -> publish.mMap.mRoomLocked && box.IsAnimationFinished() && !publish.mEditor.mComponentViewport.mVisible, 5000));
        // LEFT sets the box to selection 1, the suspect, which publishTutorial expects first.
        AccuseTest.press(Phone.LEFT, () -> box.mItemSelection, 1);
        publishTutorial(box, murder, 1);
    }
}
