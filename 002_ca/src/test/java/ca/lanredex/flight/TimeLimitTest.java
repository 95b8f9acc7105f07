package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ca.lanredex.headless.Phone;

/** The time limit and its extension, the in-case cheats, and the rules of the outcome and the tiers. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TimeLimitTest {
    static Phone p;

    @BeforeAll
    static void start() {
        p = Clue.start();
        Clue.boot(p);
        CaseTest.p = p;
        GameApp.Get().GetSettings().mStarReward.SetStars(0, 3);
        GameApp.Get().GetSettings().mProgress.Unlock(1);
        p.press(Clue.KEY_5);
        Clue.await(p, ScenarioSelectMenu.class, 29);
        Clue.tapItem(p, 2);
    }

    /** 9-8-7-6, then the cheat's code and its parameter digits. */
    static void cheat(String code) throws InterruptedException {
        for (char c : ("9876" + code).toCharArray()) {
            p.press(c);
            Thread.sleep(150);
        }
    }

    /** Kills the time (4545), then a search (wheel 2) or a talk (4): the time is up once its dialogs are closed. */
    static void timeUp(int action, String state) throws InterruptedException {
        CaseTest.awaitState("RTA_FreeRoamingState");
        cheat("4545");
        assertTrue(p.waitFor(() -> CaseTest.context().GetCurrentTime() == 0, 3000));
        CaseTest.wheel(action);
        CaseTest.awaitState(state);
        p.press(Phone.SOFT_LEFT);
    }

    static boolean noted(int stringId) {
        SA_Array_Clues all = CaseTest.context().mClueInfo.mClues;
        for (int i = 0; i < all.Size(); i++) {
            Clues clues = all.Get(i);
            for (int j = 0; j < clues.mSize; j++) {
                if (clues.mData[j] == stringId) return true;
            }
        }
        return false;
    }

    @Test
    @Order(1)
    void allCluesRevealedMapAndUnlockedLevelsTypedOnTheIntroduction() throws InterruptedException {
        // typed over the case's introduction: in the case screen the key-up of 1 or 3, which
        // the cheat input lets through, opens a tool screen
        Clue.await(p, IntroductionScene.class, 32);
        ScenarioContext context = CaseTest.context();
        Scenario scenario = context.mScenario;
        // 1134: every clue item and every suspect's statement in the case file
        cheat("1134");
        assertTrue(p.waitFor(() -> noted(scenario.mSuspects.Get(0).mSuspect.GetStringId(3)), 3000));
        for (int r = 0; r < 8; r++) {
            CO_Room room = scenario.GetRoom(r);
            for (int i = 0; i < room.mItems.Size(); i++) {
                assertTrue(!room.mItems.Get(i).mClueItem || noted(room.mItems.Get(i).mStringId));
            }
            if (room.mSuspectId != 6) assertTrue(noted(scenario.GetSuspect(room.mSuspectId).mSuspect.GetStringId(3)));
        }
        // 3434: every room visited
        cheat("3434");
        assertTrue(p.waitFor(() -> {
            for (int r = 0; r < 8; r++) if (!scenario.GetRoom(r).mVisited) return false;
            return true;
        }, 3000));
        // 5500 08: four stars for cases 0-7 and the tiers up to case 8's
        cheat("550008");
        ScenarioProgress progress = GameApp.Get().GetSettings().mProgress;
        assertTrue(p.waitFor(() -> progress.GetStatus(10) == 0, 3000));
        assertEquals(1, progress.GetStatus(11));
        assertEquals(32, GameApp.Get().GetSettings().mStarReward.GetTotalStars());
        p.press(Phone.SOFT_LEFT);
        CaseTest.awaitState("RTA_FreeRoamingState");
    }

    @Test
    @Order(2)
    void theExtensionRunsOutToThePublishScreenWhichResumeKeeps() throws InterruptedException {
        timeUp(2, "RTA_SearchingState");
        CaseTest.awaitState("RTA_FreeRoamingState");
        assertTrue(CaseTest.context().IsInOverTime());
        timeUp(4, "RTA_TalkingState");
        // the time-up dialog, then the publish screen with no time left
        for (int i = 0; i < 20 && !p.waitFor(() -> Clue.top() instanceof PublishScene, 800); i++) {
            if (Clue.top() instanceof RTActionScene && ((RTActionScene) Clue.top()).mDialogBox.mIsActive) p.press(Phone.SOFT_LEFT);
        }
        PublishScene publish = Clue.await(p, PublishScene.class, 34);
        assertFalse(CaseTest.context().HasMoreTime());
        assertFalse(CaseTest.context().IsWithinTime());
        // the pause menu's Resume asks GetNextScene, which gives the publish screen again
        CaseTest.closeDialog(publish);
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, PauseMenu.class, 20);
        p.press(Clue.KEY_4);
        Clue.await(p, PublishScene.class, 34);
    }

    @Test
    @Order(3)
    void unlimitedTimeGivesTheCaseBackWhereTheTimeNoLongerRunsOut() throws InterruptedException {
        PublishScene publish = Clue.await(p, PublishScene.class, 34);
        CaseTest.closeDialog(publish);
        ScenarioContext context = CaseTest.context();
        // 4456: the clock stops for good, so Resume asks GetNextScene for the case again
        cheat("4456");
        assertTrue(p.waitFor(context::HasMoreTime, 3000));
        // the phase alone gives the case back; time put on the clock lets timeUp see its 4545 land
        context.mClock.mCurrentTime = CaseTest.CASE_EXTENSION;
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, PauseMenu.class, 20);
        p.press(Clue.KEY_4);
        timeUp(4, "RTA_TalkingState");
        CaseTest.awaitState("RTA_FreeRoamingState");
        assertTrue(context.IsWithinTime());
    }

    @Test
    @Order(4)
    void outcomeStarsAndTierRules() {
        ScenarioContext context = CaseTest.context();
        CO_Room murder = context.mScenario.GetMurderRoom();
        int s = murder.mMurderAnnotation.mSuspectId, w = murder.mMurderAnnotation.mWeaponId, r = murder.mRoomId;
        int s2 = (s + 1) % 6, w2 = (w + 1) % 9, r2 = (r + 1) % 8;
        // suspect, room, weapon, clock phase, then the outcome and its stars
        int[][] rows = {
                { s, r, w, 0, 6, 4 }, { s, r, w, 3, 6, 4 }, { s, r, w, 1, 5, 3 }, { s, r, w, 2, 5, 3 },
                { s, r, w2, 0, 3, 2 }, { s2, r, w, 0, 2, 2 }, { s, r2, w, 0, 4, 2 },
                { s, r2, w2, 0, 1, 1 }, { s2, r2, w2, 0, 0, 0 } };
        for (int[] row : rows) {
            context.SetAccusations(row[2], row[1], row[0]);
            context.mClock.mClockPhase = row[3];
            assertEquals(row[4], context.GetOutcome());
            assertEquals(row[5], ClueUtils.GetStarsFromOutcome(row[4]));
        }
        // a tier opens only when the stars reach its number: 32 of the 38 tier 4 needs
        ScenarioMediator mediator = GameApp.Get().GetScenarioProcess().mMediator;
        ScenarioProgress progress = GameApp.Get().GetSettings().mProgress;
        assertEquals(4, progress.GetNextTier());
        assertEquals(-1, mediator.UpdateStars(4));
        assertEquals(1, progress.GetStatus(11));
        // a replay with fewer stars keeps the case's best
        mediator.SetCurrentElement(0);
        assertEquals(-1, mediator.UpdateStars(1));
        assertEquals(4, GameApp.Get().GetSettings().mStarReward.GetStars(0));
    }
}
