/*
 * Edits a byte buffer from keypad events and mirrors it into a TextBox, keeping a separate marker
 * component placed at the cursor. handleKey turns activation events and key codes into inserts,
 * multi-tap replacements, deletes and caps toggles; each edit calls refreshCursor to copy the
 * buffer into the box and resize, then advance to move the cursor and reposition the marker. tick
 * runs two 800 ms timers: one flips the marker's active state, the other accepts a pending
 * multi-tap character by stepping past it. advance needs textBox, which in this class only
 * readState sets.
 */
package ca.lanredex.flight;

/**
 * Keypad text entry.  Edits a text buffer shown through a {@link TextBox}:
 * keys either enter digits or cycle through letters by multi-tap, and
 * caps lock can be toggled.
 */
final public class TextEntry extends Element {

  private Component parent;
  public TextBox    textBox;

  public ByteBuffer buffer;
  private boolean active;
  /**
   * Maximum buffer length: a new key inserts only while the length is below it, and at that length
   * advance pulls the marker back at the row end.
   */
  private short    lastKey;
  private boolean capsLock;
  /**
   * When set, caps lock cannot be turned off.
   */
  private boolean shiftLatched;
  /**
   * Digit mode: keys 17 to 26 enter '0' to '9' at once and other letter keys are ignored.
   */
  private boolean numeric;
  /**
   * Pixels the marker is moved left in the cases advance checks; -1 on load is replaced by the
   * marker's width.
   */
  private byte     pendingKey;
  private int      timer;
  private ByteBuffer alphabet;
  /**
   * Index into alphabet of the pending character.
   */
  private int       charIndex;
  public int        cursor;
  /**
   * Key type of the pending multi-tap character.
   */
  private int       keyId;
  /**
   * Time left to cycle the pending character; 0 or less means none is pending.
   */
  private int       multiTapTimer;
  /**
   * Start of each key's run in alphabet, indexed by key type minus 15; a run ends where the next
   * key's begins, with key 27 as the end mark.
   */
  private int[] tapIndices;

  public TextEntry() {
    super();
    this.tapIndices = new int[13];
    this.buffer = new ByteBuffer();
    this.lastKey = 255;
    this.pendingKey = (byte)-1;
    this.alphabet = new ByteBuffer(" 0@1abc2def3ghi4jkl5mno6pqrs7tuv8wxyz9");

    // Example: key 19 covers indexes 4 to 7, 'abc2', and key 17 covers only '0'; key 16 gets an
    // empty run and serves as caps lock instead.
    this.setTapIndex(17, 1);
    this.setTapIndex(18, 2);
    this.setTapIndex(19, 4);
    this.setTapIndex(20, 8);
    this.setTapIndex(21, 12);
    this.setTapIndex(22, 16);
    this.setTapIndex(23, 20);
    this.setTapIndex(24, 24);
    this.setTapIndex(25, 29);
    this.setTapIndex(26, 33);
    this.setTapIndex(16, 1);
    this.setTapIndex(15, 0);
    this.setTapIndex(27, 38);
  }

  /**
   * Timers only run while active. When timer runs out, the marker's active state is set to the
   * opposite of its visibility and notifyField restarts the countdown, so it alternates.
   */
  public final void tick(int timeMillis, int dtMillis) {
    if (this.active) {
      this.timer -= dtMillis;
      if (this.parent != null && this.timer <= 0) {
        this.notifyField(this.parent.visible == false);
      }
      if (this.multiTapTimer > 0) {
        this.multiTapTimer -= dtMillis;
        // Expiry accepts the pending character by moving the cursor past it.
        if (this.multiTapTimer <= 0) {
          this.advance(1);
        }
      }
    }
  }

  public final boolean handleKey(Component component, int keyId, int keyType) {
    // (1) event -128 switches the active state
    if (keyId == -128) {
      // keyType 1 activates and any other value deactivates; a repeat of the current state is
      // ignored but still consumed.
      final boolean newActive = keyType == 1;
      if (newActive != this.active) {
        this.active = newActive;
        this.multiTapTimer = 0;
        // Changing the active state puts the cursor at the end of the text.
        this.cursor = TextUtil.length(this.buffer.data);
        this.advance(0);
        this.notifyField(newActive);
        if (this.active) {
          this.focus();
          Engine.getInputQueue().add(this);
        } else {
          Engine.getInputQueue().remove(this);
        }
      }
      return true;
    }
    // (2) key events (-121..-119)
    if (keyId >= -121 && keyId <= -119) {
      // Only delete types 6 and 10 and keypad types 15 to 26 are handled here.
      final boolean passThrough = keyType == 10 || keyType == 6
          || (keyType >= 15 && keyType < 27);
      if (!passThrough) return super.handleKey(component, keyId, keyType);

      // Delete on an empty buffer is not consumed
      if ((keyType == 6 || keyType == 10) && TextUtil.length(this.buffer.data) == 0) {
        this.commitPending();
        return false;
      }

      if (keyId != -121) return true; // consumed without action

      switch (keyType) {
        case 6:
        case 10: {
          // remove the character left of the cursor
          this.commitPending();
          if (this.cursor > 0) {
            this.buffer.deleteAt(this.cursor - 1);
            this.refreshCursor();
            this.advance(-1);
            this.notify(this, -110, 0);
          }
          break;
        }
        case 16: {
          // toggle caps lock; a latched shift keeps it on
          this.commitPending();
          final boolean shift = !this.capsLock;
          this.capsLock = this.shiftLatched || shift;
          break;
        }
        default: {
          // In digit mode key 15 is consumed without inserting.
          if (this.numeric && (keyType < 17 || keyType > 26)) return true;
          // same key pressed again -> cycle the character
          if (this.multiTapTimer > 0 && keyType == this.keyId) {
            // Cycling wraps at the end of the key's run, so key 19 gives a, b, c, 2, a; the
            // replaced character stays under the cursor, which advance(0) keeps in place.
            ++this.charIndex;
            this.multiTapTimer = 800;
            if (this.charIndex == this.getTapIndex(this.keyId + 1)) {
              this.charIndex = this.getTapIndex(this.keyId);
            }
            this.buffer.deleteAt(this.cursor);
            this.buffer.insertAt(this.cursor, this.currentChar());
            this.refreshCursor();
            this.advance(0);
            this.notify(this, -110, 2);
          } else {
            // new key -> commit and insert
            if (TextUtil.length(this.buffer.data) < this.lastKey) {
              this.commitPending();
              this.keyId = keyType;
              this.charIndex = this.getTapIndex(this.keyId);
              // A key with an empty run inserts nothing.
              if (this.charIndex != this.getTapIndex(this.keyId + 1)) {
                final byte ch = this.currentChar();
                this.buffer.insertAt(this.cursor, ch);
                this.refreshCursor();
                // A one-character run, or digit mode, leaves nothing to cycle, so the cursor moves
                // past at once; otherwise the character stays pending for 800 ms.
                final boolean wait = !this.numeric
                    && this.getTapIndex(this.keyId) != this.getTapIndex(this.keyId + 1) - 1;
                if (wait) {
                  this.multiTapTimer = 800;
                  this.advance(0);
                } else {
                  this.advance(1);
                }
                this.notify(this, -110, 1);
              }
            }
          }
          break;
        }
      }
      return true;
    }
    return super.handleKey(component, keyId, keyType);
  }

  public final void readState(SaveStream reader) {
    super.readState(reader);

    this.parent = (Component) reader.readObject((byte) 67, true, false);
    this.textBox = (TextBox) reader.readObject((byte) 71, true, false);
    this.buffer.set(this.textBox.text);
    this.textBox.setOwner(this);
    // With multiLine set, wrapText keeps trailing blanks and advance measures each row up to the
    // next row's start.
    this.textBox.multiLine = true;

    // Read order is fixed: maximum length, caps lock, shift latch, digit mode, marker offset.
    this.lastKey = reader.readShort();
    this.capsLock = reader.readBoolean();
    this.shiftLatched = reader.readBoolean();
    this.numeric = reader.readBoolean();
    this.pendingKey = reader.readByte();

    final Component newParent = this.parent;
    // The current parent is released before it is wired again.
    if (this.parent != null) {
      Component prevParent = this.parent;
      prevParent.setOwner((Element)null);
      this.parent = null;
    }
    this.parent = newParent;
    if (this.parent != null) {
      Component target = this.parent;
      target.setOwner(this);
      this.parent.setActive(this.active);
      this.advance(0);
      // -1 stands for the marker's own width.
      if (this.pendingKey == -1) {
        this.pendingKey = (byte)(this.parent).width;
      }
    }
    this.loaded = true;
  }

  // Sets the parent's active state and restarts the timer
  private void notifyField(boolean activate) {
    if (this.parent != null) {
      this.timer = 800;
      this.parent.setActive(activate);
    }
  }

  // Moves the cursor and places the parent at the cursor position
  public final void advance(int delta) {
    cursor += delta;
    notifyField(active);
    Position p = new Position(this.textBox.locate(cursor));
    TextBox tb = this.textBox;
    short line = p.coords[1];
    ByteBuffer buf = tb.text;
    if (tb.laidOut) {
      // For wrapped text only the cursor's row is measured: up to the next row's start with
      // multiLine, otherwise to the stored row end.
      int start = tb.lineInfo[line] & 0xFFFF;
      int end;
      if (tb.multiLine) end = (tb.lineInfo[line + 1] & 0xFFFF) - 1;
      else end = tb.lineInfo[line] >> 16;
      buf = new ByteBuffer(buf, start, end - start + 1);
    }
    buf = new ByteBuffer(buf);
    int textWidth = tb.font.textWidth(buf, 0, TextUtil.length(buf.data), false);
    int cursorX = tb.font.textWidth(buf, 0, p.coords[0], false);
    short alignX = Graphics2.alignOffset(tb.mode, tb.width, (short) textWidth);
    if (this.parent != null) {
      // When the row holds lastKey bytes and the cursor is at its end, or in mode 2, the marker is
      // pulled left by pendingKey.
      if ((TextUtil.length(buf.data) == this.lastKey && cursorX >= textWidth) || (tb.mode == 2)) {
        cursorX -= this.pendingKey;
      }
      Component comp = this.parent;
      short cursorLeft = (short) MathUtil.clampInt(cursorX + alignX, tb.width);
      // Row r puts the marker at y = r * lineHeight, e.g. row 2 with line height 12 gives 24.
      comp.setPosition(cursorLeft, (short)(p.coords[1] * tb.font.metrics.getLineHeight()));
      notifyChange(this.parent, true);
    }
  }

  // Copies the buffer into the text box and fits the sizes to it
  public final void refreshCursor() {
    ByteBuffer buf = new ByteBuffer(this.buffer);
    this.textBox.setText(buf);
    short sliceW = 0;
    if (this.parent != null) {
      Component comp = this.parent;
      sliceW = comp.width;
    }

    TextBox tb = this.textBox;
    // Unwrapped box: its width follows the text, capped at this element's width minus the
    // marker's, and only changes when the text reaches that space or the box is already wider than
    // it.
    if (!tb.laidOut) {
      this.textBox.wrapText(false);
      short available = (short) (width - sliceW);
      if (this.textBox.lineEnds[0] >= available || this.textBox.width > available) {
        this.textBox.setSize(MathUtil.clampShort(this.textBox.lineEnds[0], available), this.textBox.height);
        this.notifyChange(this.textBox, true);
      }
      return;
    }
    // Wrapped box: this element takes the box width plus room for the marker.
    setSize((short) (this.textBox.width + sliceW), this.textBox.height);
  }

  /**
   * In digit mode key 17 gives '0' up to key 26 giving '9'. Otherwise the alphabet byte at
   * charIndex is used, with lowercase letters raised by caps lock, e.g. 'b' (98) to 'B' (66);
   * digits and symbols stay unchanged.
   */
  private byte currentChar() {
    if (this.numeric)
      return (byte)(48 + (keyId - 17));
    ByteBuffer letters = this.alphabet;
    int index = this.charIndex;
    byte ch = (byte) letters.data[index];
    if (this.capsLock) {
      int offset = ch - 97;
      if (offset >= 0 && offset <= 26) ch = (byte)(offset + 65);
    }
    return ch;
  }

  // ends a pending multi-tap and moves past the character
  private void commitPending() {
    if (this.multiTapTimer > 0) {
      // A value of -1 ends the pending state, so tick will not advance a second time.
      this.multiTapTimer = -1;
      this.advance(1);
    }
  }

  private int getTapIndex(int number) {
    return tapIndices[number - 15];
  }

  private void setTapIndex(int number, int value) {
    tapIndices[number - 15] = value;
  }
}
