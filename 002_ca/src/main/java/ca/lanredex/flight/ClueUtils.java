/*
 * Static helpers for the clue game. They read text by entry number from resource packages and fill
 * placeholder markers in that text with suspect, weapon, room, item and number text. They also map
 * small indices to package ids, star counts and dialog types, size and skin tab sprites, turn
 * vertical drags into scroll messages and set up rooms for tutorials. A text lookup goes from an
 * index, through a private entry-point function, to GetCommonString, GetMenuString, GetGameString
 * or GetScenarioString; each of these acquires a package, reads one entry and releases it. Each
 * single Replace helper substitutes only the first marker it finds and reports whether it did, and
 * the ReplaceAll methods repeat it until it returns false.
 */
package ca.lanredex.flight;

public final class ClueUtils {
    /**
     * Picks the definite or indefinite weapon entry through GetWeaponStringEntryPoint, then reads
     * it with GetGameString.
     */
    private static FlString GetStringForWeapon(int i, boolean definite) {
        return GetGameString(GetWeaponStringEntryPoint(i, definite));
    }

    /**
     * The entry depends on tip type i and, for types 1 to 4, on the ordinal number; types 0 and 5
     * ignore number.
     */
    public static FlString GetStringForGameTip(int i, int number) {
        return GetGameString(GetGameTipEntryPoint(i, number));
    }

    private static FlString GetStringForMemento(int type) {
        return GetGameString(GetMementoEntryPoint(type));
    }

    /**
     * Builds the text for a memento from the template at entry 91 + type. Types 0, 1 and 3 fill
     * the suspect marker built from byte -74 with the first suspect. Type 2 fills the item marker.
     * Type 4 fills two suspect markers. Types 5 and 6 get the template with no substitution.
     */
    public static FlString GetStringFromMemento(ClueMemento memento) {
        // Starts from an empty string and appends the template to it; the replacements below then
        // edit final_string in place.
        FlString final_string = StringUtils.CreateStringPtr("");
        final_string.AddAssign(GetStringForMemento(memento.GetType()));
        switch (memento.GetType()) {
            case 0:
            case 1:
            case 3:
                ReplaceSuspectIDInString(final_string, new FlString(FlString.FromChar((byte) -74)), memento.GetFirstSuspectId());
                break;
            case 2:
                ReplaceItemIDInString(final_string, memento.GetItemId());
                break;
            case 4:
                ReplaceSuspectIDInString(final_string, new FlString(FlString.FromChar((byte) -74)), memento.GetFirstSuspectId());
                // The second marker, built from byte -73, takes the second suspect; each call
                // replaces only the first occurrence of its own marker.
                ReplaceSuspectIDInString(final_string, new FlString(FlString.FromChar((byte) -73)), memento.GetSecondSuspectId());
                break;
        }
        return final_string;
    }

    /**
     * Room n reads entry 100 + n.
     */
    public static FlString GetStringForRoomItems(int gs) {
        return GetGameString(GetRoomItemsStringEntryPoint(gs));
    }

    /**
     * Replaces the first item marker, built from byte -77, with the item's text. The marker's own
     * length is the count removed, so only the marker itself is overwritten.
     */
    public static void ReplaceItemIDInString(FlString source, int itemID) {
        FlString itemIdentifer = new FlString(FlString.FromChar((byte) -77));
        int pos = source.FindSubstring(itemIdentifer);
        FlString fl_String = GetStringForItem(itemID);
        source.ReplaceStringAt(pos, fl_String, itemIdentifer.GetLength());
    }

    /**
     * Repeats the single replacement until FindSubstring no longer finds a marker, so every
     * occurrence gets the same suspect name.
     */
    public static void ReplaceAllSuspectIDInString(FlString string, int suspectID) {
        while (ReplaceSuspectIDInString(string, suspectID)) {
        }
    }

    /**
     * Each pass tries the indefinite marker (byte -76) first, so all of those are filled before
     * any definite marker (byte -70) is touched.
     */
    public static void ReplaceAllWeaponIDInString(FlString string, int weaponID) {
        while (ReplaceWeaponIDInString(string, weaponID)) {
        }
    }

    /**
     * Same ordering as the weapon loop: indefinite room markers (byte -81) are all consumed before
     * definite ones (byte -80).
     */
    public static void ReplaceAllRoomIDInString(FlString string, int roomID) {
        while (ReplaceRoomIDInString(string, roomID)) {
        }
    }

    /**
     * Resolves the shared marker byte -75 to suspect names. ReplaceAllElementIDInStringIntoWeapon
     * resolves the same marker to definite weapon text, so the method the caller picks decides
     * what it means.
     */
    public static void ReplaceAllElementIDInStringIntoSuspect(FlString str, int pointer) {
        while (ReplaceElementIDInStringIntoSuspect(str, pointer)) {
        }
    }

    public static void ReplaceAllElementIDInStringIntoWeapon(FlString source, int pointer) {
        while (ReplaceElementIDInStringIntoWeapon(source, pointer)) {
        }
    }

    /**
     * Every literal [NB] token becomes the text of pointer.
     */
    public static void ReplaceAllNumbersInStringIntoDigits(FlString source, int pointer) {
        while (ReplaceNumbersInStringIntoDigits(source, pointer)) {
        }
    }

    /**
     * Removes the first "<suspect name>: " sequence found anywhere in str by replacing it with an
     * empty string. Returns false, and leaves str unchanged, when that exact name, colon and space
     * sequence is absent.
     */
    public static boolean ReplaceClueGiverInString(FlString str, int suspectID) {
        FlString sr = new FlString(StringUtils.CreateString(GetStringForSuspect(suspectID)));
        sr.AddAssign(StringUtils.CreateString(": "));
        int c = str.FindSubstring(sr);
        if (c != -1) {
            str.ReplaceStringAt(c, new FlString(StringUtils.CreateString("")),
                    sr.GetLength());
        }
        if (c == -1) {
            return false;
        }
        return true;
    }

    /**
     * Fills only the first marker built from byte -78 with jobTitle.
     */
    public static boolean ReplaceJobTitleStringInString(FlString pString, FlString jobTitle) {
        return StringReplacer(pString, new FlString(FlString.FromChar((byte) -78)), jobTitle);
    }

    /**
     * GetCommonString, GetMenuString and GetGameString follow one pattern and differ only in the
     * package id. Each acquires the package from GameLibrary, casts one entry to FlString,
     * releases the package and returns the entry.
     */
    public static FlString GetCommonString(int entryPoint) {
        MetaPackage metapackage = GameLibrary.GetPackage(-2135195485);
        FlString flstring = FlString.Cast$50263e8f(metapackage.mPackage.GetEntryPoint(entryPoint));
        GameLibrary.ReleasePackage(metapackage);
        return flstring;
    }

    private static FlString GetMenuString(int offset) {
        MetaPackage mediaPackage = GameLibrary.GetPackage(-2134998876);
        FlString result = FlString.Cast$50263e8f(mediaPackage.mPackage.GetEntryPoint(offset));
        GameLibrary.ReleasePackage(mediaPackage);
        return result;
    }

    /**
     * Rooms, weapons, items, tips, mementos, room items and the star text are all read through
     * this method.
     */
    public static FlString GetGameString(int offset) {
        MetaPackage mediaPackage = GameLibrary.GetPackage(-2134802267);
        FlString result = FlString.Cast$50263e8f(mediaPackage.mPackage.GetEntryPoint(offset));
        GameLibrary.ReleasePackage(mediaPackage);
        return result;
    }

    /**
     * Takes the string package of the current scenario process instead of a fixed id, but releases
     * it through GameLibrary like the fixed-id readers. Clue ids used by AddClue and
     * Clues.GetString are entries here.
     */
    public static FlString GetScenarioString(int entryPoint) {
        MetaPackage metapackage = GameApp.Get().GetScenarioProcess().GetStringPackage();
        FlString result = FlString.Cast$50263e8f(metapackage.mPackage.GetEntryPoint(entryPoint));

        GameLibrary.ReleasePackage(metapackage);
        return result;
    }

    /**
     * s chooses between two id sets: s == 1 takes the first branch of each case and any other s
     * takes the second. An n outside 0..5 falls through to the default 182. For example, n = 2
     * with s = 0 gives 655380.
     */
    public static int GetCharacterPackageID(int n, int s) {
        int retval = 182;
        switch (n) {
            case 0:
                if (s == 1) {
                    retval = 884763;
                    break;
                } else {
                    retval = 589842;
                    break;
                }
            case 1:
                if (s == 1) {
                    retval = 950301;
                    break;
                } else {
                    retval = 622611;
                    break;
                }
            case 2:
                if (s == 1) {
                    retval = 983070;
                    break;
                } else {
                    retval = 655380;
                    break;
                }
            case 3:
                if (s == 1) {
                    retval = 819225;
                    break;
                } else {
                    retval = 688149;
                    break;
                }
            case 4:
                if (s == 1) {
                    retval = 851994;
                    break;
                } else {
                    retval = 720918;
                    break;
                }
            case 5:
                if (s == 1) {
                    retval = 917532;
                    break;
                } else {
                    retval = 753687;
                    break;
                }
        }
        return retval;
    }

    /**
     * Indices 0..7 map to fixed package ids; any other index returns the same fallback 182 used by
     * the other package-id lookups.
     */
    public static int GetRoomGraphicPackageID(int n) {
        int retval = 182;
        switch (n) {
            case 0:
                retval = 1114146;
                break;
            case 1:
                retval = 1179684;
                break;
            case 2:
                retval = 1245222;
                break;
            case 3:
                retval = 1310760;
                break;
            case 4:
                retval = 1376298;
                break;
            case 5:
                retval = 1441836;
                break;
            case 6:
                retval = 1507374;
                break;
            case 7:
                retval = 1572912;
                break;
        }
        return retval;
    }

    /**
     * Indices 0..8 map to ids that do not rise with the index; any other index returns 182.
     */
    public static int GetWeaponPackageID(int n) {
        int retval = 182;
        switch (n) {
            case 0:
                retval = 1671219;
                break;
            case 1:
                retval = 1802295;
                break;
            case 2:
                retval = 1867833;
                break;
            case 3:
                retval = 1703988;
                break;
            case 4:
                retval = 1933371;
                break;
            case 5:
                retval = 1736757;
                break;
            case 6:
                retval = 1835064;
                break;
            case 7:
                retval = 1900602;
                break;
            case 8:
                retval = 1769526;
                break;
        }
        return retval;
    }

    /**
     * Performs one substitution. It overwrites identifier.GetLength() characters at the first
     * match with replacement, so only the marker is replaced. Returns true only when a match was
     * found; with no match, str is left unchanged.
     */
    private static boolean StringReplacer(FlString str, FlString identifier, FlString replacement) {
        int c = str.FindSubstring(identifier);
        if (c != -1) {
            str.ReplaceStringAt(c,replacement,identifier.GetLength());
        }
        if (c == -1) {
            return false;
        }
        return true;
    }

    /**
     * Records clueId + 1, so clue 4 is stored as 5; AddClue below stores its id unshifted.
     */
    public static void AddGossip(int suspectId, int clueId) {
        GameApp app = GameApp.Get();
        app.GetScenarioContext().mClueInfo.AddClue(suspectId, clueId + 1);
    }

    /**
     * Outcomes map to stars as 0→0, 1→1, 2/3/4→2, 5→3 and 6→4; any other outcome gives 0.
     */
    public static int GetStarsFromOutcome(int outcome) {
        int retval = 0;
        switch (outcome) {
            case 0:
                retval = 0;
                break;
            case 1:
                retval = 1;
                break;
            case 2:
            case 3:
            case 4:
                retval = 2;
                break;
            case 5:
                retval = 3;
                break;
            case 6:
                retval = 4;
                break;
        }
        return retval;
    }

    /**
     * Copies game entry 128 and fills its first marker built from byte -72 with stars. number
     * starts empty, and Assign(stars) sets it from the integer before the substitution.
     */
    public static FlString GetStringNumberOfStars(int stars) {
        FlString fl_string = new FlString(GetGameString(128));
        FlString fl_string2 = new FlString(FlString.FromChar((byte) -72));
        FlString number = new FlString(StringUtils.CreateString(""));
        number.Assign(stars);
        StringReplacer(fl_string, fl_string2, number);
        return fl_string;
    }

    /**
     * All three public tab methods funnel into UpdateTabBackgroundAndWidth; this one applies both
     * a width and a bitmap map.
     */
    public static void UpdateTab(Viewport viewport, int iBg0, int i, FlBitmapMap pBitmapMap) {
        UpdateTabBackgroundAndWidth(viewport, iBg0, i, pBitmapMap);
    }

    /**
     * Passing width 0 fails the iBg0 > 0 test, so only the bitmap map is applied and sizes stay as
     * they are.
     */
    public static void UpdateTabBackground(Viewport viewport, int playerIndex, FlBitmapMap map) {
        UpdateTabBackgroundAndWidth(viewport, 0, playerIndex, map);
    }

    /**
     * The null map skips the bitmap block, so only sizes and positions change.
     */
    public static void UpdateTabWidth(Viewport viewport, int iBg0, int playerIndex) {
        UpdateTabBackgroundAndWidth(viewport, iBg0, playerIndex);
    }

    /**
     * Clue type 0 gives 9, type 2 gives 7 and type 4 gives 10; every other type, including 1 and
     * 3, gives 8.
     */
    public static int GetDialogBoxTypeFrom(int clueType) {
        int result = 8;
        if (clueType == 0) {
            result = 9;
        }
        if (clueType == 2) {
            result = 7;
        }
        if (clueType == 4) {
            result = 10;
        }
        return result;
    }

    public static FlString GetTutorialControlTip(int offset) {
        return GetGameString(GetTutorialControlTipEntryPoint(offset));
    }

    public static FlString GetTutorialToolTip(int offset) {
        return GetGameString(GetTutorialToolTipEntryPoint(offset));
    }

    /**
     * Suspect n maps to 22 + n, except 7, which maps to 28. So n = 3 gives 25, and n = 6 and n = 7
     * both give 28.
     */
    private static int GetSuspectStringEntryPoint(int n) {
        if (n == 7) {
            return 28;
        }
        return 22 + ((n));
    }

    /**
     * Bio entries start at 38 and are read through GetMenuString, not GetGameString.
     */
    private static int GetSuspectBioStringEntryPoint(int n) {
        return 38 + ((n));
    }

    /**
     * Definite forms start at 34 and indefinite forms at 26, so room 2 gives 36 or 28.
     */
    private static int GetRoomStringEntryPoint(int n, boolean definite) {
        if (definite) {
            return 34 + ((n));
        }
        return 26 + ((n));
    }

    /**
     * Item n reads entry 67 + n.
     */
    private static int GetItemStringEntryPoint(int n) {
        return 67 + ((n));
    }

    /**
     * Definite weapon entries are 192 + n and indefinite ones 183 + n, so weapon 2 gives 194 or
     * 185.
     */
    private static int GetWeaponStringEntryPoint(int n, boolean definite) {
        if (definite) {
            return 192 + ((n));
        }
        return 183 + ((n));
    }

    /**
     * Types 1 to 4 add number - 1 to a base, so number counts from 1: type 1 with number 1 gives
     * 64, and type 4 with number 2 gives 61. Types 0 and 5 are fixed at 59 and 62, and any other
     * type returns -1.
     */
    private static int GetGameTipEntryPoint(int type, int number) {
        int entry = -1;
        switch (type) {
            case 0:
                entry = 59;
                break;
            case 1:
                entry = 64 + number - 1;
                break;
            case 2:
                entry = 63 + number - 1;
                break;
            case 3:
                entry = 61 + number - 1;
                break;
            case 4:
                entry = 60 + number - 1;
                break;
            case 5:
                entry = 62;
                break;
        }
        return entry;
    }

    /**
     * Memento types 0..6 map to the consecutive entries 91..97; any other type returns -1.
     */
    private static int GetMementoEntryPoint(int type) {
        int entry = -1;
        switch (type) {
            case 0:
                entry = 91;
                break;
            case 1:
                entry = 92;
                break;
            case 2:
                entry = 93;
                break;
            case 3:
                entry = 94;
                break;
            case 4:
                entry = 95;
                break;
            case 5:
                entry = 96;
                break;
            case 6:
                entry = 97;
                break;
        }
        return entry;
    }

    /**
     * Looks for the indefinite room marker (byte -81) first and searches for the definite one
     * (byte -80) only when none is present, so one call replaces at most one marker. c is reused,
     * so the final test reflects whichever search ran last.
     */
    private static boolean ReplaceRoomIDInString(FlString source, int indexOfTheElem) {
        FlString fl_String = new FlString(FlString.FromChar((byte) -81));
        int c = source.FindSubstring(fl_String);
        FlString fl_String2;
        if (c != -1) {
            fl_String2 = GetStringForRoom(indexOfTheElem, false);
            source.ReplaceStringAt(c,fl_String2,fl_String.GetLength());
        }
        else {
            fl_String.Assign(FlString.FromChar((byte) -80));
            c = source.FindSubstring(fl_String);
            if (c != -1) {
                fl_String2 = GetStringForRoom(indexOfTheElem, true);
                source.ReplaceStringAt(c, fl_String2, fl_String.GetLength());
            }
        }
        if (c == -1) {
            return false;
        }
        return true;
    }

    /**
     * Fills the first marker built from byte -79 with the suspect name;
     * ReplaceAllSuspectIDInString calls it until it returns false.
     */
    private static boolean ReplaceSuspectIDInString(FlString str, int suspectID) {
        FlString sr = new FlString(FlString.FromChar((byte) -79));
        int rr = str.FindSubstring(sr);
        FlString fl_String2 = null;
        if (rr != -1) {
            fl_String2 = GetStringForSuspect(suspectID);
            str.ReplaceStringAt(rr,fl_String2,sr.GetLength());
        }
        if (rr == -1) {
            return false;
        }
        return true;
    }

    /**
     * Overload in which the caller chooses the marker, as GetStringFromMemento does for its two
     * suspect slots.
     */
    private static boolean ReplaceSuspectIDInString(FlString source, FlString itemIdentifier, int suspectID) {
        return StringReplacer(source, itemIdentifier, GetStringForSuspect(suspectID));
    }

    /**
     * Uses the same two-stage search as the room version: marker byte -76 gets indefinite weapon
     * text, and only otherwise does marker byte -70 get the definite text.
     */
    private static boolean ReplaceWeaponIDInString(FlString source, int weaponID) {
        FlString fl_String = new FlString(FlString.FromChar((byte) -76));
        int c = source.FindSubstring(fl_String);
        FlString fl_String2;
        if (c != -1) {
            fl_String2 = GetStringForWeapon(weaponID);
            source.ReplaceStringAt(c,fl_String2,fl_String.GetLength());
        }
        else {
            fl_String.Assign(FlString.FromChar((byte) -70));
            c = source.FindSubstring(fl_String);
            if (c != -1) {
            fl_String2 = GetStringForWeapon(weaponID, true);
                source.ReplaceStringAt(c, fl_String2, fl_String.GetLength());
            }
        }
        if (c == -1) {
            return false;
        }
        return true;
    }

    /**
     * Fills the first marker built from byte -75 with the suspect name.
     */
    private static boolean ReplaceElementIDInStringIntoSuspect(FlString source, int pointer) {
        FlString itemIdentifer = new FlString(FlString.FromChar((byte) -75));
        int pos = source.FindSubstring(itemIdentifer);
        FlString fl_String = null;
        if (pos != -1) {
            fl_String = GetStringForSuspect(pointer);
            source.ReplaceStringAt(pos, fl_String, itemIdentifer.GetLength());
        }

        if (pos == -1) {
            return false;
        }
        return true;
    }

    /**
     * Searches for the same marker as the suspect variant, but always fills it with the definite
     * weapon text.
     */
    private static boolean ReplaceElementIDInStringIntoWeapon(FlString source, int pointer) {
        FlString itemIdentifer = new FlString(FlString.FromChar((byte) -75));

        int pos = source.FindSubstring(itemIdentifer);

        FlString fl_String;
        if (pos != -1) {
            fl_String = GetStringForWeapon(pointer, true);

            source.ReplaceStringAt(pos,fl_String,itemIdentifer.GetLength());
        }

        if (pos == -1) {
            return false;
        }
        return true;
    }

    /**
     * The literal token [NB] is four characters, and that length is what ReplaceStringAt removes;
     * the replacement is an FlString built from the int pointer.
     */
    private static boolean ReplaceNumbersInStringIntoDigits(FlString source, int pointer) {
        FlString itemIdentifer = new FlString(StringUtils.CreateString("[NB]"));
        int pos = source.FindSubstring(itemIdentifer);
        FlString fl_String = null;
        if (pos != -1) {
            fl_String = new FlString(pointer);
            source.ReplaceStringAt(pos,fl_String,itemIdentifer.GetLength());
        }

        if (pos == -1) {
            return false;
        }
        return true;
    }

    /**
     * When iBg0 > 0, the viewport takes width iBg0 and keeps its height, and each mid/bottom pair
     * is laid out the same way. The mid sprite's width becomes iBg0 minus the bottom sprite's
     * width, and the bottom sprite moves to x equal to that new width, so the pair spans exactly
     * iBg0. For example, iBg0 = 120 with an 8-wide bottom gives a 112-wide mid and a bottom at x =
     * 112. Heights and y positions are kept.
     */
    private static void UpdateTabBackgroundAndWidth(Viewport compToSet, int iBg0, int i, FlBitmapMap pBitmapMap) {

        // Six consecutive child sprites starting at index i, in mid/bottom pairs
        int j = i + 1;
        // i and j leapfrog each other so that successive GetChild calls read ascending indices; i
        // is reassigned along the way and no longer holds the starting index afterward.
        IndexedSprite IndexedSprite_InterTabSeperatorMid = (IndexedSprite) compToSet.GetChild(i);
              i = j + 1;
        IndexedSprite IndexedSprite_InterTabSeperatorBottom = (IndexedSprite) compToSet.GetChild(j);
        j = i + 1;
        IndexedSprite IndexedSprite_PlayerMessageListMid = (IndexedSprite) compToSet.GetChild(i);
        i = j + 1;
        IndexedSprite IndexedSprite_PlayerMessageListBottom = (IndexedSprite) compToSet.GetChild(j);
        IndexedSprite IndexedSprite_PlayerTabReplyMid = (IndexedSprite) compToSet.GetChild(i);
        IndexedSprite IndexedSprite_PlayerTabReplyBottom = (IndexedSprite) compToSet.GetChild(i + 1);

        if (iBg0 > 0) {
            compToSet.SetSize((short) iBg0, Vector2_short.GetY_(compToSet.GetSize()));

            // Each mid is resized before its bottom is moved, because the bottom's new x is read
            // back from the mid's updated size.
            IndexedSprite_InterTabSeperatorMid.SetSize((short) (iBg0 - Vector2_short.GetX_(IndexedSprite_InterTabSeperatorBottom.GetSize())), Vector2_short.GetY_(IndexedSprite_InterTabSeperatorMid.GetSize()));
            IndexedSprite_InterTabSeperatorBottom.SetTopLeft(Vector2_short.GetX_(IndexedSprite_InterTabSeperatorMid.GetSize()), Vector2_short.GetY_(IndexedSprite_InterTabSeperatorBottom.GetTopLeft()));

            IndexedSprite_PlayerMessageListMid.SetSize((short) (iBg0 - Vector2_short.GetX_(IndexedSprite_PlayerMessageListBottom.GetSize())), Vector2_short.GetY_(IndexedSprite_PlayerMessageListMid.GetSize()));
            IndexedSprite_PlayerMessageListBottom.SetTopLeft(Vector2_short.GetX_(IndexedSprite_PlayerMessageListMid.GetSize()), Vector2_short.GetY_(IndexedSprite_PlayerMessageListBottom.GetTopLeft()));

            IndexedSprite_PlayerTabReplyMid.SetSize((short) (iBg0 - Vector2_short.GetX_(IndexedSprite_PlayerTabReplyBottom.GetSize())), Vector2_short.GetY_(IndexedSprite_PlayerTabReplyMid.GetSize()));
            IndexedSprite_PlayerTabReplyBottom.SetTopLeft(Vector2_short.GetX_(IndexedSprite_PlayerTabReplyMid.GetSize()), Vector2_short.GetY_(IndexedSprite_PlayerTabReplyBottom.GetTopLeft()));
        }

        // A null map leaves every sprite's bitmap map unchanged.
        if (pBitmapMap != null) {
            IndexedSprite_InterTabSeperatorMid.SetBitmapMap(pBitmapMap);
            IndexedSprite_InterTabSeperatorBottom.SetBitmapMap(pBitmapMap);
            IndexedSprite_PlayerMessageListMid.SetBitmapMap(pBitmapMap);
            IndexedSprite_PlayerMessageListBottom.SetBitmapMap(pBitmapMap);
            IndexedSprite_PlayerTabReplyMid.SetBitmapMap(pBitmapMap);
            IndexedSprite_PlayerTabReplyBottom.SetBitmapMap(pBitmapMap);
        }
    }

    /**
     * Room-items entry n is 100 + n.
     */
    private static int GetRoomItemsStringEntryPoint(int n) {
        return 100 + ((n));
    }

    /**
     * Indices 0..6 map to entries 142..148; any other index returns -1.
     */
    private static int GetTutorialControlTipEntryPoint(int n) {
        int entry = -1;
        switch (n) {
            case 0:
                entry = 142;
                break;
            case 1:
                entry = 143;
                break;
            case 2:
                entry = 144;
                break;
            case 3:
                entry = 145;
                break;
            case 4:
                entry = 146;
                break;
            case 5:
                entry = 147;
                break;
            case 6:
                entry = 148;
                break;
        }
        return entry;
    }

    /**
     * Indices 0..8 map to entries 160..168; any other index returns -1.
     */
    private static int GetTutorialToolTipEntryPoint(int n) {
        int entry = -1;
        switch (n) {
            case 0:
                entry = 160;
                break;
            case 1:
                entry = 161;
                break;
            case 2:
                entry = 162;
                break;
            case 3:
                entry = 163;
                break;
            case 4:
                entry = 164;
                break;
            case 5:
                entry = 165;
                break;
            case 6:
                entry = 166;
                break;
            case 7:
                entry = 167;
                break;
            case 8:
                entry = 168;
                break;
        }
        return entry;
    }

    /**
     * The single-argument forms use the indefinite entry.
     */
    public static FlString GetStringForRoom(int indexOfTheElem) {
        return GetStringForRoom(indexOfTheElem, false);
    }

    public static FlString GetStringForWeapon(int indexOfTheElem) {
        return GetStringForWeapon(indexOfTheElem, false);
    }

    /**
     * Null-map overload used by UpdateTabWidth.
     */
    private static void UpdateTabBackgroundAndWidth(Viewport compToSet, int iBg0, int i) {
        UpdateTabBackgroundAndWidth(compToSet, iBg0, i, null);
    }

    /**
     * Parses the scenario text of clueID relative to clueAssociatedWith with the app's ClueParser,
     * then records clueID under every id the parser yields. Parse must run before the
     * HasNext/GetNext loop, which drains the results it set up.
     */
    public static void AddClue(int clueAssociatedWith, int clueID) {
        GameApp app = GameApp.Get();
        ClueParser clueParser = app.GetClueParser();
        clueParser.Parse(GetScenarioString(clueID), clueAssociatedWith);
        while (clueParser.HasNext()) {
            app.GetScenarioContext().mClueInfo.AddClue(clueParser.GetNext(), clueID);
        }
    }

    /**
     * All four bounds are strict, so a point lying on an edge counts as outside. With left 10 and
     * width 20, x must be 11..29 to count as inside.
     */
    public static boolean Contains(Component component, short[] cord) {
        short xMouse = Vector2_short.GetX_(cord);
        short yMouse = Vector2_short.GetY_(cord);
        if (component.GetAbsoluteLeft() < xMouse && xMouse < component.GetAbsoluteLeft() + component.mRect_width
                && component.GetAbsoluteTop() < yMouse && yMouse < component.GetAbsoluteTop() + component.mRect_height) {
            return true;
        }
        return false;
    }

    /**
     * Only vertical motion matters: the delta is the current y minus the press y. For a drag that
     * started inside motionSequenceTracker, a negative delta targets the previous arrow and a
     * positive one the next arrow. Message -125 with argument 1 then goes to the scroller's
     * default handler, and its result is returned. A zero delta or a press outside the tracker
     * returns false without sending anything.
     */
    public static boolean ScrollOnDrag(Scroller scroller, Component motionSequenceTracker, short[] mouse_down_position, short[] mouse_current_position) {
        boolean m_handled = false;
        int drag_y_delta = Vector2_short.GetY_(mouse_current_position) - Vector2_short.GetY_(mouse_down_position);
        if (drag_y_delta != 0 && Contains(motionSequenceTracker, mouse_down_position)) {
            Selection arrows = null;
            if (drag_y_delta < 0) {
                arrows = scroller.mPreviousArrow;
            } else {
                arrows = scroller.mNextArrow;
            }

            m_handled = scroller.OnDefaultMsg(arrows, -125, 1);
        }
        return m_handled;
    }

    /**
     * Swaps each room's suspect id with that of a randomly chosen room. Rooms stay in place, and
     * the set of suspect ids is only redistributed. When j equals i, that step changes nothing.
     */
    public static void ShuffleSuspects(SA_Array_CO_Room rooms) {
        for (int i = 0; i < rooms.Size(); ++i) {
            int indexOfTheElem = rooms.Get(i).mSuspectId;
            int j = (FlMath.Rand()) % rooms.Size();
            rooms.Get(i).mSuspectId = rooms.Get(j).mSuspectId;
            rooms.Get(j).mSuspectId = indexOfTheElem;
        }
    }

    private static void SetAllItemsSearched(SA_Array_CO_Item items) {
        int numItems = items.Size();
        for (int i = 0; i < numItems; ++i) {
            items.Get(i).mSearched = true;
        }
    }

    /**
     * Sets room 1 to suspect 1 and room 3 to suspect 3; every other room keeps its current
     * suspect.
     */
    public static void SetTutorialControlSettings(SA_Array_CO_Room rooms) {
        int numRooms = rooms.Size();
        for (int i = 0; i < numRooms; ++i) {
            CO_Room currentRoom = rooms.Get(i);
            if (currentRoom.mRoomId == 1) {
                currentRoom.mSuspectId = 1;
            } else if (currentRoom.mRoomId == 3) {
                currentRoom.mSuspectId = 3;
            }
        }
    }

    /**
     * Marks every item in every room searched, then sets room 1 to suspect 3 and room 2 to suspect
     * 1; other rooms keep their suspects.
     */
    public static void SetTutorialToolSettings(SA_Array_CO_Room rooms) {
        int numRooms = rooms.Size();
        for (int i = 0; i < numRooms; ++i) {
            CO_Room currentRoom = rooms.Get(i);
            SetAllItemsSearched(currentRoom.mItems);
            if (currentRoom.mRoomId == 1) {
                currentRoom.mSuspectId = 3;
            } else if (currentRoom.mRoomId == 2) {
                currentRoom.mSuspectId = 1;
            }
        }
    }

    /**
     * Suspect names come through GetCommonString, not the GetGameString package used by rooms,
     * weapons and items.
     */
    public static FlString GetStringForSuspect(int gs) {
        return GetCommonString(GetSuspectStringEntryPoint(gs));
    }

    /**
     * Performs the same lookup as GetStringForSuspect.
     */
    public static FlString GetSuspectStringForParser(int suspect) {
        return GetCommonString(GetSuspectStringEntryPoint(suspect));
    }

    public static FlString GetStringForSuspectBio(int i) {
        return GetMenuString(GetSuspectBioStringEntryPoint(i));
    }

    private static FlString GetStringForRoom(int i, boolean definite) {
        return GetGameString(GetRoomStringEntryPoint(i, definite));
    }

    public static FlString GetStringForItem(int i) {
        return GetGameString(GetItemStringEntryPoint(i));
    }
}
