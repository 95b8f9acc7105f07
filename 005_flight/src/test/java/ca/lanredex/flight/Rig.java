package ca.lanredex.flight;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.lanredex.headless.Phone;

import java.util.function.BooleanSupplier;

/** Reads the running game (under its paint lock) and drives it as a player does. */
final class Rig {
    final Phone phone;

    Rig(Phone phone) {
        this.phone = phone;
    }

    static GameApp app() {
        FrameworkGlobals globals = StaticHost0.rockband2_mFrameworkGlobals;
        return globals == null ? null : (GameApp) globals.application;
    }

    static BaseScene top() {
        GameApp app = app();
        if (app == null || app.mImpl == null || app.mImpl.mCommandHandler == null) {
            return null;
        }
        return StaticHost0.ca_lanredex_flight_SceneStack_GetTop_SB(app.mImpl.mCommandHandler.mSceneStack);
    }

    /** The scene on top, loaded, opened and with nothing in transition. */
    static BaseScene shown() {
        BaseScene scene = top();
        return scene != null && scene.mTransitionState == 5 && app().mImpl.mSceneTransitionController.mLoadedScene == scene ? scene : null;
    }

    static Popup popup() {
        Popup popup = app().mImpl.mPopupManager.mCurrentPopup;
        return popup != null && popup.mState == 4 ? popup : null;
    }

    boolean until(BooleanSupplier condition, long millis) {
        return phone.waitFor(() -> {
            synchronized (StaticHost0.rockband2_paintLock) {
                return app() != null && app().mImpl != null && condition.getAsBoolean();
            }
        }, millis);
    }

    /** Waits for a scene of the class to be shown and returns it. */
    <T extends BaseScene> T scene(Class<T> type, long millis) {
        assertTrue(until(() -> type.isInstance(shown()), millis), type.getSimpleName() + " is shown");
        synchronized (StaticHost0.rockband2_paintLock) {
            return type.cast(shown());
        }
    }

    void popupShown() {
        assertTrue(until(() -> popup() != null, 5000), "a popup is shown");
    }

    /** 5 takes each popup away, until none is left. */
    void takePopups() {
        while (until(() -> popup() != null, 1000)) {
            press('5');
        }
    }

    void popupGone() {
        assertTrue(until(() -> app().mImpl.mPopupManager.mCurrentPopup == null, 5000), "the popup is gone");
    }

    void press(int... keys) {
        for (int key : keys) {
            phone.press(key);
            pause(120);
        }
    }

    void digits(String digits) {
        for (char c : digits.toCharArray()) {
            press(c);
        }
    }

    /** The component's left, top, width and height on the screen. */
    static int[] screenRect(Component c) {
        int[] r = { c.mRect_left, c.mRect_top, c.mRect_width, c.mRect_height };
        for (Viewport v = c.m_pViewport; v != null; v = v.m_pViewport) {
            r[0] += v.mRect_left - v.mOffsetX;
            r[1] += v.mRect_top - v.mOffsetY;
        }
        return r;
    }

    /** A tap at the centre of the component, wherever it is on the screen. */
    void tap(Component c) {
        int[] r;
        synchronized (StaticHost0.rockband2_paintLock) {
            r = screenRect(c);
        }
        phone.tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
        pause(120);
    }

    /** A drag with the pointer from one point to another, in steps. */
    void drag(int x, int y1, int y2) {
        org.microemu.DisplayAccess display = org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.pointerPressed(x, y1);
        pause(60);
        for (int i = 1; i <= 8; i++) {
            display.pointerDragged(x, y1 + (y2 - y1) * i / 8);
            pause(60);
        }
        display.pointerReleased(x, y2);
        pause(120);
    }

    /** Runs a command as a selection of the top scene does. */
    void command(int command) {
        synchronized (StaticHost0.rockband2_paintLock) {
            app().mImpl.mCommandHandler.Execute(command);
        }
    }

    /** From the sound prompt of the first run straight to the main menu, sound off. */
    MainMenu skipFirstRun() {
        scene(StartupPopupsSplash.class, 15000);
        popupShown();
        press(Phone.DOWN, Phone.SOFT_LEFT);
        synchronized (StaticHost0.rockband2_paintLock) {
            app().mImpl.mSettings.mInitialCalibrationDone = true;
        }
        command(-69);
        return scene(MainMenu.class, 5000);
    }

    /** From the main menu entry menuDowns below the top to the song list. */
    SelectorListMenuSongs songList(int menuDowns) {
        scene(MainMenu.class, 5000);
        press(Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP);
        for (int i = 0; i < menuDowns; i++) {
            press(Phone.DOWN);
        }
        press(Phone.SOFT_LEFT);
        return scene(SelectorListMenuSongs.class, 5000);
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
