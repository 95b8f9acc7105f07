/*
 * Defines one global id per sound, 0 to 24, and maps each id to its index inside the sound package
 * that holds it. Ids below firstCommonSound (0 and 1) are the menu sounds. Ids 2 to 5 are the
 * common sounds matching RSRC_pkgCommonSounds, and ids from firstGameSound (6) to 24 are the game
 * sounds matching RSRC_pkgGameSounds. The InstArraySoundId overloads build one-, two- and
 * three-dimensional arrays filled with fresh instances.
 */
package ca.lanredex.texasholdem09;

public class SoundId
{
    public static final int      idAppIntroMusic                = 0;
    public static final int      idGameEndAchievementsTheme     = 1;
    public static final int      idInGameWinSmall               = 2;
    public static final int      idStackCounterBig              = 3;
    public static final int      idStackCounterMedium           = 4;
    public static final int      idStackCounterSmall            = 5;
    public static final int      idCard1Flip                    = 6;
    public static final int      idCard2Flip                    = 7;
    public static final int      idCard3Flip                    = 8;
    public static final int      idCard4deal                    = 9;
    public static final int      idCard6deal                    = 10;
    public static final int      idCard8deal                    = 11;
    public static final int      idCard10deal                   = 12;
    public static final int      idInGameLose                   = 13;
    public static final int      idInGameWinBig                 = 14;
    public static final int      idPlayerCheck                  = 15;
    public static final int      idPlayerFold                   = 16;
    public static final int      idPlayerCallBetRaise           = 17;
    public static final int      idMusicGameInLocationJimmys    = 18;
    public static final int      idMusicGameInLocationTaco      = 19;
    public static final int      idMusicGameInLocationKlondike  = 20;
    public static final int      idMusicGameInLocationSphinx    = 21;
    public static final int      idMusicGameInLocationNeptune   = 22;
    public static final int      idGameEndDefeatTheme           = 23;
    public static final int      idGameEndVictoryTheme          = 24;
    /**
     * These bounds split the id range into 0..1 before firstCommonSound, 2..5 before
     * firstGameSound, and 6..24 up to idCount.
     */
    public static final int      firstMenuSound                 = idAppIntroMusic;
    public static final int      firstCommonSound               = idInGameWinSmall;
    public static final int      firstGameSound                 = idCard1Flip;
    public static final int      idCount                        = 25;


    /**
     * Returns the index of a sound within its own package, or -1 for any id outside 0..24. The
     * same index recurs across packages, so it only means something together with the id's range.
     * Example: idStackCounterSmall (5) returns 0, equal to
     * RSRC_pkgCommonSounds.stackCounterSmall_ID, while idPlayerCheck (15) also returns 0, equal to
     * RSRC_pkgGameSounds.playerCheck_ID.
     */
    public static int GetPackageEntryPointIndex(int index)
    {
        switch(index) {
            case 0: {
                return 1;
            }
            case 1: {
                return 0;
            }
            case 2: {
                return 1;
            }
            case 3: {
                return 2;
            }
            case 4: {
                return 3;
            }
            case 5: {
                return 0;
            }
            case 6: {
                return 11;
            }
            case 7: {
                return 1;
            }
            case 8: {
                return 15;
            }
            case 9: {
                return 3;
            }
            case 10: {
                return 8;
            }
            case 11: {
                return 13;
            }
            case 12: {
                return 2;
            }
            case 13: {
                return 4;
            }
            case 14: {
                return 12;
            }
            case 15: {
                return 0;
            }
            case 16: {
                return 5;
            }
            case 17: {
                return 10;
            }
            case 18: {
                return 18;
            }
            case 19: {
                return 9;
            }
            case 20: {
                return 6;
            }
            case 21: {
                return 14;
            }
            case 22: {
                return 7;
            }
            case 23: {
                return 16;
            }
            case 24: {
                return 17;
            }
        }
        return -1;
    }




    /**
     * Each element is a separate new instance, so the array never holds null; a negative size
     * throws NegativeArraySizeException.
     */
    public static SoundId[] InstArraySoundId(int arr_size)
    {
        SoundId[] arr = new SoundId[arr_size];
        for (int i=0; i < arr_size; i++) {
            arr[i] = new SoundId();
        }

        return arr;
    }

    /**
     * Builds arr_size rows of sub_arr_size fresh instances each; every row is its own array, not
     * shared.
     */
    public static SoundId[][] InstArraySoundId(int arr_size, int sub_arr_size)
    {
        SoundId[][] arr = new SoundId[arr_size][];
        for (int i=0; i < arr_size; i++) {
            arr[i] = new SoundId[sub_arr_size];
            for (int j=0; j < sub_arr_size; j++) {
                arr[i][j] = new SoundId();
            }
        }

        return arr;
    }

    /**
     * Same pattern one level deeper: every leaf of the arr_size by sub_arr_size by
     * sub_sub_arr_size grid gets its own instance, e.g. sizes 2, 3, 4 create 24 objects.
     */
    public static SoundId[][][] InstArraySoundId(int arr_size, int sub_arr_size, int sub_sub_arr_size)
    {
        SoundId[][][] arr = new SoundId[arr_size][][];
        for (int i=0; i < arr_size; i++) {
            arr[i] = new SoundId[sub_arr_size][];
            for (int j=0; j < sub_arr_size; j++) {
                arr[i][j] = new SoundId[sub_sub_arr_size];
                for (int k=0; k < sub_sub_arr_size; k++) {
                    arr[i][j][k] = new SoundId();
                }
            }
        }

        return arr;
    }


}
