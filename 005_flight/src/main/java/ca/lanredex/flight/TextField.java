/*
 * Single-line editable text field. It keeps the edited string in mString, shows it through a child
 * Text and moves a separate cursor component. OnSerialize reads the child pointers and the
 * settings from a Package in a fixed order. OnDefaultMsg then handles focus changes, inserts keys
 * that pass a printable-ASCII table or an extra character list, and deletes before the cursor.
 * While focused the field is registered for global time, so OnTime blinks the cursor every 800
 * time units. Each insertion or deletion updates the display, moves the cursor and sends message
 * -104 to the field itself.
 */
package ca.lanredex.flight;

public final class TextField extends Viewport
{
    /**
     * Edited text and the only source the child Text caption is refreshed from; OnSerialize seeds
     * it from the serialized caption.
     */
    public FlString mString;
    public Text     mText;
    /**
     * Insertion is refused once the string length reaches this value; the default of 255 is
     * replaced by the stream value in OnSerialize.
     */
    public short    mMaxLength;
    public Component mCursor;
    /**
     * Index in mString where the next character is inserted; deletion removes the character just
     * before it.
     */
    public int      mCursorPosition;
    public boolean  mIsCapitalised;
    public boolean  mIsDigitsOnly;
    public boolean  mIsFocused;
    /**
     * Countdown to the next cursor visibility toggle, reset to 800 on focus change and after each
     * toggle.
     */
    public int      mCursorBlinkTimeLeft;
    /**
     * Raw key code of the last accepted insertion, taken before capitalisation or mapping.
     */
    public int      mLastKey;
    /**
     * Extra characters accepted for key codes outside 32..126; the mapped letter must occur here
     * to be inserted.
     */
    public FlString mKeysString;
    /**
     * -1 means no value; OnSerialize replaces -1 with the cursor width when a cursor exists.
     */
    public byte     mCursorRecedeOnLastChar;
    /**
     * One flag per printable code 32..126 at index code-32, so code 32 uses index 0 and code 126
     * uses index 94.
     */
    public boolean[] mAsciiTable;
    
    public TextField() {
        // 95 entries cover exactly the codes 32 through 126.
        mAsciiTable = new boolean[95];
        mString = new FlString();
        mMaxLength = 255;
        mCursorRecedeOnLastChar = -1;
        // Characters outside the printable ASCII range that may be typed
        final FlString tmpString = new FlString("");
        // Each step feeds the previous result back in, so mKeysString accumulates every listed
        // code starting from the empty string.
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)8364).mData, tmpString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)128).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)163).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)165).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)192).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)194).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)196).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)199).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)200).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)201).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)202).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)203).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)206).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)207).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)209).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)212).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)214).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)220).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)224).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)226).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)228).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)231).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)232).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)233).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)234).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)235).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)238).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)239).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)241).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)244).mData, mKeysString);
        mKeysString = StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)246).mData, mKeysString);
        // The final accumulated string is wrapped in a new FlString before it is stored.
        mKeysString = new FlString(StaticHost0.ca_lanredex_flight_FlString_Add_SB(StaticHost0.ca_lanredex_flight_FlString_FromChar((short)252).mData, mKeysString));
        // By default every printable code is accepted.
        for (int i = 0; i < 95; ++i) {
            mAsciiTable[i] = true;
        }
    }
    
    /**
     * The reads must follow the stream layout exactly, because each read advances the same stream.
     */
    public final void OnSerialize(final Package cp) {
        super.OnSerialize(cp);
        mCursor = (Component)StaticHost0.ca_lanredex_flight_Package_ReadObjectPointer_SB((byte)67, true, false, cp);
        mText = (Text)StaticHost0.ca_lanredex_flight_Package_ReadObjectPointer_SB((byte)71, true, false, cp);
        final FlString tmpString2 = mString;
        // The serialized caption is copied into mString so editing starts from the stored text.
        StaticHost0.ca_lanredex_flight_FlString_Assign_SB(StaticHost0.ca_lanredex_flight_Text_GetCaption_SB(mText), tmpString2);
        StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(this, mText);
        mText.mKeepTrailingWhiteSpaces = true;
        // Max length is read only after both pointers, matching the stream order.
        mMaxLength = StaticHost0.ca_lanredex_flight_Package_SerializeShortWithEncoding_SB(cp);
        mIsCapitalised = (StaticHost0.ca_lanredex_flight_LibraryStream_ReadByte_SB(cp.mStream) != 0);
        // This byte is read and discarded so the flags after it stay aligned with the stream.
        StaticHost0.ca_lanredex_flight_LibraryStream_ReadByte_SB(cp.mStream);
        mIsDigitsOnly = (StaticHost0.ca_lanredex_flight_LibraryStream_ReadByte_SB(cp.mStream) != 0);
        mCursorRecedeOnLastChar = StaticHost0.ca_lanredex_flight_LibraryStream_ReadByte_SB(cp.mStream);
        // The cursor is detached from any viewport first and then attached to this field.
        final Component oldCursor = mCursor;
        if (mCursor != null) {
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(null, mCursor);
            mCursor = null;
        }
        mCursor = oldCursor;
        if (mCursor != null) {
            StaticHost0.ca_lanredex_flight_Component_SetViewport_SB(this, mCursor);
            // Visibility follows the current focus, so the cursor stays hidden until focus is
            // gained.
            StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(mIsFocused, mCursor);
            // A delta of 0 positions the cursor at the current index without moving it.
            StaticHost0.ca_lanredex_flight_TextField_UpdateCursorPosition_SB(0, this);
            // A stream value of -1 falls back to the cursor width, e.g. width 3 gives 3.
            if (mCursorRecedeOnLastChar == -1) {
                mCursorRecedeOnLastChar = (byte)mCursor.mRect_width;
            }
        }
    }
    
    /**
     * Returns true when the message is consumed here; unhandled messages go to the base class.
     */
    public final boolean OnDefaultMsg(final Component to, final int msg, final int msgDataType) {
        if (msg == -128) {
            // msgDataType 1 means focus gained; any other value means focus lost.
            final boolean focusIn = msgDataType == 1;
            // A repeated notification for the current focus state changes nothing but is still
            // consumed.
            if (focusIn != mIsFocused) {
                mIsFocused = focusIn;
                // Focus changes put the cursor at the end of the text, e.g. index 3 for a
                // three-character string.
                mCursorPosition = StaticHost0.ca_lanredex_flight_StringUtils_StringLen(mString.mData);
                StaticHost0.ca_lanredex_flight_TextField_UpdateCursorPosition_SB(0, this);
                if (mCursor != null) {
                    // Restarting the countdown keeps the cursor in its new state for a full period
                    // before the first toggle.
                    mCursorBlinkTimeLeft = 800;
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(focusIn, mCursor);
                }
                if (mIsFocused) {
                    StaticHost0.ca_lanredex_flight_FlApplication_SetCurrentFocus_SB(this, StaticHost0.rockband2_mFrameworkGlobals.application);
                    // Registration makes OnTime receive ticks; losing focus unregisters, so
                    // blinking stops.
                    StaticHost0.ca_lanredex_flight_TimeControlled_RegisterInGlobalTime_SB(this);
                }
                else {
                    StaticHost0.rockband2_mFrameworkGlobals.application.mApplicationTimeSystem.UnRegister(this);
                }
                if (!focusIn) {
                    final Text t = mText;
                    // Mask the last typed character of a hidden text once focus is lost
                    if (t.mIsHidden && t.mCaptionLength > 0) {
                        t.mpCaption.mData[t.mCaptionLength - 1] = 42;
                    }
                }
            }
            return true;
        }
        // Message -117 is answered by sending -113 to the field itself.
        if (msg == -117) {
            StaticHost0.ca_lanredex_flight_Component_SendMsg_SB(this, -113, 0, this);
            return true;
        }
        // Messages -121 to -119 carry key codes; only -121 edits the text, and the other two are
        // consumed without change.
        if (msg >= -121 && msg <= -119) {
            // Accepted codes are 6, 10, 14 and 15 through 142; any other code is passed to the
            // base class.
            boolean validKey = msgDataType == 14 || msgDataType == 10 || msgDataType == 6;
            if (!validKey) {
                validKey = (msgDataType >= 15 && msgDataType < 143);
            }
            if (!validKey) {
                return super.OnDefaultMsg(to, msg, msgDataType);
            }
            // Deleting from an empty string returns false, so the message is reported as not
            // consumed.
            if ((msgDataType == 6 || msgDataType == 10) && StaticHost0.ca_lanredex_flight_StringUtils_StringLen(mString.mData) == 0) {
                return false;
            }
            if (msg == -121) {
                if (msgDataType != 6 && msgDataType != 10) {
                    // In digits-only mode any code outside 48..57 is swallowed.
                    if (mIsDigitsOnly && (msgDataType < 48 || msgDataType > 57)) {
                        return true;
                    }
                    // At max length keys are swallowed silently, while deletion still works.
                    if (StaticHost0.ca_lanredex_flight_StringUtils_StringLen(mString.mData) >= mMaxLength) {
                        return true;
                    }
                    mLastKey = msgDataType;
                    short letter;
                    if (mIsDigitsOnly) {
                        // The expression equals mLastKey itself, e.g. key 53 stays 53.
                        letter = (short)(48 + (mLastKey - 48));
                    }
                    else {
                        // Clearing bit 0x20 maps 97..122 to 65..90, e.g. 98 becomes 66; other
                        // codes pass unchanged.
                        short tmpKey = (short)(mIsCapitalised ? ((mLastKey >= 97 && mLastKey <= 122) ? (mLastKey & 0xFFFFFFDF) : mLastKey) : mLastKey);
                        // Codes outside 32..126 are translated by the switch; unlisted codes
                        // become 0.
                        if (tmpKey < 32 || tmpKey > 126) {
                            // Map special key codes to their characters
                            switch (tmpKey) {
                                case 127: {
                                    letter = (short)220;
                                    break;
                                }
                                case 128: {
                                    letter = (short)224;
                                    break;
                                }
                                case 129: {
                                    letter = (short)226;
                                    break;
                                }
                                case 130: {
                                    letter = (short)228;
                                    break;
                                }
                                case 131: {
                                    letter = (short)232;
                                    break;
                                }
                                case 132: {
                                    letter = (short)231;
                                    break;
                                }
                                case 133: {
                                    letter = (short)233;
                                    break;
                                }
                                case 134: {
                                    letter = (short)234;
                                    break;
                                }
                                case 135: {
                                    letter = (short)235;
                                    break;
                                }
                                case 136: {
                                    letter = (short)238;
                                    break;
                                }
                                case 137: {
                                    letter = (short)239;
                                    break;
                                }
                                case 138: {
                                    letter = (short)244;
                                    break;
                                }
                                case 139: {
                                    letter = (short)246;
                                    break;
                                }
                                case 140: {
                                    letter = (short)241;
                                    break;
                                }
                                case 141: {
                                    letter = (short)252;
                                    break;
                                }
                                case 15: {
                                    letter = (short)128;
                                    break;
                                }
                                case 16: {
                                    letter = (short)163;
                                    break;
                                }
                                case 17: {
                                    letter = (short)165;
                                    break;
                                }
                                case 18: {
                                    letter = (short)192;
                                    break;
                                }
                                case 19: {
                                    letter = (short)194;
                                    break;
                                }
                                case 20: {
                                    letter = (short)199;
                                    break;
                                }
                                case 21: {
                                    letter = (short)200;
                                    break;
                                }
                                case 22: {
                                    letter = (short)201;
                                    break;
                                }
                                case 23: {
                                    letter = (short)202;
                                    break;
                                }
                                case 24: {
                                    letter = (short)203;
                                    break;
                                }
                                case 25: {
                                    letter = (short)206;
                                    break;
                                }
                                case 26: {
                                    letter = (short)207;
                                    break;
                                }
                                case 27: {
                                    letter = (short)212;
                                    break;
                                }
                                case 28: {
                                    letter = (short)214;
                                    break;
                                }
                                case 29: {
                                    letter = (short)196;
                                    break;
                                }
                                case 30: {
                                    letter = (short)209;
                                    break;
                                }
                                case 10: {
                                    letter = (short)8;
                                    break;
                                }
                                case 31: {
                                    letter = (short)13;
                                    break;
                                }
                                default: {
                                    letter = 0;
                                    break;
                                }
                            }
                        }
                        else {
                            letter = tmpKey;
                        }
                    }
                    boolean process = false;
                    // The filter checks the raw key code, not the mapped letter: key 97 checks
                    // mAsciiTable[65] even when it was capitalised to 65.
                    if (msgDataType >= 32 && msgDataType <= 126) {
                        if (mAsciiTable[msgDataType - 32]) {
                            process = true;
                        }
                    }
                    else if (StaticHost0.ca_lanredex_flight_FlString_FindChar_SB(letter, 0, mKeysString) != -1) {
                        process = true;
                    }
                    if (!process) {
                        return true;
                    }
                    // The display is refreshed before the cursor advances by one; -104 with 1
                    // reports an insertion.
                    StaticHost0.ca_lanredex_flight_FlString_InsertCharAt_SB(mCursorPosition, letter, mString);
                    StaticHost0.ca_lanredex_flight_TextField_UpdateDisplay_SB(this);
                    StaticHost0.ca_lanredex_flight_TextField_UpdateCursorPosition_SB(1, this);
                    StaticHost0.ca_lanredex_flight_Component_SendMsg_SB(this, -104, 1, this);
                }
                else {
                    switch (msgDataType) {
                        case 6:
                        case 10: {
                            // At position 0 there is nothing before the cursor, so the text stays
                            // unchanged.
                            if (mCursorPosition > 0) {
                                // Removes one character at index position-1, then moves the cursor
                                // back one; -104 with 0 reports a deletion.
                                StaticHost0.ca_lanredex_flight_FlString_RemoveCharAt_SB(mCursorPosition - 1, 1, mString);
                                StaticHost0.ca_lanredex_flight_TextField_UpdateDisplay_SB(this);
                                StaticHost0.ca_lanredex_flight_TextField_UpdateCursorPosition_SB(-1, this);
                                StaticHost0.ca_lanredex_flight_Component_SendMsg_SB(this, -104, 0, this);
                                break;
                            }
                            break;
                        }
                    }
                }
            }
            // Every key message in the range that reaches here is consumed, including -120 and
            // -119.
            return true;
        }
        return super.OnDefaultMsg(to, msg, msgDataType);
    }
    
    /**
     * Works only while focused. Example with dt 300: the countdown goes 800, 500, 200, -100, so
     * the third tick toggles the cursor and resets it to 800, dropping the overshoot.
     */
    public final void OnTime(final int id, final int dt) {
        if (mIsFocused) {
            mCursorBlinkTimeLeft -= dt;
            if (mCursor != null && mCursorBlinkTimeLeft <= 0) {
                boolean visible = !mCursor.mVisible;
                if (mCursor != null) {
                    mCursorBlinkTimeLeft = 800;
                    StaticHost0.ca_lanredex_flight_Component_SetVisible_SB(visible, mCursor);
                }
            }
        }
    }
}
