/*
 * Supplies fixed device settings as constants: a used area of 640 by 480, key codes, main-loop
 * sleep times, sound prefetch limits and scale factors. Because each value is constant, callers
 * such as SoundManager's volume scaling always take the same branch.
 */
package ca.lanredex.flight;

public final class SpecConstants
{
    public static int GetMasterVolumeScaleFactor() {
        // A factor of 0 makes SoundManager use the master volume without scaling.
        return 0;
    }

    public static int GetUsedWidth() {
        // 0x280 is 640, and the height below, 0x1e0, is 480.
        return 0x280;
    }

    public static int GetUsedHeight() {
        return 0x1e0;
    }

    public static int GetVibrationDivisiveFactor() {
        return 1;
    }

    public static int GetKeyCodeLeft() {
        // The four direction keys use negative codes from -9996 to -9999, and the accept, decline,
        // send and fire keys also use negative codes.
        return -9998;
    }

    public static int GetKeyCodeDown() {
        return -9997;
    }

    public static int GetKeyCodeRight() {
        return -9999;
    }

    public static int GetKeyCodeUp() {
        return -9996;
    }

    public static int GetKeyCodeBackspace() {
        // Backspace, star, pound and space use their ASCII character codes 8, 42, 35 and 32.
        return 8;
    }

    public static int GetKeyCodeAccept() {
        return -6;
    }

    public static int GetKeyCodeDecline() {
        return -7;
    }

    public static int GetKeyCodeSend() {
        return -10;
    }

    public static int GetFlightKeyCodeFire() {
        return -5;
    }

    public static int GetKeyCodeMenu() {
        // Menu, Unused1, Back, Caps, Shift, MediaPlayer, VolumeUp, VolumeDown, Enter and End all
        // return 99999, so a key comparison cannot tell these keys apart.
        return 99999;
    }

    public static int GetKeyCodeStar() {
        return 42;
    }

    public static int GetKeyCodePound() {
        return 35;
    }

    public static int GetKeyCodeUnused1() {
        return 99999;
    }

    public static int GetKeyCodeAlt() {
        return 99998;
    }

    public static int GetKeyCodeBack() {
        return 99999;
    }

    public static int GetKeyCodeCaps() {
        return 99999;
    }

    public static int GetKeyCodeShift() {
        return 99999;
    }

    public static int GetKeyCodeMediaPlayer() {
        return 99999;
    }

    public static int GetKeyCodeVolumeUp() {
        return 99999;
    }

    public static int GetKeyCodeVolumeDown() {
        return 99999;
    }

    public static int GetKeyCodeEnter() {
        return 99999;
    }

    public static int GetKeyCodeSpace() {
        return 32;
    }

    public static int GetKeyCodeEnd() {
        return 99999;
    }

    public static int GetMainLoopSleepTime() {
        // The main loop sleeps 10 while running and 100 while paused.
        return 10;
    }

    public static int GetMainLoopPausedSleepTime() {
        return 100;
    }

    public static int GetMaxPrefetchedSoundsShortAmr() {
        // All three prefetch caps are 16.
        return 16;
    }

    public static int GetMaxPrefetchedSoundsShortMid() {
        return 16;
    }

    public static int GetMaxPrefetchedSoundsShortWav() {
        return 16;
    }
}
