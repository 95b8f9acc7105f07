/*
 * Mutable byte string kept as a zero-terminated array: operations read the content up to the
 * terminator through StringBytes.cstrLength and leave a 0 after it. Constructors and assign build
 * a fresh array through copyFrom, while append, insertByte and removeAt edit in place and grow the
 * array through ensureCapacity when needed. toInt and setInt convert between ASCII decimal text
 * and int. contentEquals, equals and hashCode look only at the bytes before the terminator, so
 * strings with different spare capacity still compare and hash alike.
 */
package ca.lanredex.flight;

public final class ByteString {
   /**
    * After growth the array can be longer than content plus terminator; only the bytes before the
    * terminator count.
    */
   public byte[] bytes;

   /**
    * copyFrom with length 0 gives a one-byte array holding only the terminator, that is, an empty
    * string.
    */
   public ByteString() {
      byte[] var1 = new byte[1];
      int var2 = 0;
      var1[var2] = 0;
      var2 = 0;
      this.copyFrom(var1, var2, 0);
   }

   public ByteString(ByteString var1) {
      this.copyFrom(var1.bytes, 0, StringBytes.cstrLength(var1.bytes));
   }

   /**
    * Copies var3 bytes from offset var2 of the other string's array; copyFrom terminates the
    * result even if no 0 falls in that range.
    */
   public ByteString(ByteString var1, int var2, int var3) {
      this.copyFrom(var1.bytes, var2, var3);
   }

   public ByteString(int var1) {
      this.setInt(var1);
   }

   /**
    * Builds the array {var0, 0}, so the result holds that one byte; a zero byte gives an empty
    * string.
    */
   public static ByteString fromByte(byte var0) {
      byte[] var2 = new byte[2];
      int var1 = 0;
      var2[var1] = var0;
      var1 = 1;
      var2[var1] = 0;
      return new ByteString(var2);
   }

   public final ByteString assign(ByteString var1) {
      this.copyFrom(var1.bytes, 0, StringBytes.cstrLength(var1.bytes));
      return this;
   }

   public final ByteString append(ByteString var1) {
      this.appendBytes(var1.bytes);
      return this;
   }

   /**
    * Unlike append, leaves this string unchanged and returns a new string with this content
    * followed by var1's.
    */
   public final ByteString copy(ByteString var1) {
      ByteString var2 = new ByteString(this.bytes);
      var2.appendBytes(var1.bytes);
      return var2;
   }

   public final boolean contentEquals(ByteString var1) {
      int var2 = StringBytes.cstrLength(this.bytes);
      if (StringBytes.cstrLength(var1.bytes) != var2) {
         return false;
      } else {
         for(int var3 = 0; var3 < var2; ++var3) {
            if (this.bytes[var3] != var1.bytes[var3]) {
               return false;
            }
         }

         return true;
      }
   }

   public final boolean isEmpty() {
      if (this.bytes[0] == 0) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * The place value starts at 10 to the power of the length and is divided by 10 per byte, so the
    * last byte gets place 1 and the loop ends there. For "-42" the place is 100 at '-', which only
    * sets the sign, then 10 for '4' and 1 for '2', giving 42 and then -42.
    */
   public final int toInt() {
      int var1 = StringBytes.cstrLength(this.bytes);
      if (var1 == 0) {
         return 0;
      } else {
         int var2 = 1;
         int var3 = 0;
         int var4 = 0;
         int var5 = 0;
         boolean var6 = false;

         for(int var7 = 0; var7 < var1; ++var7) {
            var2 *= 10;
         }

         do {
            byte var10 = this.bytes[var5++];
            var2 /= 10;
            if (var10 == 45) {
               var6 = true;
            } else {
               var4 += var2 * (var10 - 48);
            }
         } while(var2 != 1);

         if (var6) {
            var3 = -var4;
         } else {
            var3 = var4;
         }

         return var3;
      }
   }

   /**
    * Digits are written backward into a 16-byte scratch array with the terminator at index 15. For
    * -305, '5', '0' and '3' land at 14, 13 and 12 and '-' at 11; copyFrom then takes the 5 bytes
    * from index 11, terminator included.
    */
   public final void setInt(int var1) {
      byte[] var2 = new byte[16];
      int var3 = 0;
      int var4 = var1;
      if (var1 < 0) {
         var3 = 1;
         var4 = -var1;
      }

      int var5 = 16;
      var2[--var5] = 0;

      do {
         byte var6 = (byte)(48 + var4 % 10);
         var2[--var5] = var6;
         var4 = var4 / 10;
      } while(var4 != 0);

      if (var3 != 0) {
         byte var6 = 45;
         var2[--var5] = var6;
      }

      this.copyFrom(var2, var5, 16 - var5);
   }

   /**
    * Positions past the current length are ignored. The loop moves each byte from var1 up one
    * place, starting with the terminator, so inserting 'x' at 1 in "ab" gives "axb".
    */
   public final void insertByte(int var1, byte var2) {
      int var3 = StringBytes.cstrLength(this.bytes);
      if (var1 <= var3) {
         this.ensureCapacity(var3 + 1);

         int var4;
         for(var4 = var3 + 1; var4 > var1; --var4) {
            this.bytes[var4] = this.bytes[var4 - 1];
         }

         this.bytes[var1] = var2;
      }
   }

   public boolean equals(Object var1) {
      return var1 instanceof ByteString ? this.contentEquals((ByteString)var1) : false;
   }

   /**
    * Uses the 31-multiplier scheme of String.hashCode over the content bytes only, which keeps it
    * consistent with contentEquals.
    */
   public int hashCode() {
      int var1 = StringBytes.cstrLength(this.bytes);
      int var2 = 1;

      for(int var3 = 0; var3 < var1; ++var3) {
         var2 = 31 * var2 + this.bytes[var3];
      }

      return var2;
   }

   public ByteString(byte[] var1) {
      this.copyFrom(var1, 0, StringBytes.cstrLength(var1));
   }

   /**
    * Copies var1's content plus its terminator (length + 1 bytes) over this string's terminator,
    * after making room for both contents.
    */
   private ByteString appendBytes(byte[] var1) {
      this.ensureCapacity(StringBytes.cstrLength(this.bytes) + StringBytes.cstrLength(var1));
      StringBytes.copyUntilNul(this.bytes, var1, StringBytes.cstrLength(this.bytes), 0, StringBytes.cstrLength(var1) + 1);
      return this;
   }

   /**
    * Allocates exactly var3 + 1 bytes and forces the last one to 0, so the result is terminated
    * whatever the source holds.
    */
   public final void copyFrom(byte[] var1, int var2, int var3) {
      this.bytes = null;
      this.bytes = new byte[var3 + 1];
      StringBytes.copyUntilNul(this.bytes, var1, 0, var2, var3);
      this.bytes[this.bytes.length - 1] = 0;
   }

   // grows the buffer in blocks of 16 bytes, keeping the terminated content
   private void ensureCapacity(int var1) {
      if (var1 + 1 > this.bytes.length) {
         // Rounds the needed byte count up past the next multiple of 16: var1 = 20 needs 21 bytes,
         // giving (21 >> 4) + 1 = 2 blocks, or 32 bytes.
         int var2 = (var1 + 1 >> 4) + 1 << 4;
         byte[] var3 = this.bytes;
         this.bytes = new byte[var2];
         byte[] var4 = this.bytes;

         // Copies through the old terminator and stops there, so the old array must be terminated.
         for(int var5 = 0; (var4[var5] = var3[var5]) != 0; ++var5) {
         }
      }

   }

   /**
    * Shifts each following byte left by one, terminator included, stopping once the terminator has
    * moved; var1 must be below the current length.
    */
   public final void removeAt(int var1) {
      do {
         this.bytes[var1] = this.bytes[var1 + 1];
      } while(this.bytes[var1++] != 0);

   }
}
