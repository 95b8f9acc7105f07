package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.IntSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import ca.lanredex.headless.Phone;

/** Call, Accuse: the publish screen and its choice by keys, the validation, the progression, the save. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AccuseTest {
    static Phone p;
    static final List<Integer> vibrations = Collections.synchronizedList(new ArrayList<>());
    static volatile boolean watching = true;
    static final Set<Sound> played = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    /** Boots with sound on; records the vibrations that reach the device and the sounds set on the channel. */
    @BeforeAll
    static void start() {
        p = boot();
        Device device = DeviceFactory.getDevice();
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[] { Device.class }, (o, m, a) -> {
            if (m.getName().equals("vibrate")) vibrations.add((Integer) a[0]);
            return m.invoke(device, a);
        }));
        Thread watch = new Thread(() -> {
            while (watching) {
                try {
                    Sound s = GameApp.Get().GetMediaPlayer().mSoundPlayer.GetSound();
                    if (s != null) played.add(s);
                } catch (RuntimeException restarting) {
                }
                p.waitFor(() -> false, 5);
            }
        });
        watch.setDaemon(true);
        watch.start();
    }

    @AfterAll
    static void stop() {
        watching = false;
    }

    static Phone boot() {
        Phone phone = Clue.start();
        // the language is asked on the first start only
        phone.waitFor(() -> Clue.top() != null && Clue.top().mTransitionState == 5 && Clue.top().mId <= 6, 15000);
        if (Clue.top().mId == 6) phone.press(Phone.SOFT_LEFT);
        Clue.await(phone, EnableSoundMenu.class, 5);
        phone.press(Phone.SOFT_LEFT);
        Clue.await(phone, GameSplash.class, 3);
        phone.tap(320, 240);
        Clue.await(phone, MainMenu.class, 8);
        return phone;
    }

    static Sound sound(int id) {
        return GameApp.Get().GetMediaPlayer().mSoundResourcesHandler.GetSound(id);
    }

    /** Presses the key until the value is the one wanted. */
    static void press(int key, IntSupplier value, int want) {
        for (int i = 0; i < 12 && value.getAsInt() != want; i++) {
            int was = value.getAsInt();
            p.press(key);
            p.waitFor(() -> value.getAsInt() != was, 2000);
        }
        assertEquals(want, value.getAsInt());
    }

    /**
     * Opens case c from the case list, Call, Accuse; locks the room, steps the suspect by a tap on
     * its arrow, then to the culprit (up), to the weapon box (right)
     * and to the murder weapon or another one (up), publishes and confirms.
     */
    static ValidationScene accuse(int c, boolean rightWeapon) {
        CaseTest.p = p;
        p.press(Clue.KEY_5);
        Clue.await(p, ScenarioSelectMenu.class, 29);
        Clue.tapItem(p, c);
        Clue.await(p, IntroductionScene.class, 32);
        p.press(Phone.SOFT_LEFT);
        CaseTest.awaitState("RTA_FreeRoamingState");
        CaseTest.wheel(8);
        CaseTest.awaitState("RTA_CallState");
        p.press(Phone.SOFT_LEFT);
        PublishScene publish = Clue.await(p, PublishScene.class, 34);
        CaseTest.closeDialog(publish);
        p.press(Phone.SOFT_LEFT);
        assertTrue(p.waitFor(() -> publish.mMap.mRoomLocked, 3000));
        ScenarioContext context = CaseTest.context();
        CO_Room murder = context.mScenario.GetMurderRoom();
        int weapon = murder.mMurderAnnotation.mWeaponId;
        if (!rightWeapon) {
            for (weapon = (weapon + 1) % 9; !context.IsWeaponExist(weapon); weapon = (weapon + 1) % 9);
        }
        GE_CrimeRoomContents box = publish.mMap.mCrimeRoomContents[publish.mMap.mCurrentSelectedRoom];
        // once the note pad and the map have slid into place, a tap on the box's arrow (command 101)
        // steps its choice as up does
        assertTrue(p.waitFor(() -> box.mItemSelection == 1 && box.IsAnimationFinished() && !publish.mEditor.mComponentViewport.mVisible, 5000));
        Component arrow = box.mArrowsSuspect.GetChild(0);
        for (int at = -1; at != arrow.GetAbsoluteLeft() + 1000 * arrow.GetAbsoluteTop(); p.waitFor(() -> false, 300)) {
            at = arrow.GetAbsoluteLeft() + 1000 * arrow.GetAbsoluteTop();
        }
        int was = box.GetSuspect();
        CaseTest.tap(arrow);
        assertTrue(p.waitFor(() -> box.GetSuspect() != was, 5000));
        press(Phone.UP, box::GetSuspect, murder.mMurderAnnotation.mSuspectId);
        press(Phone.RIGHT, () -> box.mItemSelection, 2);
        press(Phone.UP, box::GetWeapon, weapon);
        // the box shows the chosen suspect and weapon by name (their slots 1.. of the selectors)
        assertEquals(StringUtils.CreateJavaString(ClueUtils.GetSuspectStringForParser(box.GetSuspect())),
                Clue.caption((Text) box.mSelectorSuspect.GetSelectionAt(box.mCurrentSuspect).GetChild(0)));
        assertEquals(StringUtils.CreateJavaString(ClueUtils.GetStringForWeapon(weapon)),
                Clue.caption((Text) box.mSelectorWeapon.GetSelectionAt(box.mCurrentWeapon).GetChild(0)));
        p.press(Phone.SOFT_LEFT);
        assertTrue(p.waitFor(() -> publish.mDialogBox.mIsActive, 3000));
        p.press(Phone.SOFT_LEFT);
        ValidationScene validation = Clue.await(p, ValidationScene.class, 38);
        assertEquals(murder.mMurderAnnotation.mSuspectId, context.mAccusations.GetSuspectId());
        assertEquals(weapon, context.mAccusations.GetWeaponId());
        return validation;
    }

    /** Turns the progression's pages until the scene after it. */
    static void progress() {
        p.waitFor(() -> Clue.top() instanceof ProgressionScene, 40000);
        ProgressionScene progression = Clue.await(p, ProgressionScene.class, 33);
        for (int i = 0; i < 5 && Clue.top() == progression; i++) {
            p.press(Phone.SOFT_LEFT);
            p.waitFor(() -> false, 800);
        }
    }

    static int stars;

    @Test
    @Order(1)
    void chooseByKeysValidateAndProgressToTheNextTier() {
        // a player with the first tier open and 15 of the 16 stars the next tier needs
        ScenarioStarReward reward = GameApp.Get().GetSettings().mStarReward;
        ScenarioProgress progress = GameApp.Get().GetSettings().mProgress;
        for (int c : new int[] { 0, 1, 3, 4, 5 }) reward.SetStars(c, 3);
        progress.Unlock(1);
        assertEquals(2, progress.GetNextTier());
        ValidationScene validation = accuse(2, false);
        ScenarioContext context = CaseTest.context();
        assertTrue(p.waitFor(() -> validation.mState >= 4, 30000));
        // a star for each part named right; the tag of each says right or wrong
        boolean[] right = { context.IsCorrectSuspect(), context.IsCorrectRoom(), context.IsCorrectWeapon(), context.GetOutcome() == 6 };
        int won = 0;
        for (int i = 0; i < 4; i++) {
            if (right[i]) won++;
            assertEquals(right[i] ? "Right" : "Wrong", Clue.caption((Text) validation.mResultViewport[i].GetChild(3)));
        }
        assertTrue(right[0] && !right[2]);
        assertEquals(won, validation.mCurrentStar);
        // the first star's music; the wrong weapon vibrates
        assertTrue(played.contains(sound(6)));
        assertTrue(vibrations.contains(500));
        stars = ClueUtils.GetStarsFromOutcome(context.GetOutcome());
        progress();
        Clue.await(p, ScenarioSelectMenu.class, 29);
        // the outcome's music, then the promotion's
        assertTrue(played.contains(sound(stars == 4 ? 12 : 13)) && played.contains(sound(10)));
        assertEquals(stars, reward.GetStars(2));
        assertEquals(3, progress.GetNextTier());
    }

    @Test
    @Order(2)
    void achievementsStatisticsAndProgressAreKeptAfterARestart() throws Exception {
        Clue.await(p, ScenarioSelectMenu.class, 29);
        // Back to the main menu: leaving the case list saves
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, MainMenu.class, 8);
        Achievements achievements = GameApp.Get().GetAchievements();
        // tiers 1 and 2 reached; a suspect named right is no wrong trio
        assertTrue(achievements.IsUnlocked(0) && achievements.IsUnlocked(1));
        assertFalse(achievements.IsUnlocked(2) || achievements.IsUnlocked(10));
        // the stars of the open cases, 0 to 7
        assertEquals(15 + stars, GameApp.Get().GetStatistics().GetStat(1));
        // the stars of case 2 in the saved settings (segment 0 from byte 16; the stars from byte 43)
        byte[] saved = SaveTest.read(StringUtils.CreateJavaString(GameApp.Get().GetFileManager().mFile.mPathname));
        assertEquals(stars, saved[43 + 2]);
        p = boot();
        assertTrue(GameApp.Get().GetAchievements().IsUnlocked(1));
        assertEquals(15 + stars, GameApp.Get().GetStatistics().GetStat(1));
        assertEquals(stars, GameApp.Get().GetSettings().mStarReward.GetStars(2));
        assertEquals(3, GameApp.Get().GetSettings().mProgress.GetNextTier());
    }

    @Test
    @Order(3)
    void aFifthFinishWithoutMoreGamesGoesBackToTheCaseList() {
        Settings settings = GameApp.Get().GetSettings();
        settings.mPublishCount = 4;
        accuse(3, true);
        progress();
        Clue.await(p, ScenarioSelectMenu.class, 29);
        assertEquals(5, settings.mPublishCount);
        // command -12: the case list over the main menu, which Back reaches
        p.press(Phone.SOFT_RIGHT);
        Clue.await(p, MainMenu.class, 8);
        assertNotEquals(0, GameApp.Get().GetSettings().mStarReward.GetStars(3));
    }
}
