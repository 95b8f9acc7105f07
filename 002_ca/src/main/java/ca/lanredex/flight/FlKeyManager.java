/*
 * Turns MIDP key codes into Flight key codes and keeps the Caps (shift) and Alt toggle states
 * between calls. ToFlightKey translates each code once just to spot Alt or Caps and toggle their
 * modes on key release. It then translates again so the current modes apply, and upper-cases a–z
 * when shift is on. KeyLayoutToFlightKey tries, in order, the Alt symbol layout, the device keys
 * from SpecConstants, and ConstToFlightKey. ConstToFlightKey handles digits, star, pound, Latin-1
 * and ASCII characters, and finally the current canvas's game actions. One instance lives in
 * FrameworkGlobals.
 */
package ca.lanredex.flight;

import javax.microedition.lcdui.Canvas;

import unnamed.clue;

// This class translates MIDP keypresses into FlightKeys.

public final class FlKeyManager {

    /**
     * Returns 0 for any code without a mapping. Accented Latin-1 letters, the currency signs,
     * backspace, tab, enter and both euro codes get dedicated Flight keys, while tab becomes the
     * space key.
     */
    private static int AsciiToFlightKey(int keyCode) {
        int temp = 0;
        switch (keyCode)
        {
        // Special characters from iso-8859-1
        case 0x00C0: temp = CONST_KEY_A_ACCENT_GRAVE; break;
        case 0x00C2: temp = CONST_KEY_A_ACCENT_CIRCONFLEXE; break;
        case 0x00C4: temp = CONST_KEY_A_ACCENT_UMLAUT; break;

        case 0x00C8: temp = CONST_KEY_E_ACCENT_GRAVE; break;
        case 0x00C9: temp = CONST_KEY_E_ACCENT_AIGU; break;
        case 0x00CA: temp = CONST_KEY_E_ACCENT_CIRCONFLEXE; break;
        case 0x00CB: temp = CONST_KEY_E_ACCENT_UMLAUT; break;

        case 0x00CE: temp = CONST_KEY_I_ACCENT_CIRCONFLEXE; break;
        case 0x00CF: temp = CONST_KEY_I_ACCENT_UMLAUT; break;

        case 0x00D4: temp = CONST_KEY_O_ACCENT_CIRCONFLEXE; break;
        case 0x00D6: temp = CONST_KEY_O_ACCENT_UMLAUT; break;

        case 0x00DC: temp = CONST_KEY_U_ACCENT_UMLAUT; break;

        case 0x00E0: temp = CONST_KEY_a_ACCENT_GRAVE; break;
        case 0x00E2: temp = CONST_KEY_a_ACCENT_CIRCONFLEXE; break;
        case 0x00E4: temp = CONST_KEY_a_ACCENT_UMLAUT; break;

        case 0x00E8: temp = CONST_KEY_e_ACCENT_GRAVE; break;
        case 0x00E9: temp = CONST_KEY_e_ACCENT_AIGU; break;
        case 0x00EA: temp = CONST_KEY_e_ACCENT_CIRCONFLEXE; break;
        case 0x00EB: temp = CONST_KEY_e_ACCENT_UMLAUT; break;

        case 0x00EE: temp = CONST_KEY_i_ACCENT_CIRCONFLEXE; break;
        case 0x00EF: temp = CONST_KEY_i_ACCENT_UMLAUT; break;

        case 0x00F4: temp = CONST_KEY_o_ACCENT_CIRCONFLEXE; break;
        case 0x00F6: temp = CONST_KEY_o_ACCENT_UMLAUT; break;

        case 0x00FC: temp = CONST_KEY_u_ACCENT_UMLAUT; break;

        case 0x00E7: temp = CONST_KEY_TEXT_cCEDILLE; break;
        case 0x00C7: temp = CONST_KEY_TEXT_CCEDILLE; break;
        case 0x00F1: temp = CONST_KEY_TEXT_nTILDE; break;
        case 0x00D1: temp = CONST_KEY_TEXT_NTILDE; break;
        case 0x00A3: temp = CONST_KEY_TEXT_POUND;  break;
        case 0x00A5: temp = CONST_KEY_TEXT_YEN;    break;

        case 8: // Backspace
            temp = CONST_KEY_BACKSPACE;
            break;
        case 9:  // Tab
            temp = CONST_KEY_SPACE;
            break;
        case 13:  // Enter
            temp = CONST_KEY_ENTER;
            break;
        case 0x0080:  // Euro (cp1252)
        case 0x20AC:  // Euro
            temp = CONST_KEY_EURO_SYMBOL;
            break;

        default:
            temp = 0;
        }

        // Every mapped constant is positive, so temp > 0 means a table hit. For example, 0xE9
        // returns 133, while 'A' (65) misses the table and passes through as 65.
        if (temp > 0) {
            return temp;
        } else if (keyCode >= 32 && keyCode <= 126) {
            // Printable ASCII is passed through unchanged
            return keyCode;
        }
        return 0;
    }

    private static int FlightKeyToUpper(int flightKey) {
        // Only ASCII lower-case letters change: 'q' (113) becomes 65 + (113 - 97) = 81, which is
        // 'Q'. Accented keys such as 133 come back unchanged.
        if('a' <= flightKey && flightKey <= 'z') {
            flightKey = ('A' + (flightKey - 'a'));
        }

        return flightKey;
    }

    private static int ConstToFlightKey(int keyCode) {
        // This function calls the MIDP API to transform a keyCode into a FlightKey

        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            // MIDP numeric key codes are consecutive, so KEY_NUM7 maps to CONST_KEY_0 + 7 = 55,
            // the ASCII code for '7'.
            final int firstNumberFlightKey = CONST_KEY_0;
            return (firstNumberFlightKey + (keyCode - Canvas.KEY_NUM0));
        }

        switch (keyCode) {
        case Canvas.KEY_STAR:
            keyCode = CONST_KEY_STAR;
            break;

        case Canvas.KEY_POUND:
            keyCode = CONST_KEY_POUND;
            break;

        // A zero code stays 0, which means no Flight key.
        case 0:
            break;

        default:
            int temp = keyCode;
            // Characters are tried before game actions, so on this path a code that yields a
            // printable character is never reported as a direction.
            keyCode = AsciiToFlightKey(temp);
            if (keyCode != 0) {
                break;
            }

            // Fall back on the game action of the current canvas
            keyCode = 0;
            try {
                // The current scene is cast to Canvas to ask for its game-action mapping. If the
                // scene is not a Canvas, or the query throws, the key becomes 0.
                final int gameAction = ((Canvas)clue.GetCurrentScene()).getGameAction(temp);
                switch (gameAction) {
                case Canvas.DOWN: keyCode = CONST_KEY_DOWN; break;
                case Canvas.UP: keyCode = CONST_KEY_UP; break;
                case Canvas.LEFT: keyCode = CONST_KEY_LEFT; break;
                case Canvas.RIGHT: keyCode = CONST_KEY_RIGHT; break;
                case Canvas.FIRE: keyCode = CONST_KEY_OK; break;
                default: keyCode = 0; break;
                }
            } catch (Exception e) { keyCode = 0; }
            break;
        }
        // 0 means no rule matched; ManageCapsMode and ManageSymbolsMode ignore it.
        return keyCode;
    }

    private boolean GetKeyAltMode() {
        // Alt mode is on when either the game-side lock or the lock toggled by the Alt key is set.
        return mGameAltLock || mFlightAltLock;
    }

    private int KeyLayoutToFlightKey(int keyCode) {
        // In Alt mode, letters are folded to lower case and looked up in the symbol table, and a
        // hit returns at once without the special-key checks below. A miss carries on with the
        // original code, not the folded one. For example, 'B' (66) folds to 'b' and returns '8'.
        final boolean bFlightAltMode = GetKeyAltMode();
        if (bFlightAltMode) {
            int smallTemp = keyCode;
            if (keyCode >= 'A' && keyCode <= 'Z') {
                smallTemp = 'a' + (keyCode - 'A');
            }

            // Alternate symbol of each key
            switch (smallTemp) {
            case ',': return ';';
            case '.': return ':';
            case '?': return '!';
            case '@': return '/';
            case 'b': return '8';
            case 'e': return ')';
            case 'f': return '4';
            case 'g': return '5';
            case 'h': return '6';
            case 'i': return '+';
            case 'j': return '#';
            case 'k': return '-';
            case 'l': return '\'';
            case 'm': return '0';
            case 'n': return '9';
            case 'o': return '=';
            case 'q': return '"';
            case 'r': return '1';
            case 't': return '2';
            case 'u': return '*';
            case 'v': return '7';
            case 'w': return '(';
            case 'y': return '3';
            default: break;
            }
        }

        // Device codes are compared in this order, so if two SpecConstants getters return the same
        // code the earlier branch wins. Caps and Shift both map to the Caps Lock key.
        if (keyCode == SpecConstants.GetKeyCodeEnter()) {
            keyCode = CONST_KEY_ENTER;
        } else
        if (keyCode == SpecConstants.GetKeyCodeAlt()) {
            keyCode = CONST_KEY_ALT;
        } else
        if (keyCode == SpecConstants.GetKeyCodeCaps()) {
            keyCode = CONST_KEY_CAPS_LOCK;
        } else
        if (keyCode == SpecConstants.GetKeyCodeShift()) {
            keyCode = CONST_KEY_CAPS_LOCK;
        } else
        if (keyCode == SpecConstants.GetKeyCodeMenu()) {
            keyCode = CONST_KEY_MENU;
        } else
        if (keyCode == SpecConstants.GetKeyCodeSpace()) {
            keyCode = CONST_KEY_SPACE;
        } else
        if (keyCode == SpecConstants.GetKeyCodePound()) {
            keyCode = CONST_KEY_POUND;
        } else
        if (keyCode == SpecConstants.GetKeyCodeStar()) {
            keyCode = CONST_KEY_STAR;
        } else
        {
            // Anything that is not a device special key goes through the standard MIDP
            // translation.
            keyCode = ConstToFlightKey(keyCode);
        }

       return keyCode;
    }

    private void ToggleKeyShiftMode() {
        mShiftEnabled = !mShiftEnabled;
    }

    private void ToggleKeyAltMode() {
        mFlightAltLock = !mFlightAltLock;
    }

    private void ManageCapsMode(int flightKey, boolean hasPressedKey) {
        if (flightKey == 0) {
            return;
       }

       // -- Managing the CAPS special key
       if (CONST_KEY_CAPS_LOCK == flightKey) {
           // Caps toggles shift mode only on release, so one press and release flips it once.
           if (!hasPressedKey) {
               ToggleKeyShiftMode();
           }
       }
    }

    private void ManageSymbolsMode(int flightKey, boolean isKeyDown) {
        if (flightKey == 0) {
            return;
       }

       // -- Managing the ALT special key
       if (CONST_KEY_ALT == flightKey) {
           // Alt also toggles its lock only on release, when isKeyDown is false.
           if (!isKeyDown) {
               ToggleKeyAltMode();
           }
       }
    }

    public final int ToFlightKey(int keyCode, boolean isKeyDown)
    {
        // NOTE: the first translation is used to know when the special keys below were pressed.
        {
            // This result is used only to detect the Alt and Caps keys; the value returned comes
            // from the second translation below.
            int technicallyIgnorable = KeyLayoutToFlightKey(keyCode);
            ManageSymbolsMode(technicallyIgnorable, isKeyDown);
            ManageCapsMode(technicallyIgnorable, isKeyDown);
        }

        // setting the flightKey again with modes state updated.
        int flightKey = KeyLayoutToFlightKey(keyCode);

        // Shift mode management
        if (mShiftEnabled) {
            // Upper-casing runs after the Alt lookup, so an Alt symbol such as '8' is unaffected
            // while a plain 'a' becomes 'A'.
            flightKey = FlightKeyToUpper(flightKey);
        }

        return flightKey;
    }

    public static FlKeyManager GetInstance() {
        final FrameworkGlobals frameworkGlobals = FrameworkGlobals.GetInstance();
        // Created on the first call, and the constructor's key mappings are registered at that
        // point.
        if (frameworkGlobals.mFlKeyManager == null) {
            frameworkGlobals.mFlKeyManager = new FlKeyManager();
        }

        return frameworkGlobals.mFlKeyManager;
    }

    public FlKeyManager() {
        // Registers six MapKey pairs with the application. Because of GetInstance, this happens
        // once for each FrameworkGlobals instance.
        FlApplication.GetInstance().MapKey(7, 5);
        FlApplication.GetInstance().MapKey(13, 5);
        FlApplication.GetInstance().MapKey(9, 6);
        FlApplication.GetInstance().MapKey(10, 6);
        FlApplication.GetInstance().MapKey(14, 6);
        FlApplication.GetInstance().MapKey(31, 5);
    }

    /**
     * Not changed by this class; when set, it forces Alt mode just as mFlightAltLock does.
     */
    public boolean mGameAltLock;
    public boolean mFlightAltLock;
    /**
     * Flipped by each release of the Caps or Shift key; while true, ToFlightKey upper-cases a–z.
     */
    public boolean mShiftEnabled;

    /**
     * Printable keys keep their ASCII value (space 32, '#' 35, '*' 42, digits from 48). Direction,
     * control, accented and mode keys use codes outside 32..126, so they never clash with
     * pass-through ASCII.
     */
    private static final int CONST_KEY_UP = 1;
    private static final int CONST_KEY_DOWN = 2;
    private static final int CONST_KEY_LEFT = 3;
    private static final int CONST_KEY_RIGHT = 4;
    private static final int CONST_KEY_OK = 7;
    private static final int CONST_KEY_MENU = 8;
    private static final int CONST_KEY_BACKSPACE = 10;
    private static final int CONST_KEY_EURO_SYMBOL = 15;
    private static final int CONST_KEY_TEXT_POUND = 16;
    private static final int CONST_KEY_TEXT_YEN = 17;
    private static final int CONST_KEY_A_ACCENT_GRAVE = 18;
    private static final int CONST_KEY_A_ACCENT_CIRCONFLEXE = 19;
    private static final int CONST_KEY_TEXT_CCEDILLE = 20;
    private static final int CONST_KEY_E_ACCENT_GRAVE = 21;
    private static final int CONST_KEY_E_ACCENT_AIGU = 22;
    private static final int CONST_KEY_E_ACCENT_CIRCONFLEXE = 23;
    private static final int CONST_KEY_E_ACCENT_UMLAUT = 24;
    private static final int CONST_KEY_I_ACCENT_CIRCONFLEXE = 25;
    private static final int CONST_KEY_I_ACCENT_UMLAUT = 26;
    private static final int CONST_KEY_O_ACCENT_CIRCONFLEXE = 27;
    private static final int CONST_KEY_O_ACCENT_UMLAUT = 28;
    private static final int CONST_KEY_A_ACCENT_UMLAUT = 29;
    private static final int CONST_KEY_TEXT_NTILDE = 30;
    private static final int CONST_KEY_ENTER = 31;
    private static final int CONST_KEY_SPACE = 32;
    private static final int CONST_KEY_POUND = 35;
    private static final int CONST_KEY_STAR = 42;
    private static final int CONST_KEY_0 = 48;
    private static final int CONST_KEY_U_ACCENT_UMLAUT = 127;
    private static final int CONST_KEY_a_ACCENT_GRAVE = 128;
    private static final int CONST_KEY_a_ACCENT_CIRCONFLEXE = 129;
    private static final int CONST_KEY_a_ACCENT_UMLAUT = 130;
    private static final int CONST_KEY_e_ACCENT_GRAVE = 131;
    private static final int CONST_KEY_TEXT_cCEDILLE = 132;
    private static final int CONST_KEY_e_ACCENT_AIGU = 133;
    private static final int CONST_KEY_e_ACCENT_CIRCONFLEXE = 134;
    private static final int CONST_KEY_e_ACCENT_UMLAUT = 135;
    private static final int CONST_KEY_i_ACCENT_CIRCONFLEXE = 136;
    private static final int CONST_KEY_i_ACCENT_UMLAUT = 137;
    private static final int CONST_KEY_o_ACCENT_CIRCONFLEXE = 138;
    private static final int CONST_KEY_o_ACCENT_UMLAUT = 139;
    private static final int CONST_KEY_TEXT_nTILDE = 140;
    private static final int CONST_KEY_u_ACCENT_UMLAUT = 141;
    private static final int CONST_KEY_ALT = 144;
    private static final int CONST_KEY_CAPS_LOCK = 145;
}
