/*
 * Multi-tap text entry: key commands insert characters into textBuffer, which is mirrored into the
 * levelData text widget, while the level widget serves as a blinking cursor placed by commit. A
 * key with several characters in keyMap leaves its character pending at the cursor for 800 units.
 * Pressing the same key again cycles that character; another key, delete, the case toggle or the
 * timeout running out in onEvent commits it by moving the cursor past it. Focus changes arrive as
 * command -128, key commands as -122 to -120, and each text edit is reported as event -111.
 */
package ca.lanredex.flight;

public final class MultiTapTextInput extends SpriteGroup {
   private Widget level;
   public WrappedText levelData;
   public ByteString textBuffer = new ByteString();
   private boolean active;
   private short flags;
   private boolean upperCase;
   private boolean lockedCase;
   private boolean predictive;
   /**
    * Cursor blink countdown; at 0 the cursor's visibility flips and the countdown restarts at 800.
    */
   private int timer;
   /**
    * Multi-tap countdown: positive while a character is pending at the cursor, -1 after
    * cancelTimeout.
    */
   private int timeout;
   private ByteString keyMap;
   private int[] keyIndexes = new int[20];
   /**
    * Position in keyMap of the pending character.
    */
   private int keyIndex;
   /**
    * Insert position in textBuffer; a pending character sits at cursor, not before it.
    */
   public int cursor;
   private int lastKey;
   /** Set once readState has wired the text and the cursor widget. */
   private boolean ready;

   public MultiTapTextInput() {
      this.keyMap = new ByteString();
      // Used by selectKey as the maximum text length.
      this.flags = (short)255;
      this.keyMap.assign(StringBytes.encode("0@1abc2def3ghi4jkl5mno6pqrs7tuv8wxyz9 "));
      // keyIndexes[k] is where key k's characters start in keyMap and keyIndexes[k + 1] where they
      // end, so key 9 owns indices 3 to 6, "abc2", key 18 owns only the space and key 17 owns
      // none.
      this.keyIndexes[7] = 0;
      this.keyIndexes[8] = 1;
      this.keyIndexes[9] = 3;
      this.keyIndexes[10] = 7;
      this.keyIndexes[11] = 11;
      this.keyIndexes[12] = 15;
      this.keyIndexes[13] = 19;
      this.keyIndexes[14] = 23;
      this.keyIndexes[15] = 28;
      this.keyIndexes[16] = 32;
      this.keyIndexes[17] = 37;
      this.keyIndexes[18] = 37;
      this.keyIndexes[19] = 38;
   }

   /**
    * var2 is the elapsed step; both countdowns are reduced by it, and only while active.
    */
   public final void onEvent(int var1, int var2) {
      if (this.active) {
         this.timer -= var2;
         if (this.level != null && this.timer <= 0) {
            this.updateFocus(!this.level.visible);
         }

         if (this.timeout > 0) {
            this.timeout -= var2;
            if (this.timeout <= 0) {
               this.commit(1);
            }
         }

      }
   }

   public final boolean handleCommand(Widget var1, int var2, int var3) {
      // var3 of 1 means focused. On a change, the cursor jumps to the end of the text and is shown
      // or hidden with the focus.
      if (var2 == -128) {
         boolean var6 = var3 == 1;
         if (var6 != this.active) {
            this.active = var6;
            this.timeout = 0;
            this.cursor = StringBytes.cstrLength(this.textBuffer.bytes);
            this.commit(0);
            this.updateFocus(var6);
            if (this.active) {
               this.requestFocus();
               this.register();
            } else {
               this.unregister();
            }
         }

         return true;
      } else if (var2 >= -122 && var2 <= -120) {
         int var5 = var3;
         // Delete ids 6 and 23 and key ids 6 to 18 are handled here; anything else goes to the
         // parent.
         boolean var7 = var3 == 23 || var3 == 6 || var3 >= 6 && var3 < 19;
         if (!var7) {
            return super.handleCommand(var1, var2, var3);
         }

         // a delete key on empty text is left to the parent
         if (var5 != 6 && var5 != 23 || StringBytes.cstrLength(this.textBuffer.bytes) != 0) {
            // Only -122 edits; -121 and -120 for these keys are consumed with no effect.
            if (var2 == -122) {
               switch(var5) {
               case 6:
               case 23:
                  // cancelTimeout first moves the cursor past a pending character, so that
                  // character is the one deleted.
                  this.cancelTimeout();
                  if (this.cursor > 0) {
                     this.textBuffer.removeAt(this.cursor - 1);
                     this.refreshText();
                     this.commit(-1);
                     // Event -111 carries 0 for a delete, 1 for an insert and 2 for a replaced
                     // pending character.
                     this.dispatchEvent(this, -111, 0);
                  }
                  break;
               case 17:
                  this.cancelTimeout();
                  boolean var4 = !this.upperCase;
                  // With lockedCase set, upperCase stays true; otherwise it toggles.
                  this.upperCase = this.lockedCase || var4;
                  break;
               default:
                  // In predictive mode only keys 7 to 16 insert, each as its digit.
                  if (this.predictive && (var5 < 7 || var5 > 16)) {
                     return true;
                  }

                  // same key pressed again before the timeout: cycle to the next letter
                  if (this.timeout > 0 && var5 == this.lastKey) {
                     ++this.keyIndex;
                     this.timeout = 800;
                     // Wraps to the key's first character after its last: for key 9 the index runs
                     // 3, 4, 5, 6 and then 3 again.
                     if (this.keyIndex == this.keyIndexes[this.lastKey + 1]) {
                        this.keyIndex = this.keyIndexes[this.lastKey];
                     }

                     // Replaces the pending character at the cursor without moving the cursor.
                     this.textBuffer.removeAt(this.cursor);
                     this.textBuffer.insertByte(this.cursor, this.currentChar());
                     this.refreshText();
                     this.commit(0);
                     this.dispatchEvent(this, -111, 2);
                     break;
                  }

                  this.selectKey(var5);
               }
            }

            return true;
         }

         this.cancelTimeout();
         return false;
      } else {
         return super.handleCommand(var1, var2, var3);
      }
   }

   /**
    * Reads the cursor widget, the text widget, the length limit, the two case flags and predictive
    * mode in that order. The cursor widget is detached and parented back to this field, its
    * visibility follows active, and commit(0) places it.
    */
   public final void readState(ObjectReader var1) {
      super.readState(var1);
      this.level = (Widget)var1.readObject((byte)-60, true, false);
      this.levelData = (WrappedText)var1.readObject((byte)13, true, false);
      this.textBuffer.assign(this.levelData.text);
      this.levelData.setParent(this);
      this.flags = var1.readShort();
      this.upperCase = var1.readBoolean();
      this.lockedCase = var1.readBoolean();
      this.predictive = var1.readBoolean();
      Widget var2 = this.level;
      if (this.level != null) {
         this.level.setParent(null);
         this.level = null;
      }

      this.level = var2;
      if (this.level != null) {
         this.level.setParent(this);
         this.level.setVisible(this.active);
         this.commit(0);
      }

      this.ready = true;
   }

   private void updateFocus(boolean var1) {
      if (this.level != null) {
         this.timer = 800;
         this.level.setVisible(var1);
      }

   }

   /**
    * Moves the cursor by var1, shows the cursor widget, then gets the cursor's column (coords[0])
    * and line (coords[1]) and measures that line's text to place the widget.
    */
   public final void commit(int var1) {
      this.cursor += var1;
      this.updateFocus(this.active);
      ShortPair var5 = new ShortPair(this.levelData.lineAt(this.cursor));
      WrappedText var2 = this.levelData;
      short var6 = var5.coords[1];
      ByteString var4;
      if (!var2.wrapped) {
         var4 = var2.text;
      } else {
         int var3 = var2.lineStarts[var6 + 1] - var2.lineStarts[var6];
         var4 = new ByteString(var2.text, var2.lineStarts[var6], var3);
      }

      ByteString var7 = new ByteString(var4);
      int var8 = this.levelData.style.measureRange(var7, 0, StringBytes.cstrLength(var7.bytes), false);
      int var9 = this.levelData.style.measureRange(var7, 0, var5.coords[0], false);
      // var14 is the line's start offset, from Interpolator.interpolate given the alignment, the
      // box width and the line width.
      short var14 = Interpolator.interpolate(this.levelData.align, this.levelData.boxWidth, (short)var8);
      if (this.level != null) {
         // At or past the line end the cursor widget sits wholly left of the x; inside the line it
         // is centred on it, shifted by half its width rounded up (2 for width 3).
         if (var9 >= var8) {
            var9 -= this.level.boxWidth;
         } else if (var9 >= 0) {
            var9 -= (this.level.boxWidth + 1) / 2;
         }

         Widget var13 = this.level;
         // x is capped at the text box width; y is the line index times the style's baseline
         // value.
         short var11 = (short)MathUtil.min(var9 + var14, (int)this.levelData.boxWidth);
         short var12 = (short)(var5.coords[1] * this.levelData.style.baseline());
         var13.setPosition(var11, var12);
         this.positionRelativeTo(this.level, true);
      }

   }

   /**
    * Copies the buffer into the text widget and keeps room for the cursor width. Unwrapped text is
    * widened to at least its line width once it stops fitting; wrapped text sets this field's size
    * to the text size plus the cursor width.
    */
   public final void refreshText() {
      ByteString var3 = new ByteString(this.textBuffer);
      this.levelData.setText(var3);
      short var2 = 0;
      if (this.level != null) {
         var2 = this.level.boxWidth;
      }

      if (!this.levelData.wrapped) {
         this.levelData.updateFocus(false);
         short var1 = (short)(this.boxWidth - var2);
         if (this.levelData.lineWidths[0] < var1 && this.levelData.boxWidth <= var1) {
            return;
         }

         WrappedText var4 = this.levelData;
         var4.setSize(MathUtil.max(this.levelData.lineWidths[0], var1), this.levelData.boxHeight);
         this.positionRelativeTo(this.levelData, true);
      } else {
         this.setSize((short)(this.levelData.boxWidth + var2), this.levelData.boxHeight);
      }

   }

   /**
    * Predictive mode returns the key's digit ('0' + key - 7, so key 9 gives '2'); otherwise the
    * keyMap character, raised to uppercase when upperCase is set ('b', 98, becomes 'B', 66).
    */
   private byte currentChar() {
      if (this.predictive) {
         return (byte)(48 + (this.lastKey - 7));
      } else {
         byte var1 = this.keyMap.bytes[this.keyIndex];
         int var2;
         if (this.upperCase && (var2 = var1 - 97) >= 0 && var2 <= 26) {
            var1 = (byte)(var2 + 65);
         }

         return var1;
      }
   }

   private void selectKey(int var1) {
      // Inserts only while the text is shorter than flags; a key with an empty group, such as 17,
      // inserts nothing.
      if (StringBytes.cstrLength(this.textBuffer.bytes) < this.flags) {
         this.cancelTimeout();
         this.lastKey = var1;
         this.keyIndex = this.keyIndexes[this.lastKey];
         if (this.keyIndex != this.keyIndexes[this.lastKey + 1]) {
            byte var3 = this.currentChar();
            this.textBuffer.insertByte(this.cursor, var3);
            this.refreshText();
            // keys with more than one letter wait for a repeated press
            boolean var2 = !this.predictive && this.keyIndexes[this.lastKey] != this.keyIndexes[this.lastKey + 1] - 1;
            if (var2) {
               this.timeout = 800;
               this.commit(0);
            } else {
               this.commit(1);
            }

            this.dispatchEvent(this, -111, 1);
         }
      }
   }

   /**
    * Commits a pending character by moving the cursor past it; -1 marks that nothing is pending.
    */
   private void cancelTimeout() {
      if (this.timeout > 0) {
         this.timeout = -1;
         this.commit(1);
      }

   }
}
