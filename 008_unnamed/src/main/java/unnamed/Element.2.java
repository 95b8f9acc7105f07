package unnamed;

import ca.lanredex.flight.J2MEApp;
import java.util.Calendar;
import java.util.Vector;

/**
 * One class serves every node kind. The constructor's id picks which of slots, shortData and
 * values are used and how they start. The static fields current2 and digitTableSize are read
 * during construction, so they must be set beforehand.
 */
public final class Element {
   public static boolean enabled;
   public static short[] sharedShorts;
   public short count;
   public static boolean[] flags;
   public static String[][] stringTable = null;
   public short offsetX;
   public static int tick;
   public static int digitTableSize;
   public static boolean ready;
   public static int[] sharedInts;
   public short bottom;
   public static Element root;
   public static J2MEApp app;
   public static Element current2;
   public int[] values;
   public short mode2;
   public short focused;
   public short active;
   public static J2MEApp midlet;
   public short[] shortData;
   public Object[] slots;
   public short level;

   // Builds an element of the given kind and sets up its slots.
   public Element(int id)
   {
      // The kind passed to initNode is not always the id. Several ids share one branch and one
      // kind, and unknown ids fall to kind 149. The three counts after the kind are each one past
      // the highest slots, shortData and values index the branch writes. For example, kind 62 asks
      // for 12 values and writes values[0] to values[11]. Keep a count in step with any new index
      // a branch writes.
      switch (id)
      {
      case 0:
      {
         initNode((short)0, 0, 0, 0, this);
         break;
      }

      case 1:
      {
         initNode((short)1, 8, 2, 4, this);
         // resetNode runs first, so the writes after it override what it set for values[2],
         // values[3] and shortData[1].
         resetNode(this);
         values[2] = -1;
         values[3] = -1;
         shortData[1] = 1;
         focused = 0;
         break;
      }

      case 2:
      {
         initNode((short)2, 18, 0, 5, this);
         initList(40, this);
         break;
      }

      case 3:
      {
         initNode((short)3, 12, 0, 5, this);
         resetState2(this);
         values[4] = 0;
         Element slot8 = new Element(0, 0, 93);
         slots[8] = slot8;
         Element slot9 = new Element(0, 0, 93);
         slots[9] = slot9;
         break;
      }

      case 4:
         initNode((short)4, 0, 0, 0, this);
         break;

      case 5:
      {
         initNode((short)5, 18, 0, 5, this);
         initList(25, this);
         break;
      }

      case 7:
      {
         initNode((short)7, 1, 0, 3, this);
         initFields(1, 1, null, null, null, this);
         mode2 = 0;
         break;
      }

      case 8:
      {
         initNode((short)8, 12, 0, 1, this);
         slots[8] = new Element[10];
         slots[10] = null;
         slots[11] = null;
         values[0] = 0;
         Element slot1 = new Element(62);
         slots[1] = slot1;
         Element slot2 = new Element(62);
         slots[2] = slot2;
         Element slot3 = new Element(49);
         slots[3] = slot3;
         Element slot4 = new Element(49);
         slots[4] = slot4;
         Element slot6 = new Element(49);
         slots[6] = slot6;
         Element slot7 = new Element(49);
         slots[7] = slot7;
         Element slot5 = new Element(49);
         slots[5] = slot5;
         for(int i = 0; i < 10; i++)
             ((Element[])slots[8])[i] = null;

         // The element is passed to registerElement only after all of its slots are filled.
         J2MEApp.registerElement(this);
         break;
      }

      case 9:
      case 14:
      case 20:
      case 52:
      case 67:
      case 98:
      case 105:
      case 111:
      case 115:
      case 127:
      case 133:
      case 135:
      case 140:
      {
         // Thirteen ids share this branch, and all of them pass kind 111 to initNode.
         initNode((short)111, 5, 0, 0, this);
         markReady(this);
         offsetX = -1;
         break;
      }

      case 10:
      {
         initNode((short)10, 2, 0, 0, this);
         markReady(this);
         break;
      }

      case 11:
      case 66:
      case 132:
      {
         // Ids 11, 66 and 132 all pass kind 11 to initNode.
         initNode((short)11, 3, 0, 1, this);
         markReady(this);
         values[0] = -1;
         break;
      }

      case 12:
      {
         initNode((short)12, 24, 2, 1, this);
         initKeypad(this);
         slots[10] = new Element[1];
         short singleRows[][] = allocShortRows(1);
         slots[21] = singleRows;
         slots[9] = new Element[1];
         slots[14] = new Element[1];
         short extraRows[][] = allocShortRows(1);
         slots[23] = extraRows;
         slots[13] = new Element[10];
         short tableRows[][] = allocShortRows(10);
         slots[22] = tableRows;
         slots[11] = new Element[10];
         slots[12] = new Element[10];
         slots[19] = new int[55];
         values[0] = 32768;
         slots[20] = new short[2];
         // This branch does not create slots[7]. initKeypad must leave an Element array of at
         // least 10 entries there, or this loop fails.
         for(int i = 0; i < 10; i++)
             ((Element[])slots[7])[i] = new Element(83);

         Element slot4 = new Element(64);
         slots[4] = slot4;
         break;
      }

      case 13:
      {
         initNode((short)13, 0, 0, 0, this);
         break;
      }

      case 15:
      {
         initNode((short)15, 2, 0, 0, this);
         break;
      }

      case 16:
      {
         initNode((short)16, 0, 0, 0, this);
         break;
      }

      case 18:
      {
         initNode((short)18, 9, 0, 6, this);
         slots[5] = new int[1];
         slots[6] = new int[1];
         slots[8] = new int[1];
         slots[7] = new int[5];
         slots[2] = new boolean[3];
         slots[0] = new boolean[4];
         slots[1] = new boolean[4];
         resetState3(this);
         break;
      }

      case 21:
      {
         initNode((short)21, 3, 0, 1, this);
         allocBuffer(this);
         break;
      }

      case 22:
      {
         initNode((short)22, 2, 0, 0, this);
         break;
      }

      case 23:
      {
         initNode((short)23, 0, 0, 0, this);
         break;
      }

      case 25:
      {
         initNode((short)25, 18, 0, 5, this);
         initList(28, this);
         break;
      }

      case 26:
      {
         initNode((short)26, 2, 0, 1, this);
         allocBuffer(this);
         break;
      }

      case 27:
      {
         initNode((short)27, 4, 0, 7, this);
         slots[2] = null;
         slots[3] = null;
         values[0] = 14;
         values[1] = 14;
         values[4] = 0;
         values[5] = 1;
         values[2] = 1023;
         mode2 = 1;
         level = 1;
         slots[2] = new int[2];
         slots[3] = new int[2];
         for(int i = 0; i < 2; i++)
         {
             ((int[])slots[2])[i] = 0;
             ((int[])slots[3])[i] = 1;
         }

         // These three masked writes set bits 24 to 31 to 0x80, bits 16 to 23 to 0xff and bits 8
         // to 15 to 0x80, and keep the low byte. Starting from 0 the result is 0x80FF8000. Each
         // mask clears exactly the byte that its OR then sets, so the three writes can run in any
         // order.
         values[6] = values[6] & 0xffffff | 0x80000000;
         values[6] = values[6] & 0xff00ffff | 0xff0000;
         values[6] = values[6] & 0xffff00ff | 0x8000;
         setPriorityByte(128, this);
         Element slot0 = new Element(8);
         slots[0] = slot0;
         break;
      }

      case 28:
      {
         initNode((short)28, 1, 0, 1, this);
         slots[0] = null;
         break;
      }

      case 29:
      {
         initNode((short)29, 20, 1, 6, this);
         initSlots2(38, this);
         shortData[0] = 0;
         break;
      }

      case 31:
      {
         initNode((short)31, 22, 0, 5, this);
         initList(37, this);
         break;
      }

      case 33:
      {
         initNode((short)33, 6, 0, 1, this);
         initBuffers(6, this);
         break;
      }

      case 34:
      {
         initNode((short)34, 4, 0, 4, this);
         slots[2] = null;
         slots[3] = null;
         bottom = 191;
         level = 1;
         active = 1;
         values[0] = 0;
         values[3] = 6;
         values[1] = 0;
         values[2] = -1;
         slots[2] = new int[2];
         slots[3] = new int[2];
         for(int i = 0; i < 2; i++)
         {
             ((int[])slots[2])[i] = -1;
             ((int[])slots[3])[i] = 1;
         }

         Element slot1 = new Element(37);
         slots[1] = slot1;
         Element slot0 = fromString("");
         slots[0] = slot0;
         break;
      }

      case 36:
      {
         initNode((short)36, 0, 0, 0, this);
         break;
      }

      case 37:
      {
         initNode((short)37, 1, 0, 0, this);
         slots[0] = new byte[2];
         clearBuffer(this);
         break;
      }

      case 38:
      {
         initNode((short)38, 5, 0, 0, this);
         markReady(this);
         offsetX = -1;
         break;
      }

      case 39:
      {
         initNode((short)39, 12, 1, 2, this);
         initWidget(this);
         break;
      }

      case 40:
      {
         initNode((short)40, 1, 0, 0, this);
         bottom = 255;
         break;
      }

      case 42:
      {
         initNode((short)42, 7, 0, 0, this);
         initMenu(this);
         break;
      }

      case 43:
      {
         initNode((short)43, 2, 0, 0, this);
         clearRef(this);
         break;
      }

      case 45:
      {
         initNode((short)45, 0, 0, 0, this);
         break;
      }

      case 46:
      {
         initNode((short)46, 1, 0, 8, this);
         // initTable must leave an int array of at least 32 entries in slots[0], because the next
         // write clears index 31.
         initTable(this);
         ((int[])slots[0])[31] = 0;
         break;
      }

      case 47:
      {
         initNode((short)47, 0, 0, 0, this);
         break;
      }

      case 48:
      {
         initNode((short)48, 5, 0, 0, this);
         markReady(this);
         offsetX = -1;
         break;
      }

      case 49:
      {
         initNode((short)49, 0, 0, 3, this);
         values[0] = 0;
         values[1] = 0;
         values[2] = 0;
         break;
      }

      case 50:
      {
         initNode((short)50, 2, 0, 0, this);
         slots[1] = null;
         break;
      }

      case 51:
      {
         initNode((short)51, 5, 0, 1, this);
         Vector vector = new Vector(0, 32);
         slots[4] = vector;
         break;
      }

      case 53:
      {
         initNode((short)53, 18, 1, 5, this);
         initList(23, this);
         shortData[0] = 0;
         // Both lookups need getCurrent() to be set and its slots[14] to hold an Element.
         Element current = getCurrent();
         findChild(3, true, (Element)getCurrent().slots[14]);
         findChild(24, true, (Element)current.slots[14]);
         break;
      }

      case 54:
      {
         initNode((short)54, 6, 0, 0, this);
         markReady(this);
         offsetX = 0;
         Element slot3 = new Element(114);
         slots[3] = slot3;
         count = 1;
         break;
      }

      case 55:
      {
         initNode((short)55, 3, 0, 1, this);
         slots[0] = null;
         slots[1] = new Element[1];
         slots[2] = new int[1];
         // current2 must already be non-null and have at least three slots. This element is placed
         // there before its own slots[0] is filled.
         current2.slots[2] = this;
         Element children[] = new Element[1];
         for(int i = 0; i < 1; i++)
             children[i] = new Element(40);

         slots[0] = children;
         break;
      }

      case 57:
      {
         initNode((short)57, 9, 2, 0, this);
         initKeypad(this);
         break;
      }

      case 58:
      {
         initNode((short)58, 6, 0, 0, this);
         markReady(this);
         slots[3] = new Element[1];
         slots[2] = new byte[1];
         slots[4] = new Element[16];
         for(int i = 0; i < 1; i++)
             ((byte[])slots[2])[i] = 16;

         // As in other branches, getCurrent() must be set and its slots[14] must hold an Element.
         findChild(3, true, (Element)getCurrent().slots[14]);
         findChild(2, true, (Element)getCurrent().slots[14]);
         // This copies the first entry of getDefault()'s slots[0], so that array must hold at
         // least one Element.
         for(int i = 0; i < 1; i++)
             ((Element[])slots[3])[i] = ((Element[])getDefault().slots[0])[i];

         Element slot5 = new Element(new Element(76), 1, 66);
         slots[5] = slot5;
         // slots[5] is assigned before setLink, so the link is made to the finished child.
         setLink(this, 0, (Element)slots[5]);
         break;
      }

      case 59:
      {
         initNode((short)59, 22, 0, 0, this);
         buildIconSlots(this);
         break;
      }

      case 61:
      {
         initNode((short)61, 6, 0, 1, this);
         initBuffers(5, this);
         break;
      }

      case 62:
      {
         initNode((short)62, 0, 0, 12, this);
         values[0] = 0;
         values[4] = 0;
         values[8] = 0;
         values[1] = 0;
         values[5] = 0;
         values[9] = 0;
         values[2] = 0;
         values[6] = 0;
         values[10] = 0;
         values[3] = 0;
         values[7] = 0;
         values[11] = 0;
         break;
      }

      case 64:
      {
         initNode((short)64, 3, 0, 0, this);
         Element pooled1 = acquirePooled(16);
         Element slot1 = new Element(pooled1, 49);
         slots[1] = slot1;
         Element pooled0 = acquirePooled(16);
         Element slot0 = new Element(pooled0, 49);
         slots[0] = slot0;
         break;
      }

      case 65:
      {
         initNode((short)65, 0, 0, 0, this);
         break;
      }

      case 68:
      {
         initNode((short)68, 20, 1, 6, this);
         initSlots2(33, this);
         break;
      }

      case 69:
      {
         initNode((short)69, 3, 0, 0, this);
         slots[0] = null;
         break;
      }

      case 70:
      {
         initNode((short)70, 5, 0, 1, this);
         markReady(this);
         int ints[] = newIntArray(1);
         slots[4] = ints;
         break;
      }

      case 73:
      {
         initNode((short)73, 18, 0, 5, this);
         initList(27, this);
         break;
      }

      case 74:
      {
         initNode((short)74, 22, 0, 0, this);
         buildIconSlots(this);
         break;
      }

      case 75:
      {
         initNode((short)75, 18, 0, 6, this);
         initList(26, this);
         values[5] = -1;
         break;
      }

      case 76:
      {
         initNode((short)76, 1, 0, 3, this);
         values[1] = 65536;
         Vector vector = new Vector(0, 32);
         slots[0] = vector;
         values[0] = 0;
         break;
      }

      case 77:
      {
         initNode((short)77, 3, 0, 0, this);
         markReady(this);
         break;
      }

      case 78:
      {
         initNode((short)78, 9, 3, 5, this);
         markReady(this);
         offsetX = -1;
         // The table is sized from the static digitTableSize at construction time, so that value
         // must be set before any kind-78 element is built. initDigitTable runs only after both
         // text children exist.
         slots[8] = new int[digitTableSize];
         Element slot6 = new Element(114);
         slots[6] = slot6;
         Element slot5 = new Element(114);
         slots[5] = slot5;
         initDigitTable(this);
         break;
      }

      case 79:
      {
         initNode((short)79, 23, 0, 5, this);
         initList(35, this);
         slots[22] = new Element[5];
         for(int i = 0; i < ((Element[])slots[22]).length; i++)
             ((Element[])slots[22])[i] = null;

         break;
      }

      case 81:
      {
         initNode((short)81, 0, 0, 0, this);
         break;
      }

      case 82:
      {
         initNode((short)82, 2, 0, 0, this);
         slots[0] = null;
         break;
      }

      case 83:
      {
         initNode((short)83, 3, 0, 0, this);
         Element pooled1 = acquirePooled(16);
         Element slot1 = new Element(pooled1, 49);
         slots[1] = slot1;
         Element pooled0 = acquirePooled(16);
         Element slot0 = new Element(pooled0, 49);
         slots[0] = slot0;
         break;
      }

      case 84:
      {
         initNode((short)84, 22, 0, 0, this);
         buildIconSlots(this);
         break;
      }

      case 85:
      {
         initNode((short)85, 19, 0, 4, this);
         resetState2(this);
         break;
      }

      case 86:
      {
         initNode((short)86, 6, 0, 1, this);
         initBuffers(10, this);
         break;
      }

      case 87:
      {
         initNode((short)87, 12, 0, 1, this);
         initWidget(this);
         break;
      }

      case 88:
      {
         initNode((short)88, 0, 0, 0, this);
         break;
      }

      case 89:
      {
         initNode((short)89, 4, 0, 0, this);
         markReady(this);
         offsetX = -1;
         break;
      }

      case 90:
      {
         initNode((short)90, 18, 0, 5, this);
         initList(29, this);
         break;
      }

      case 93:
      {
         initNode((short)93, 0, 0, 2, this);
         values[0] = 0;
         values[1] = 0;
         break;
      }

      case 94:
      {
         initNode((short)94, 7, 0, 0, this);
         initMenu(this);
         break;
      }

      case 95:
      {
         initNode((short)95, 0, 0, 0, this);
         break;
      }

      case 96:
      {
         initNode((short)96, 6, 0, 1, this);
         initBuffers(9, this);
         break;
      }

      case 97:
      {
         initNode((short)97, 19, 0, 5, this);
         initList(30, this);
         break;
      }

      case 99:
      {
         initNode((short)99, 2, 0, 5, this);
         initBuffer(1, this);
         values[4] = 2;
         break;
      }

      case 100:
      {
         initNode((short)100, 2, 0, 0, this);
         slots[1] = new byte[2];
         slots[0] = new boolean[1][2];
         for(int i = 0; i < ((boolean[][])slots[0]).length; i++)
         {
             for(int j = 0; j < ((boolean[][])slots[0])[i].length; j++)
                 ((boolean[][])slots[0])[i][j] = false;

         }

         break;
      }

      case 101:
      {
         initNode((short)101, 6, 0, 1, this);
         initBuffers(8, this);
         break;
      }

      case 102:
      {
         initNode((short)102, 2, 0, 0, this);
         clearRef(this);
         break;
      }

      case 103:
      {
         initNode((short)103, 1, 0, 0, this);
         slots[0] = null;
         break;
      }

      case 104:
      {
         initNode((short)104, 0, 0, 0, this);
         break;
      }

      case 106:
      case 145:
      {
         // Ids 106 and 145 both pass kind 145 to initNode.
         initNode((short)145, 2, 0, 0, this);
         markReady(this);
         break;
      }

      case 107:
      {
         initNode((short)107, 8, 4, 2, this);
         initialize(this);
         break;
      }

      case 108:
      {
         initNode((short)108, 8, 0, 5, this);
         resetState2(this);
         values[4] = 128;
         break;
      }

      case 109:
      {
         initNode((short)109, 3, 0, 2, this);
         active = 1;
         // All three objects are taken from the element found with id 21 under
         // getCurrent().slots[14]. Slots are filled from index 2 down to 0, matching takeObject
         // ids 31, 30 and 29.
         Element parent = findChild(21, true, (Element)getCurrent().slots[14]);
         Element slot2 = (Element)takeObject(31, parent);
         slots[2] = slot2;
         Element slot1 = (Element)takeObject(30, parent);
         slots[1] = slot1;
         Element slot0 = (Element)takeObject(29, parent);
         slots[0] = slot0;
         break;
      }

      case 110:
      {
         initNode((short)110, 8, 0, 0, this);
         slots[4] = new int[4];
         slots[5] = new int[82];
         slots[1] = new int[2720];
         slots[2] = new int[3];
         slots[3] = new int[3];
         slots[7] = new short[41];
         slots[6] = new short[680];
         break;
      }

      case 112:
      {
         initNode((short)112, 0, 0, 0, this);
         break;
      }

      case 113:
      {
         initNode((short)113, 5, 0, 6, this);
         active = 0;
         break;
      }

      case 114:
      {
         initNode((short)114, 1, 0, 0, this);
         // A one-byte buffer with offset 0 and length 0 gives a text of no characters.
         setText(new byte[] {
                 0
         }, 0, 0, this);
         break;
      }

      case 116:
      {
         initNode((short)116, 5, 3, 0, this);
         markReady(this);
         offsetX = -1;
         break;
      }

      case 117:
      {
         initNode((short)117, 7, 0, 0, this);
         markReady(this);
         offsetX = -1;
         break;
      }

      case 118:
      {
         initNode((short)118, 0, 0, 0, this);
         break;
      }

      case 119:
      {
         initNode((short)119, 22, 0, 5, this);
         initList(36, this);
         break;
      }

      case 122:
      {
         initNode((short)122, 7, 0, 1, this);
         markReady(this);
         offsetX = -1;
         values[0] = 1;
         applyFlag(false, this);
         break;
      }

      case 123:
      {
         initNode((short)123, 18, 8, 5, this);
         initialize(this);
         slots[16] = new Element[3];
         values[4] = 0;
         shortData[4] = 1;
         shortData[7] = 0;
         values[2] = 0;
         shortData[5] = 1;
         // Each of the three children is registered as it is created. This element registers
         // itself last, after slots 12 to 17 and values[3] are set.
         for(int i = 0; i < 3; i++)
         {
             ((Element[])slots[16])[i] = new Element(76);
             registerNode(((Element[])slots[16])[i]);
         }

         Element slot12 = new Element(136);
         slots[12] = slot12;
         Element slot13 = new Element(100);
         slots[13] = slot13;
         Element slot14 = new Element(131);
         slots[14] = slot14;
         Element slot17 = new Element(34);
         slots[17] = slot17;
         int mode = getMoreGamesMode(app);
         values[3] = mode;
         registerNode(this);
         break;
      }

      case 124:
      {
         initNode((short)124, 0, 0, 0, this);
         break;
      }

      case 125:
      {
         initNode((short)125, 1, 0, 8, this);
         initTable(this);
         break;
      }

      case 126:
      {
         initNode((short)126, 5, 0, 0, this);
         markReady(this);
         offsetX = -1;
         break;
      }

      case 128:
      {
         initNode((short)128, 8, 0, 2, this);
         resetNode(this);
         break;
      }

      case 130:
      {
         initNode((short)130, 0, 0, 0, this);
         break;
      }

      case 131:
      {
         initNode((short)131, 2, 0, 2, this);
         slots[1] = new Element[43];
         values[1] = -1;
         values[0] = -1;
         Element textNode = new Element(114);
         // The name is converted in two steps. fromString yields an element holding the bytes in
         // slots[0], and fromBytes turns those bytes into codes using a scratch kind-114 element.
         byte nameBytes[] = (byte[])fromString("simsbowling").slots[0];
         int codes[] = fromBytes(nameBytes, textNode);
         Element slot0 = new Element(codes, 91);
         slots[0] = slot0;
         break;
      }

      case 134:
      {
         initNode((short)134, 1, 0, 8, this);
         initTable(this);
         break;
      }

      case 136:
      {
         initNode((short)136, 2, 0, 3, this);
         slots[0] = new boolean[4];
         slots[1] = new int[4];
         break;
      }

      case 137:
      {
         initNode((short)137, 0, 0, 0, this);
         break;
      }

      case 142:
      {
         initNode((short)142, 6, 0, 1, this);
         initBuffers(7, this);
         break;
      }

      case 147:
      {
         initNode((short)147, 1, 0, 0, this);
         slots[0] = new int[6];
         // Calendar field numbers are 1 year, 2 month, 5 day of month, 11 hour of day, 12 minute
         // and 13 second. Month is zero-based, so a month value of 2 is stored as 3. Entries 0 to
         // 5 therefore read year, month, day, hour, minute, second.
         Calendar calendar = Calendar.getInstance();
         ((int[])slots[0])[1] = calendar.get(2) + 1;
         ((int[])slots[0])[2] = calendar.get(5);
         ((int[])slots[0])[0] = calendar.get(1);
         ((int[])slots[0])[3] = calendar.get(11);
         ((int[])slots[0])[4] = calendar.get(12);
         ((int[])slots[0])[5] = calendar.get(13);
         break;
      }

      case 148:
      {
         initNode((short)148, 8, 0, 4, this);
         resetState2(this);
         break;
      }

      default:
      {
         initNode((short)149, 0, 0, 0, this);
         break;
      }
      }
   }


   /**
    * Builds an element whose list, slot or buffer size, or number text, comes from param. Ids that
    * share a branch pass one kind to initNode. Unknown ids become kind 127 with a list built from
    * param.
    */
   public Element(int param, int id) {
		switch (id)
		{


		case 9:
		case 14:
		case 52:
		case 53:
		case 140:
		{
			initNode((short)52, 18, 0, 4, this);
			initList(param, this);
			break;
		}

		case 20:
		case 29:
		case 68:
		case 98:
		case 115:
		{
			initNode((short)20, 20, 1, 6, this);
			initSlots2(param, this);
			break;
		}

		case 33:
		case 61:
		case 72:
		case 86:
		case 96:
		case 101:
		case 142:
		{
			initNode((short)72, 6, 0, 1, this);
			initBuffers(param, this);
			break;
		}

		case 31:
		case 79:
		case 119:
		case 133:
		{
			initNode((short)133, 22, 0, 5, this);
			initList(param, this);
			break;
		}

		case 67:
		{
			initNode((short)67, 28, 7, 11, this);
			initList(param, this);
			values[10] = 0;
			values[5] = 128;
			Element slot23 = new Element(108);
			slots[23] = slot23;
			Element slot24 = new Element(148);
			slots[24] = slot24;
			Element slot18 = new Element(3);
			slots[18] = slot18;
			Element slot26 = new Element(85);
			slots[26] = slot26;
			Element slot22 = new Element(122);
			slots[22] = slot22;
			Element slot21 = new Element(39);
			slots[21] = slot21;
			Element slot25 = new Element(94);
			slots[25] = slot25;
			shortData[2] = 0;
			shortData[5] = 0;
			shortData[4] = 0;
			shortData[3] = 0;
			// owner is read through getCurrent().slots[10], which must hold an Element with at
			// least two slots. isSpecial is tested first, so it wins when both tests hold. When
			// neither holds, slots[20] keeps whatever initList left there.
			Element owner = (Element)((Element)getCurrent().slots[10]).slots[1];
			if(isSpecial(owner))
			{
				Element slot20 = new Element(59);
				slots[20] = slot20;
			} else
			if(isTypeSeven(owner))
			{
				Element slot20 = new Element(84);
				slots[20] = slot20;
			}
			break;
		}

		case 99:
		case 129:
		{
			initNode((short)129, 2, 0, 4, this);
			initBuffer(param, this);
			break;
		}

		case 105:
		{
			// Unlike the shared list branches, this one fixes the list size at 41 and only stores
			// param in values[4].
			initNode((short)105, 18, 0, 5, this);
			initList(41, this);
			values[4] = param;
			break;
		}

		case 120:
		{
			initNode((short)120, 2, 0, 1, this);
			initSlots(param, this);
			break;
		}

		case 114:
		{
			initNode((short)114, 1, 0, 0, this);
			// formatInt fills the 16-byte buffer and returns the first index in use. The text runs
			// from there to the end of the buffer, so a start of 13 gives 3 bytes. The start must
			// stay within 0 to 16.
			byte digits[] = new byte[16];
			int start = formatInt(digits, param);
			setText(digits, start, 16 - start, this);
			break;
		}

		case 135:
		{
			initNode((short)135, 20, 1, 6, this);
			initSlots2(param, this);
			break;
		}

		default:
		{
			initNode((short)127, 18, 0, 5, this);
			initList(param, this);
			break;
		}
		}
	}



}
