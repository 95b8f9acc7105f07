package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ca.lanredex.headless.Phone;

/** Call, Accuse: the publish screen, its choice, the validation and the progression. */
class AccuseTest {
    @Test
    void accuseValidateAndProgressToTheNextTier() {
        Phone p = Clue.start();
        Clue.boot(p);
        CaseTest.p = p;
        // a player with the first tier open and 14 of the 16 stars the next tier needs
        ScenarioStarReward reward = GameApp.Get().GetSettings().mStarReward;
        ScenarioProgress progress = GameApp.Get().GetSettings().mProgress;
        for (int c : new int[] { 0, 1, 3, 4 }) reward.SetStars(c, 3);
        reward.SetStars(5, 2);
        progress.Unlock(1);
        assertEquals(2, progress.GetNextTier());
        p.press(Clue.KEY_5);
        Clue.await(p, ScenarioSelectMenu.class, 29);
        Clue.tapItem(p, 2);
        Clue.await(p, IntroductionScene.class, 32);
        p.press(Phone.SOFT_LEFT);
        CaseTest.awaitState("RTA_FreeRoamingState");
        // the player noted the culprit and the weapon in the room they stand in
        ScenarioContext context = CaseTest.context();
        CO_Room murder = context.mScenario.GetMurderRoom();
        int room = context.mScenario.mInspectorRoom;
        context.ModifyAnnotationsRoom(room, murder.mMurderAnnotation.mSuspectId, murder.mMurderAnnotation.mWeaponId);
        CaseTest.wheel(6);
        CaseTest.awaitState("RTA_CallState");
        p.press(Phone.SOFT_LEFT);
        PublishScene publish = Clue.await(p, PublishScene.class, 34);
        CaseTest.closeDialog(publish);
        // lock the room, then publish what is noted there
        p.press(Phone.SOFT_LEFT);
        assertTrue(p.waitFor(() -> publish.mMap.mRoomLocked, 3000));
        p.press(Phone.SOFT_LEFT);
        assertTrue(p.waitFor(() -> publish.mDialogBox.mIsActive, 3000));
        p.press(Phone.SOFT_LEFT);
        ValidationScene validation = Clue.await(p, ValidationScene.class, 38);
        assertEquals(murder.mMurderAnnotation.mSuspectId, context.mAccusations.GetSuspectId());
        assertTrue(p.waitFor(() -> validation.mState >= 4, 30000));
        // a star for each part named right; the tag of each says right or wrong
        boolean[] right = { context.IsCorrectSuspect(), context.IsCorrectRoom(), context.IsCorrectWeapon(), context.GetOutcome() == 6 };
        int won = 0;
        for (int i = 0; i < 4; i++) {
            if (right[i]) won++;
            assertEquals(right[i] ? "Right" : "Wrong", Clue.caption((Text) validation.mResultViewport[i].GetChild(3)));
        }
        assertTrue(right[0] && right[2]);
        assertEquals(won, validation.mCurrentStar);
        ProgressionScene progression = Clue.await(p, ProgressionScene.class, 33);
        int stars = ClueUtils.GetStarsFromOutcome(context.GetOutcome());
        for (int i = 0; i < 5 && Clue.top() == progression; i++) {
            p.press(Phone.SOFT_LEFT);
            p.waitFor(() -> false, 800);
        }
        Clue.await(p, ScenarioSelectMenu.class, 29);
        // the case's stars are added and the next tier is open
        assertTrue(stars >= 2);
        assertEquals(stars, reward.GetStars(2));
        assertEquals(3, progress.GetNextTier());
    }
}
