package ca.lanredex.flight;

import ca.lanredex.headless.Phone;

/** Drives unnamed.clue in the headless phone: the scene on top, menu items, the boot. */
final class Clue {
    static final int KEY_4 = '4', KEY_5 = '5', KEY_6 = '6', KEY_7 = '7', KEY_8 = '8';

    private Clue() {
    }

    static Phone start() {
        Phone p = Phone.start("unnamed.clue", 640, 480);
        p.waitFor(() -> GameApp.Get() != null, 10000);
        return p;
    }

    static BaseScene top() {
        return GameApp.Get().GetCommandHandler().mSceneStack.GetTop();
    }

    /** Waits until a scene of this class is on top and ready for input. */
    static <T extends BaseScene> T await(Phone p, Class<T> type, int id) {
        if (!p.waitFor(() -> type.isInstance(top()) && top().mId == id && top().mTransitionState == 5, 15000)) {
            throw new AssertionError("no " + type.getSimpleName() + " " + id + ", top is " + top());
        }
        return type.cast(top());
    }

    /** Taps item i of the menu's selector. */
    static void tapItem(Phone p, int i) {
        Selection s = ((SelectorMenu) top()).mSelector.GetSelectionAt(i);
        p.tap(s.GetAbsoluteLeft() + s.mRect_width / 2, s.GetAbsoluteTop() + s.mRect_height / 2);
    }

    static String caption(Text t) {
        return StringUtils.CreateJavaString(t.mpCaption);
    }

    /** From the first start to the main menu: language, sound prompt, both splashes. */
    static MainMenu boot(Phone p) {
        await(p, LanguageMenu.class, 6);
        p.press(Phone.SOFT_LEFT);
        return bootPastTheLanguage(p);
    }

    /** The start of a phone whose language is already chosen: the sound prompt, the splash. */
    static MainMenu bootPastTheLanguage(Phone p) {
        await(p, EnableSoundMenu.class, 5);
        p.press(Phone.SOFT_RIGHT);
        await(p, GameSplash.class, 3);
        p.tap(320, 240);
        return await(p, MainMenu.class, 8);
    }
}
