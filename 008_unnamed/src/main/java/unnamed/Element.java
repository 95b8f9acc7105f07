package unnamed;

import ca.lanredex.flight.J2MEApp;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Element {
    public static boolean dirty;

    public static short[] shortTable;

    public short originX;

    public static boolean[] flags;

    public static String[][] stringTable = null;

    public short offsetX;

    public static int counter;

    public static int limit;

    public static boolean paused;

    public static int[] intTable;

    public static boolean ready;

    public short bottom;

    public static int poolTop;

    public short height;

    public static Element root;

    public static J2MEApp app;

    public short anchor;

    public static Element current2;

    public static Element[] nodePool;

    public short kind;

    public int[] values;

    public static int[] tickets;

    public short mode2;

    public static Thread[] threads;

    public short offsetY;

    public short focused;

    public short active;

    public static int[] lockDepth;

    public static J2MEApp midlet;

    public short mode;

    public short[] shortData;

    public Object[] slots;

    public short level;

    public static FrameTable frameTable;

    public static Element current;

    static {
        new Object();
        ready = false;
        paused = false;
        dirty = true;
        limit = 20;
        // The pool is filled in a local array and published only after all 100 constructions
        // finish, so nodePool stays null while any Element(49) constructor runs.
        Element[] pool = new Element[100];
        for (int index = 0; index < 100; index++) {
            pool[index] = new Element(49);
        }
        nodePool = pool;
        poolTop = -1;
        intTable = new int[8];
        counter = 0;
        threads = new Thread[3];
        flags = new boolean[3];
        tickets = new int[3];
        lockDepth = new int[3];
        // Elements created for their construction side effects only
        Element[] extraPool = new Element[50];
        // These arrays are never stored in a field, so the elements can be collected as soon as
        // the static initializer ends.
        for (int index = 0; index < 50; index++) {
            extraPool[index] = new Element(112);
        }
        Element[] smallPool = new Element[20];
        for (int index = 0; index < 20; index++) {
            smallPool[index] = new Element(62);
        }
        // One entry per kind 0..149 (kinds 140..149 have no parent).
        shortTable = new short[]{
                (short) -1, (short) 128, (short) 127, (short) 106, (short) -1, (short) 127, (short) -1, (short) 24, (short) -1, (short) 140,
                (short) 145, (short) 145, (short) 57, (short) -1, (short) 52, (short) -1, (short) -1, (short) 60, (short) -1, (short) -1,
                (short) 135, (short) 26, (short) 118, (short) -1, (short) -1, (short) 127, (short) 130, (short) -1, (short) -1, (short) 20,
                (short) -1, (short) 133, (short) -1, (short) 72, (short) -1, (short) -1, (short) -1, (short) -1, (short) 48, (short) 87,
                (short) -1, (short) 143, (short) 117, (short) 102, (short) -1, (short) -1, (short) 125, (short) -1, (short) 89, (short) -1,
                (short) -1, (short) -1, (short) 111, (short) 52, (short) 145, (short) -1, (short) -1, (short) 89, (short) 145, (short) 74,
                (short) -1, (short) 72, (short) -1, (short) 143, (short) 95, (short) -1, (short) 11, (short) 52, (short) 20, (short) 82,
                (short) 77, (short) -1, (short) 120, (short) 127, (short) 145, (short) 127, (short) 130, (short) 145, (short) 89, (short) 133,
                (short) -1, (short) -1, (short) 103, (short) 36, (short) 74, (short) 106, (short) 72, (short) 117, (short) -1, (short) 145,
                (short) 127, (short) -1, (short) -1, (short) -1, (short) 42, (short) -1, (short) 72, (short) 127, (short) 20, (short) 129,
                (short) -1, (short) 72, (short) -1, (short) -1, (short) -1, (short) 52, (short) 145, (short) 89, (short) 106, (short) -1,
                (short) -1, (short) 89, (short) -1, (short) -1, (short) -1, (short) 20, (short) 89, (short) 89, (short) -1, (short) 133,
                (short) -1, (short) -1, (short) 89, (short) 107, (short) -1, (short) -1, (short) 48, (short) 52, (short) 89, (short) -1,
                (short) -1, (short) -1, (short) 11, (short) 127, (short) 125, (short) 127, (short) -1, (short) -1, (short) -1, (short) 24,
                (short) 52, (short) -1, (short) 72, (short) -1, (short) -1, (short) 130, (short) -1, (short) -1, (short) 106, (short) -1,
                (short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1};
    }

    /**
     * Compares by text only when this element's kind is 114 and the other element's kind passes
     * isLinked against 114. Every other case, including a null argument, falls back to Object
     * identity.
     */
    public final boolean equals(Object obj) {
        if (kind == 114) {
            // sameText receives the argument first and this element second.
            return obj instanceof Element && isAncestor(((Element) obj).kind, (short) 114) ? Element.textEquals((Element) obj, this) : false;
        }
        return super.equals(obj);
    }

    private Element(int size, int count, int flag) {
        initNode((short) 93, 0, 0, 2, this);
        // values must hold at least two entries once initNode returns, or these writes throw.
        values[0] = size;
        values[1] = count;
    }

    /**
     * One class serves every node kind. The constructor's id picks which of slots, shortData and
     * values are used and how they start. The static fields current2 and digitTableSize are read
     * during construction, so they must be set beforehand.
     */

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
         registerNode(this);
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
         initRack(this);
         slots[10] = new Element[1];
         short singleRows[][] = newRects(1);
         slots[21] = singleRows;
         slots[9] = new Element[1];
         slots[14] = new Element[1];
         short extraRows[][] = newRects(1);
         slots[23] = extraRows;
         slots[13] = new Element[10];
         short tableRows[][] = newRects(10);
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
         // The frame seekFrame loads (loadFrame): a place (slots[6]) and a turn (slots[5]).
         slots[6] = new Element(49);
         slots[5] = new Element(49);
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
         resetInput(this);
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
         initTrack(this);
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
         getOrCreateChild(3, true, (Element)getCurrent().slots[14]);
         getOrCreateChild(24, true, (Element)current.slots[14]);
         break;
      }

      case 54:
      {
         initNode((short)54, 6, 0, 0, this);
         markReady(this);
         offsetX = 0;
         Element slot3 = new Element(114);
         slots[3] = slot3;
         originX = 1;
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
         initRack(this);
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
         getOrCreateChild(3, true, (Element)getCurrent().slots[14]);
         getOrCreateChild(2, true, (Element)getCurrent().slots[14]);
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
         Element pooled1 = obtainPooled(16);
         Element slot1 = new Element(pooled1, 49);
         slots[1] = slot1;
         Element pooled0 = obtainPooled(16);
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
         slots[8] = new int[limit];
         Element slot6 = new Element(114);
         slots[6] = slot6;
         Element slot5 = new Element(114);
         slots[5] = slot5;
         initKeypad(this);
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
         Element pooled1 = obtainPooled(16);
         Element slot1 = new Element(pooled1, 49);
         slots[1] = slot1;
         Element pooled0 = obtainPooled(16);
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
         initTrack(this);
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
         Element parent = getOrCreateChild(21, true, (Element)getCurrent().slots[14]);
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
         Element codes = fromBytes(nameBytes, textNode);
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

	public Element(int param, int param2, int param3, int type) {
		if (type == 147) {
			initNode((short) 147, 0x1, 0x0, 0x0, this);
			this.slots[0] = new int[0x6];
			((int[]) this.slots[0])[0x1] = param;
			((int[]) this.slots[0])[0x2] = param2;
			((int[]) this.slots[0])[0x0] = param3;
			((int[]) this.slots[0])[0x3] = 0x0;
			((int[]) this.slots[0])[0x4] = 0x0;
			((int[]) this.slots[0])[0x5] = 0x0;
		} else if (type == 49) {
			initNode((short) 49, 0x0, 0x0, 0x3, this);
			this.values[0x0] = param;
			this.values[0x1] = param2;
			this.values[0x2] = param3;
		} else if (type == 63) {
			initNode((short) 63, 0x0, 0x0, 0xb, this);
			reset(param, param2, 7078, param3, this);
			this.values[0xA] = 0x0;
			reset3(this);
		} else {
			// Any type other than 147, 49 and 63 builds node type 41.
			initNode((short) 41, 0x2, 0x0, 0x17, this);
			reset(param, param2, 4227, param3, this);
			this.slots[0] = null;
			this.slots[1] = null;
			this.values[0x10] = 4227;
			this.values[0x11] = 0;
			this.values[0x14] = 0;
			this.values[0xC] = 0x0;
			this.values[0xE] = 0x0;
			this.values[0xD] = 0x0;
			new Element(112);
			this.values[0xF] = 0x0;
			this.values[0x16] = 0;
			this.values[0x12] = 0;
			this.values[0x13] = 0;
			this.values[0xA] = 0x0;
			this.values[0xB] = 0x0;
			new Element(49);
		}
	}

	public Element(int[] values, int type) {
		if (type != 17) {
			initNode((short) 60, 7, 0, 3, this);
			initBounds(values, this);
			return;
		}
		initNode((short) 17, 8, 0, 3, this);
		initBounds(values, this);
	}

	private Element(int param1, int param2, int param3, int param4, int type) {
		if (type != 99) {
			initNode((short) 143, 0, 0, 10, this);
			reset(param1, param2, param3, param4, this);
			return;
		}
		initNode((short) 99, 2, 0, 5, this);
		initPlayer(param1, 1, param2, 2, param4, this);
		this.values[4] = 2;
		refresh(this);
	}

	public Element(int param1, int param2, int param3, int param4, int param5, int param6) {
		initNode((short) 129, 2, 0, 4, this);
		initPlayer(param1, param2, param3, param4, param5, this);
	}

	public Element(byte[] text) {
		initNode((short) 114, 1, 0, 0, this);
		setText(text, 0, stringLength(text), this);
	}

	// Converts degrees to 16.16 fixed-point radians.
	public static int degreesToRadians(int degrees) {
		// 1144 / 65536 is about pi/180. With 180.0 in 16.16 (11796480) as input, the result is
		// 205920, close to the pi value 205887.
		return (int) ((long) 1144 * degrees >> 16);
	}

	// Angle of the vector (x, y) in 16.16 fixed-point radians.
	public static int angleOf(int x, int y) {
		int absX;
		if (x < 0) {
			absX = -x;
		} else {
			absX = x;
		}
		// Near-vertical vectors (|x| <= 10) skip the division and return pi/2 or 3pi/2 by the sign
		// of y.
		if (absX > 10) {
			int absY;
			if (y < 0) {
				absY = -y;
			} else {
				absY = y;
			}
			int divisor;
			if (x < 0) {
				divisor = -x;
			} else {
				divisor = x;
			}
			int angle = J2MEApp.arcTan(16, (int) (((long) absY << 16) / divisor));
			int absAngle;
			if (angle < 0) {
				absAngle = -angle;
			} else {
				absAngle = angle;
			}
			// Results lie in [0, 2pi), where 205887 is pi and 411775 is 2pi. y <= 0 gives the half
			// from 0 to pi.
			if (x > 0 && y <= 0) {
				return absAngle;
			}
			if (x < 0 && y <= 0) {
				return 205887 - absAngle;
			}
			if (x < 0 && y >= 0) {
				return 205887 + absAngle;
			}
			return 411775 - absAngle;
		}
		int result;
		if (y <= 0) {
			result = 102944;
		} else {
			result = 308831;
		}
		return result;
	}

	public static int sign(int value) {
		if (value > 0) {
			return 1;
		}
		if (value < 0) {
			return -1;
		}
		return 0;
	}

	private static int byteToFixed(int value) {
		// 255 maps to 65536 (1.0).
		return (value << 16) / 255;
	}

	// Maps 0..255 to -1.0..1.0 in 16.16 fixed point.
	public static int byteToSignedFixed(int value) {
		// 0 gives -65536, 255 gives 65536 and 128 gives 257.
		return (value << 16) * 2 / 255 - 65536;
	}

	public static void closeOverlay(int param) {
		Element root = getCurrent();
		Element overlay = (Element) root.slots[5];
		Element content = (Element) overlay.slots[4];
		// While the overlay still has content, only the content is told to close and the overlay
		// stays in slot 5.
		if (content != null) {
			sendCommand((byte) 1, content, param);
			return;
		}
		detach(root, getCurrent());
		root.slots[5] = null;
		setParent(null, overlay);
		release(overlay);
	}

	public static int packColor(int alpha, int red, int green, int blue) {
		// Each component must be 0..255, or it overwrites its neighbour.
		return 0 | alpha << 24 | red << 16 | green << 8 | blue;
	}

	public static int getDelay(int mode, int level) {
		// Only mode 0 with level 0..2 gives a nonzero delay.
		int result = 0;
		switch (mode) {
			case 0:
				if (level == 0) {
					result = 150;
					break;
				}
				if (level == 1) {
					result = 200;
					break;
				}
				if (level == 2) {
					result = 250;
				}
				break;
			default:
				break;
		}
		return result;
	}

	public static short[] makePair(short first, short second) {
		short[] pair = new short[2];
		pair[0] = first;
		pair[1] = second;
		return pair;
	}

	public static short[] copyPair(short[] source) {
		short[] pair = new short[2];
		pair[0] = source[0];
		pair[1] = source[1];
		return pair;
	}

	// Random value in [min, max], using a linear congruential generator whose state lives in randomSource.
	public static short randomRange(short min, short max) {
		if (max == min) {
			return min;
		}
		int[] state = current2.values;
		// The state wraps mod 2^32. randomSource must be set before the first call.
		int next = current2.values[0] * 214013 + 2531011;
		state[0] = next;
		// Bits 16..30 give 0..32767, which is then reduced into the range. max must not be below
		// min.
		return (short) (min + (next >> 16 & 0x7fff) % (max - min + 1));
	}

	public static byte getCategory(byte value) {
		switch (value) {
			case 0:
				return 0;
			case 1:
			case 12:
			case 13:
			case 14:
			case 15:
				return 4;
			case 2:
			case 3:
			case 4:
			case 5:
				return 1;
			case 6:
			case 7:
			case 8:
			case 9:
				return 3;
			case 10:
			case 11:
				return 2;
			default:
				return 5;
		}
	}

	public static byte getSection(byte value) {
		switch (value) {
			case 0:
				return 0;
			case 1:
				return 0;
			case 2:
				return 0;
			case 3:
				return 0;
			case 4:
				return 0;
			case 5:
				return 0;
			default:
				return 1;
		}
	}

	// Track layout: [0] key count, [1] values per key, [2] value size, [3] precision, [4], [5] looping flag,
	// then the key times, then the packed values.
	public static short[] createTrack(short keyCount, byte valueSize, byte precision, byte valuesPerKey) {
		// Header of 6 shorts, then one time per key, then value bytes rounded up to whole shorts.
		// For example, 4 keys with 3 two-byte values per key need 6 + 4 + 12 = 22 shorts.
		short[] track = new short[(keyCount * valueSize * valuesPerKey + 1 >> 1) + (6 + keyCount)];
		track[0] = keyCount;
		track[2] = (short) valueSize;
		track[3] = (short) precision;
		track[1] = (short) valuesPerKey;
		track[4] = 1;
		track[5] = 0;
		return track;
	}

	public static final void setTrackKey(int key, short time, int[] values, short[] track) {
		track[6 + key] = time;
		for (int i = 0; i < track[1]; i++) {
			// Shifts the caller's values array in place, so the caller sees the scaled values
			// afterwards.
			values[i] >>= -track[3];
		}
		int dataStart = 6 + track[0];
		short valueSize = track[2];
		int pos = key * (valueSize * track[1]);
		// Sizes are in bytes. A 2-byte value fills one short and a 4-byte value two, so the byte
		// offset is halved. One-byte values keep pos as a byte index and resolve the cell below.
		if (valueSize > 1) {
			pos = (pos >> 1) + dataStart;
		}
		for (int i = 0; i < track[1]; i++) {
			int value = values[i];
			if (valueSize == 4) {
				// A 4-byte value is stored high short first. pos advances here and again below,
				// covering both shorts.
				track[pos++] = (short) (value >> 16);
				track[pos] = (short) value;
			} else if (valueSize == 2) {
				track[pos] = (short) value;
			} else {
				int cell = dataStart + (pos >> 1);
				// One-byte values are packed two per short. An even pos goes in the high byte and
				// keeps the low byte, an odd pos the reverse. For example, pos 3 writes the low
				// byte of track[dataStart + 1].
				track[cell] = (short) (track[cell] & 255 << ((pos & 1) << 3) | (value & 0xff) << ((~pos & 1) << 3));
			}
			pos++;
		}
	}

	// Binary search for the key at or before the given time.
	public static int findKey(int time, short[] track) {
		// Key times must be ascending and keyCount at least 1. A single key skips the loop and
		// returns 0.
		int mid = track[0] >> 1;
		int high = track[0] - 1;
		int low = 0;
		while (high != low) {
			short keyTime = track[6 + mid];
			if (keyTime < time) {
				low = mid;
				int step = high - mid >> 1;
				if (step <= 0) {
					step = 1;
				}
				mid += step;
				continue;
			}
			if (keyTime <= time) {
				return mid;
			}
			high = mid - 1;
			mid = high - (high - low >> 1);
		}
		// For a time before the first key, a nonzero track[5] is searched again as the time.
		// Otherwise the result is -1.
		if (low == 0 && track[6] > time) {
			if (track[5] != 0) {
				return findKey(track[5], track);
			}
			return -1;
		}
		return low;
	}

	public static void getTrackValues(int key, int[] out, int outOffset, short[] track) {
		short keyCount = track[0];
		short valueSize = track[2];
		short valuesPerKey = track[1];
		int dataStart = 6 + keyCount;
		int index = key;
		short lastCount = track[0];
		// A nonzero track[5] wraps out-of-range keys: -1 maps to the last key and keyCount maps to
		// 0. Without it the key is clamped to the ends.
		if (key < 0) {
			if (track[5] != 0) {
				index = lastCount - 1;
			} else {
				index = 0;
			}
		} else if (key >= lastCount) {
			if (track[5] != 0) {
				index = 0;
			} else {
				index = lastCount - 1;
			}
		}
		int pos = index * valueSize * valuesPerKey;
		if (valueSize > 1) {
			pos = (pos >> 1) + dataStart;
		}
		for (int i = 0; i < valuesPerKey; i++) {
			int value;
			if (valueSize == 4) {
				// The low short is masked so its sign does not spill into the high half.
				value = track[pos++] << 16 | track[pos] & 0xffff;
			} else if (valueSize == 2) {
				value = track[pos];
			} else {
				// One-byte values come back sign-extended, giving -128..127.
				value = (byte) (track[dataStart + (pos >> 1)] >> ((~pos & 1) << 3));
			}
			pos++;
			out[i + outOffset] = value;
		}
	}

	public static byte getLanguageIndex(String code) {
		code = code.toLowerCase();
		// Each code takes 3 characters including its dash, so "fr" at index 6 gives 5 and "en"
		// gives 3. A code not found gives 1.
		int indexOf = new String("en-es-fr-da-de-it-pt-nl-zh-ja-no-sv-fi-sc-tc").indexOf(code);
		if (indexOf == -1) {
			return 1;
		}
		return (byte) (3 + indexOf / 3);
	}

	public static void suspend() {
		Element root = getCurrent();
		// Sends the message once. Later calls do nothing while m_active is nonzero.
		if (root.mode == 0) {
			Element overlay = (Element) root.slots[5];
			if (overlay != null) {
				J2MEApp.sendMessage(overlay, -116, -1, overlay);
			}
			root.mode = 1;
		}
	}

	private static int mapKeyType(byte key) {
		int result;
		switch (key) {
			case 4:
				result = 1;
				break;
			case 5:
				result = 0;
				break;
			case 7:
				result = 2;
				break;
			default:
				result = 3;
				break;
		}
		return result;
	}

	// Bakery-style mutual exclusion between up to three threads; reentrant per thread.
	public static void lock() {
		// Threads 0 and 1 get their own slots; every other thread shares slot 2. A ticket of 0
		// means the slot is not waiting.
		int self = threadIndex(Thread.currentThread());
		// Only the outermost lock takes a ticket. A nested call by the same thread only raises
		// lockDepth, so it never waits on its own ticket.
		if (lockDepth[self] <= 0) {
			// choosing stays true while this thread reads and takes its ticket. Other threads wait
			// on it, so they never compare against a half-taken ticket.
			flags[self] = true;
			int[] ticketArray = tickets;
			int highest = 0;
			int i = 3;
			while (--i >= 0) {
				if (tickets[i] > highest) {
					highest = tickets[i];
				}
			}
			ticketArray[self] = highest + 1;
			flags[self] = false;
			for (int other = 0; other < 3; other++) {
				while (flags[other]) {
					try {
						Thread.sleep(10L);
					} catch (InterruptedException e1) {}
				}
				// The lower ticket goes first. Equal tickets are broken in favour of the lower
				// thread index.
				while (tickets[other] > 0 && (tickets[other] < tickets[self] || tickets[other] == tickets[self] && other < self)) {
					try {
						Thread.sleep(10L);
					} catch (InterruptedException e1) {}
				}
			}
		}
		lockDepth[self]++;
	}

	public static void unlock() {
		int self = threadIndex(Thread.currentThread());
		int[] depth = lockDepth;
		int remaining = depth[self] - 1;
		depth[self] = remaining;
		// Only the unlock that balances the outermost lock clears the ticket and lets waiting
		// threads through.
		if (remaining <= 0) {
			tickets[self] = 0;
		}
	}

	private static int threadIndex(Thread thread) {
		int i = 2;
		// Scans threads[1] and then threads[0]. No match falls through to the shared slot 2.
		while (--i >= 0) {
			if (thread == threads[i]) {
				return i;
			}
		}
		return 2;
	}

	public static int[] newIntArray(int length) {
		int[] array = new int[length];
		for (int i = 0; i < length; i++) {
			array[i] = 0;
		}
		return array;
	}

	public static final int fixedSqrt(int shift, int value) {
		// Shifting before the root keeps the scale. For example, 4.0 in 16.16 with shift 16 gives
		// 131072 (2.0).
		return (int) Math.sqrt((long) value << shift);
	}

	// Converts radians to degrees, both in fixed point with the given number of fraction bits.
	private static int radiansToDegrees(int shift, int radians) {
		int halfTurn = 180 << shift;
		int pi;
		if (shift == 16) {
			pi = 205887;
		} else if (shift < 16) {
			pi = 205887 >> 16 - shift;
		} else {
			pi = 205887 << shift - 16;
		}
		// (180 << 2*shift) / pi is 180/pi at this scale. With shift 16 it is 3754936, about
		// 57.2958, and radians 205887 gives about 180 << 16.
		return (int) ((long) (int) (((long) halfTurn << shift) / pi) * radians >> shift);
	}

	public static short nextInChain(short id) {
		int next = 0;
		// The listed ids form one closed cycle of 13. Any other id gives 0.
		switch (id) {
			case 383:
				next = 447;
				break;
			case 443:
				next = 383;
				break;
			case 447:
				next = 959;
				break;
			case 475:
				next = 948;
				break;
			case 495:
				next = 443;
				break;
			case 500:
				next = 495;
				break;
			case 948:
				next = 957;
				break;
			case 951:
				next = 997;
				break;
			case 957:
				next = 500;
				break;
			case 959:
				next = 1006;
				break;
			case 997:
				next = 1000;
				break;
			case 1000:
				next = 475;
				break;
			case 1006:
				next = 951;
				break;
			default:
				break;
		}
		return (short) next;
	}

	public static boolean matchesPattern(short s1) {
		if (isBitSet(s1, 0) && (isBitSet(s1, 5) && isBitSet(s1, 8) && !isBitSet(s1, 9)
				&& (!isBitSet(s1, 1) || !isBitSet(s1, 2) || !isBitSet(s1, 3) || !isBitSet(s1, 4) || !isBitSet(s1, 6) || !isBitSet(s1, 7)) || isBitSet(s1, 3) && isBitSet(s1, 7)
				&& !isBitSet(s1, 6) && (!isBitSet(s1, 1) || !isBitSet(s1, 2) || !isBitSet(s1, 4) || !isBitSet(s1, 5) || !isBitSet(s1, 8) || !isBitSet(s1, 9)) || isBitSet(s1, 4)
				&& (isBitSet(s1, 2) && isBitSet(s1, 7) && !isBitSet(s1, 5) && (!isBitSet(s1, 3) || !isBitSet(s1, 6) || !isBitSet(s1, 1))
				|| isBitSet(s1, 1) && isBitSet(s1, 8) && !isBitSet(s1, 3) && (!isBitSet(s1, 5) || !isBitSet(s1, 9) || !isBitSet(s1, 2))) || isBitSet(s1, 4) && (!isBitSet(s1, 8)
				&& (!isBitSet(s1, 1) || !isBitSet(s1, 2) || !isBitSet(s1, 3) || !isBitSet(s1, 6)) && isBitSet(s1, 5) && isBitSet(s1, 7)
				|| !isBitSet(s1, 7) && (!isBitSet(s1, 1) || !isBitSet(s1, 2) || !isBitSet(s1, 5) || !isBitSet(s1, 9)) && isBitSet(s1, 3) && isBitSet(s1, 8)))) {
			return true;
		}
		return false;
	}

	public static boolean isBitSet(short bits, int bit) {
		if ((bits >> bit & 1) != 0) {
			return true;
		}
		return false;
	}

	// Counts the set bits among the lowest ten.
	public static int countBits(short bits) {
		int remaining = bits;
		int count = 0;
		for (int i = 0; i < 10; i++) {
			if ((remaining & 1) != 0) {
				count++;
			}
			remaining >>= 1;
		}
		return count;
	}

	public static int getLeaderIndex() {
		Element game = (Element) getCurrent().slots[10];
		int compare;
		if (1 == resolveTarget(game).values[3]) {
			compare = 0;
		} else {
			compare = 1;
		}
		int result;
		if (compare != 0) {
			if (((Element) getChild(0, game).slots[0]).values[7] < ((Element) getChild(1, game).slots[0]).values[7]) {
				result = 1;
			} else {
				result = 0;
			}
		} else {
			result = 0;
		}
		return result;
	}

	public static int transformColor(int color, int mode) {
		if (1 == mode) {
			color = packColor(255 - ((color & ~0xffffff) >> 24 & 0xff), (color & 0xff0000) >> 16, 255 - ((color & 0xff00) >> 8),
					255 - (color & 0xff));
		}
		return color;
	}

	public static int stringLength(byte[] text) {
		int length;
		// The text must contain a zero byte, otherwise indexing runs past the array.
		for (length = 0; text[length] != 0; length++) {}
		return length;
	}

	private static void copyString(byte[] dest, byte[] source, int destOffset, int sourceOffset, int count) {
		for (int i = 0; i < count; i++) {
			dest[destOffset + i] = source[sourceOffset + i];
			// The terminator itself is copied before stopping.
			if (source[sourceOffset + i] == 0) {
				return;
			}
		}
	}

	// Writes the decimal digits right-aligned and zero-terminated into a 16-byte buffer; returns the start index.
	private static int formatInt(byte[] buffer, int value) {
		int negative = 0;
		if (value < 0) {
			negative = 1;
			value = -value;
		}
		int pos = 15;
		// The buffer must hold 16 bytes. For example, -42 writes '-', '4', '2' at 12..14 and
		// returns 12. Callers pass 16 - start, which includes the terminator.
		buffer[15] = 0;
		do {
			pos--;
			buffer[pos] = (byte) (48 + value % 10);
			value /= 10;
		} while (value != 0);
		if (negative != 0) {
			pos--;
			buffer[pos] = 45;
		}
		return pos;
	}

	public static int writeChars(String text, byte[] buffer, int offset) {
		int length = text.length();
		for (int i = 0; i < length; i++) {
			char charAt = text.charAt(i);
			// Two bytes per char, high byte first. Returns the offset after the last byte.
			buffer[offset] = (byte) (charAt >>> 8);
			int next = offset + 1;
			offset = next + 1;
			buffer[next] = (byte) (charAt & 0xff);
		}
		return offset;
	}

	// Random value in [min, max] that skips the excluded value when it lies in range.
	private static short randomExcluding(short min, short max, short excluded) {
		int inRange;
		if (excluded >= min && excluded <= max) {
			inRange = 1;
		} else {
			inRange = 0;
		}
		int skip = inRange;
		if (inRange != 0) {
			// Draws from one fewer value and shifts results at or above excluded up by one. For
			// example, min 0, max 4, excluded 2 yields 0, 1, 3 or 4. There must be at least one
			// value other than excluded.
			max--;
		}
		short value = randomRange(min, max);
		if (skip != 0 && value >= excluded) {
			value++;
		}
		return value;
	}

	public static short alignOffset(byte alignment, short size, short contentSize) {
		int offset = 0;
		if (alignment != 0) {
			// Alignment 1 centres and any other nonzero value aligns to the end. For example, size
			// 100 and content 40 give 30 or 60.
			offset = (short) (size - contentSize);
			if (alignment == 1) {
				offset >>= 1;
			}
		}
		return (short) offset;
	}

	private static short[] makeRect(short x, short y, short width, short height) {
		short[] rect = new short[4];
		rect[0] = x;
		rect[1] = y;
		rect[2] = width;
		rect[3] = height;
		return rect;
	}

	public static final short[] copyRect(short[] source, short[] dest) {
		dest[0] = source[0];
		dest[1] = source[1];
		dest[2] = source[2];
		dest[3] = source[3];
		return dest;
	}

	private static short[][] newRects(int count) {
		short[][] rects = new short[count][];
		for (int i = 0; i < count; i++) {
			rects[i] = new short[4];
		}
		return rects;
	}

	// Moves the value toward zero by rate * time (16.16), stopping at zero instead of crossing it.
	public static int applyFriction(int rate, int value, int time) {
		int direction = sign(value);
		int result;
		// Zero is a fixed point. If the step would cross zero, the result stops at 0. For example,
		// rate 131072 and time 32768 give a step of 65536, so a value of 50000 becomes 0.
		if (sign(result = value + direction * -1 * (int) ((long) rate * time >> 16)) != direction) {
			result = 0;
		}
		return result;
	}

	// CRC-32 of the given byte range.
	private static long crc32(byte[] data, int offset, int length) {
		long[] table = new long[256];
		for (int i = 0; i < 256; i++) {
			long entry = i;
			for (int bit = 0; bit < 8; bit++) {
				if ((entry & 1L) != 0L) {
					entry = 0xedb88320L ^ entry >> 1;
				} else {
					entry >>= 1;
				}
			}
			table[i] = entry;
		}
		long crc = 4294967295L;
		for (int i = offset; i < length + offset; i++) {
			// Masking after the XOR drops the sign extension of data[i]. The 256-entry table is
			// rebuilt on every call.
			crc = table[(int) (crc ^ data[i]) & 0xff] ^ crc >> 8;
		}
		return crc ^ 0xffffffffL;
	}

	public static void resetCounter() {
		((Element) ((Element) getCurrent().slots[10]).slots[1]).level = 0;
	}

	public static boolean isChildActive() {
		Element child = (Element) ((Element) getCurrent().slots[10]).slots[1];
		if (child != null && isActive(child)) {
			return true;
		}
		return false;
	}

	public Element(boolean flag, int type) {
		if (type != 115) {
			initNode((short) 9, 18, 1, 8, this);
			initSlots(32, this);
			this.shortData[0] = (short) (flag ? 1 : 0);
			this.values[4] = 16;
			this.values[5] = 17;
			this.values[6] = 18;
			this.values[7] = 19;
			return;
		}
		initNode((short) 115, 22, 3, 6, this);
		initChildren(34, this);
		this.slots[21] = new Element[6];
		this.shortData[1] = (short) (flag ? 1 : 0);
	}

	private Element(int param1, int param2, int[] values1, int[] values2, int[] values3) {
		initNode((short) 139, 1, 0, 3, this);
		createSegments(param1, param2, values1, values2, values3, this);
	}

	public Element(byte value, int type) {
		if (type != 114) {
			if (type != 98) {
				initNode((short) 106, 8, 0, 4, this);
				initDefaults(this);
				return;
			}
			initNode((short) 98, 32, 4, 8, this);
			initChildren(39, this);
			this.slots[29] = new Element[5];
			this.slots[20] = new Element[5];
			this.shortData[3] = value;
			return;
		}
		initNode((short) 114, 1, 0, 0, this);
		byte[] buffer = new byte[16];
		int start = formatInt(buffer, value);
		setText(buffer, start, 16 - start, this);
	}

	public Element(short value) {
		initNode((short) 114, 1, 0, 0, this);
		byte[] buffer = new byte[16];
		int start = formatInt(buffer, value);
		setText(buffer, start, 16 - start, this);
	}

	public Element(int param1, int param2, int param3, int param4, int param5, int param6, boolean active, int param7, int param8, int param9) {
		initNode((short) 14, 20, 0, 13, this);
		initSlots(31, this);
		this.values[11] = param1;
		this.values[6] = param2;
		this.values[5] = param3;
		this.values[4] = param4;
		this.values[8] = param5;
		this.values[7] = param6;
		this.mode = (short) (active ? 1 : 0);
		this.values[10] = param7;
		this.values[12] = param8;
		this.values[9] = param9;
	}

	// Follows the link chain from start; true if target is reached before the end marker (-1).
	public static boolean isAncestor(short start, short target) {
		short[] chain = shortTable;
		// The chain must end in -1 or reach target, otherwise this never returns. start == target
		// is true at once.
		for (; start != target; start = chain[start]) {
			if (start == -1) {
				return false;
			}
		}
		return true;
	}

	public Element(Element source, byte mode) {
		initNode((short) 80, 3, 0, 4, this);
		initStore(source, mode, 1024, true, this);
	}

	public static Element[] newTextArray(int count) {
		Element[] elements = new Element[count];
		for (int i = 0; i < count; i++) {
			elements[i] = new Element(114);
		}
		return elements;
	}

	private static Element fromChar(byte value) {
		byte[] text = new byte[2];
		text[0] = value;
		text[1] = 0;
		return new Element(text);
	}

	public static void selectOption(Element menu, byte selected) {
		Element options = getSibling(0, menu);
		Element first = getSibling(0, options);
		boolean visible;
		// Only the option equal to selected is shown. Other values hide all three.
		if (selected == 0) {
			visible = true;
		} else {
			visible = false;
		}
		setVisible(visible, first);
		Element second = getSibling(1, options);
		boolean visible1;
		if (selected == 1) {
			visible1 = true;
		} else {
			visible1 = false;
		}
		setVisible(visible1, second);
		Element third = getSibling(2, options);
		boolean visible2;
		if (selected == 2) {
			visible2 = true;
		} else {
			visible2 = false;
		}
		setVisible(visible2, third);
	}

    /**
     * One node type serves many kinds, told apart by kind. What slots and values hold depends on the
     * kind. Static fields hold shared state, including the free pool.
     */

	// A position of -2 first pushes the target onto the chain held in slot 5 of the current element.
	public static void sendCommand(byte code, Element target, int position) {
		Element current = getCurrent();
		if (position == -2) {
			// The old head is linked before being replaced, or the rest of the chain is lost. The
			// message below then goes to the target itself.
			target.slots[4] = (Element) current.slots[5];
			current.slots[5] = target;
		}
		current.shortData[1] = code;
		insertChild(current, getCurrent());
		J2MEApp.sendMessage((Element) current.slots[5], -118, position, target);
	}

	// Writes data to, or reads the last record from, the record store named by the element.
	private static byte[] accessRecordStore(Element name, byte[] data, int length, boolean write)
	{
		String storeName = bytesToString(name);
		byte[] previous = write ? accessRecordStore(name, null, 0, false) : null;
		if (write) {
			try {
				// Deleting first keeps exactly one record in the store, which the read branch
				// relies on.
				RecordStore.deleteRecordStore(storeName);
			} catch (RecordStoreException e) {}
		}
		try {
			// Opening for read never creates the store.
			RecordStore store = RecordStore.openRecordStore(storeName, write);
			try {
			if (write) {
				// A length of -1 writes the whole array.
				if (length == -1) {
					length = data.length;
				}
				store.addRecord(data, 0, length);
			} else {
				// The last added record has the ID just below the next one. On any failure the
				// passed-in data is returned unchanged.
				data = store.getRecord(store.getNextRecordID() - 1);
			}
			} finally {
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			if (write && previous != null) {
				try {
					RecordStore store = RecordStore.openRecordStore(storeName, true);
					try {
						store.addRecord(previous, 0, previous.length);
					} finally {
						store.closeRecordStore();
					}
				} catch (RecordStoreException e2) {}
			}
		}
		return data;
	}

	// Takes an element from the pool, or creates a new one when the pool is empty.
	private static Element obtainPooled(int hint)
	{
		Element element;
		// poolTop indexes the top of a stack of free elements, and -1 means empty. Reused elements
		// get values 0 to 2 cleared.
		if (poolTop >= 0) {
			element = nodePool[poolTop--];
			element.values[0] = 0;
			element.values[1] = 0;
			element.values[2] = 0;
		} else {
			element = new Element(0, 0, 0, 49);
		}
		return element;
	}

	public static void centerInParent(Element element)
	{
		Element parent = (Element) element.slots[1];
		// height and level are passed as x and y. The element sits half the spare room in, so
		// parent 100 and element 40 give 30.
		setPosition((short) ((parent.height - element.height) / 2), (short) ((parent.level - element.level) / 2), element);
	}

	// -----
	public static Element createByType(int type, int size, int[] first, int[] second)
	{
		if (0 == type)
		{
			return new Element(0, size, first, null, second);
		}
		if (1 == type)
		{
			return new Element(7);
		}
		return null;
	}

	// -----
	public static int toJulianDay(Element date)
	{
		int month = ((int[]) date.slots[0])[1];
		int adjustedMonth = month;
		int year = ((int[]) date.slots[0])[0];
		int adjustedYear = year;

		// January and February count as months 13 and 14 of the previous year, so the leap day
		// falls at the end of the year that y/4 counts.
		if (month < 3)
		{
			adjustedMonth = month + 12;
			adjustedYear = year - 1;
		}

		// The sum is the day, the days before the month in a March-based year, and 365 days per
		// year plus one every fourth year. For 2000-01-01 this is 1 + 306 + 729635 + 499 + 1721116
		// = 2451557.
		return (
			((int[]) date.slots[0])[2]+
			(153 * adjustedMonth - 457) / 5+
			365 * adjustedYear+
			adjustedYear / 4+
			1721116
		);
	}

	// Walks both chains towards each other, notifying each element that is left or entered.
	private static void linkRange(Element from, Element to, int offset)
	{
		if (from == to)
		{
			return;
		}
		int next = offset;
		Element entered = null;
		// A non-positive offset steps from towards its parent and a non-negative one steps to;
		// zero steps both. Leave messages go out before recursing. Enter messages go out after it,
		// so elements nearest the meeting point hear first. Both chains must meet before a null
		// parent is reached.
		if (offset <= 0) { Element leaving = from; J2MEApp.sendMessage(leaving, -128, 0, leaving); from = (Element) from.slots[1]; next = offset + 1; }
		if (offset >= 0) { entered = to; to = (Element) to.slots[1]; --next; }
		linkRange(from, to, next);
		if (entered != null) { J2MEApp.sendMessage(entered, -128, 1, entered); }
	}

	// -----
	public static Element getCurrent() { return ((Element) current2.slots[0]); }

	public static Element getOverlay() {
		// The overlay is created once and cached in slot 3. getDefault, by contrast, returns a new
		// element each time slot 2 is empty.
		if (null == ((Element) current2.slots[3]))
		{
			Element root = current2;
			Element overlay = new Element(16);
			root.slots[3] = overlay;
		}
		return ((Element) current2.slots[3]);
	}

	public static Element getDefault() {
		Element fallback = (Element) current2.slots[2];
		if (null == fallback)
		{
			return new Element(55);
		}
		return fallback;
	}

	// -----
	public static int copyInto(Element source, int length, byte[] buffer, int offset)
	{
		readFully(buffer, offset, length, (Element) source.slots[1]);
		// Returns the offset after the copied bytes so calls can be chained.
		return offset + length;
	}

	private static void setValueIndex(Element element, int index)
	{
		// The row is filled before the index changes; then the key and the change are dispatched.
		fillStatsRowHelper(element, 0, getCurrent());

		element.values[2] = index;

		dispatchKey(element);
		J2MEApp.sendMessage(element, 0, 0, element);
	}

	// -----
	public static void appendRecord(Element parent, int number)
	{
		Element target = getSibling(0, getSibling(1, parent));
		// The record text is "F" followed by number + 1.
		Element text = new Element(fromString("F"), 114);
		appendBytes((byte[]) (new Element(number + 1, 114)).slots[0], text);
		attachTo(new Element(text, 114), target);
	}

	public static Element createGlyph(int code)
	{
		switch (code)
		{
			case -1:
				return new Element(fromString(" "), 114);
			case 10:
				return new Element(fromString("X"), 114);
			case 11:
				return new Element(fromString("/"), 114);

			case 12:
				int res = 42;
				Element entry = getOrCreateChild(res, true, (Element) getCurrent().slots[14]);
				entry = (Element) takeObject(147, entry);

				return new Element((Element) entry, 114);

			default:
				return new Element(code, 114);
		}
	}

	// -----
	public static Element fromString(String text)
	{
		byte[] data = text.getBytes();
		Element e = new Element(114);
		setText(data, 0, data.length, e);
		return e;
	}

	// -----
	public static String bytesToString(Element text)
	{
		char[] chars = new char[stringLength((byte[]) text.slots[0])];
		for (int i = 0; i < (stringLength((byte[]) text.slots[0])); i++)
		{
			// Each byte maps to the char of the same value, 0 to 255.
			chars[i] = (char) (((byte[]) text.slots[0])[i] & 0xff);
		}
		return (new String(chars));
	}

	// Copies source into target with its first occurrence of the marker text replaced.
	public static void replaceSegment(Element target, Element source, Element replacement) {
		// The marker is the text element built from 999.
		Element marker = new Element(999, 114);

		byte[] text = (byte[]) source.slots[0];
		byte[] pattern = (byte[]) marker.slots[0];
		int found = 0;
		int matched = 0;

		search: {
			if (0 == pattern[0]) {
				found = 0;
			} else {
				// Scans the zero-terminated text; an empty pattern matches at 0.
				for (; 0 != text[found]; found++) {
					if (text[found] == pattern[0]) {
						int pos = found;
						do {
							if (0 == pattern[matched]) {
								break search;
							}
						} while (text[pos++] == pattern[matched++]);
						// matched has moved past the mismatch, so it restarts for the next
						// candidate.
						matched = 0;
					}
				}
				// -1 marks that the marker was not found.
				found = -1;
			}
		}

		J2MEApp.copyText(sliceFrom(0, found, source), target);
		appendBytes((byte[]) replacement.slots[0], target);
		if (found >= 0 && found + stringLength((byte[]) marker.slots[0]) < stringLength((byte[]) source.slots[0]))
		{
			appendBytes((byte[]) sliceFrom(found + stringLength((byte[]) marker.slots[0]), -1, source).slots[0], target);
		}
	}

	// -----
	public static Element createStorageFile(int fileId, byte dataId) {
		Element name = new Element(new Element(114), 114);
		switch (fileId)
		{
			// Other file ids leave only the suffix.
			case 0: { appendBytes((byte[]) (fromString("state.bin")).slots[0], name); } break;
			case 1: { appendBytes((byte[]) (fromString("option.bin")).slots[0], name); } break;
			default: break;
		}
		Element suffix = new Element(dataId, 114);
		appendBytes((byte[]) suffix.slots[0], name);
		return name;
	}

	private Element(Element source, int first, boolean reversed)
	{
		initNode((short) 66, 4, 0, 3, this);
		bindFrame(source, first, reversed, this);
	}

	public Element(Element first, Element second, boolean flag)
	{
		initNode((short) 132, 8, 0, 2, this);
		initContainer(first, second, flag, this);
	}

	private Element(Element first, Element second)
	{
		initNode((short) 132, 8, 0, 2, this);
		initContainer(first, second, false, this);
	}

	// -----
	public Element(Element source, int offset, int limit, int reserved) {
		initNode((short) 114, 1, 0, 0, this);
		setText((byte[]) source.slots[0], offset, limit, this);
	}

	// Any type other than 91, 114, 49 and 66 opens the resource named by the source.
	public Element(Element source, int type)
	{
		switch (type)
		{
			case 91:
				initNode((short) 91, 3, 0, 0, this);
				slots[2] = null;
				slots[1] = new Element(source, 114);
				ensureChild(this);
				break;
			case 114:
				initNode((short) 114, 1, 0, 0, this);
				setText((byte[]) source.slots[0], 0, stringLength((byte[]) source.slots[0]), this);
				break;
			case 49:
				initNode((short) 49, 0, 0, 3, this);
				values[0] = source.values[0];
				values[1] = source.values[1];
				values[2] = source.values[2];
				break;
			case 66:
				initNode((short) 66, 4, 0, 3, this);
				bindFrame(source, -1, false, this);
				break;
			default:
				initNode((short) 92, 3, 0, 5, this);
				slots[0] = new byte[4];
				slots[1] = new Element(114);
				Element path = (Element) slots[1];
				Element slash = fromChar((byte) 47);
				Element joined = fromBytes((byte[]) source.slots[0], slash);
				J2MEApp.copyText(fromBytes((byte[]) fromChar((byte) 46).slots[0], joined), path);
				openResource(0, this);
				if (((InputStream) slots[2]) != null)
				{
					// Total and window are 4096 only while the two header ints are read. They are
					// then replaced by the real values.
					values[1] = 4096;
					values[4] = values[1];
					int chunkSize = readInt(this);
					int total = readInt(this);
					// The eight header bytes count toward the position.
					values[2] += 8;
					// A chunk size of zero, or one larger than the total, means the file is a
					// single chunk.
					if (chunkSize == 0 || total < chunkSize)
					{
						chunkSize = total;
					}
					values[4] = chunkSize;
					values[1] = total;
					values[3] = chunkSize;
					// The position already stands past the header, so seeking to 0 reopens chunk
					// 0.
					seekStream(0, this);
				}
				break;
		}
	}

	public Element(Element source, int first, int reserved)
	{
		initNode((short) 66, 4, 0, 3, this);
		bindFrame(source, first, false, this);
	}

	public Element(int rate, Element owner)
	{
		initNode((short) 138, 4, 0, 16, this);
		slots[1] = null;
		slots[3] = null;
		slots[2] = null;
		slots[0] = owner;
		values[11] = 6250;
		values[0] = 564;
		values[1] = 125;
		values[13] = rate;
		// Rate per millisecond in 16.16 fixed point, so 1000 gives 65536. Rates of 32768 and above
		// overflow the int shift.
		values[14] = (rate << 16) / 1000;
		values[4] = 0;
		values[9] = 0;
		values[2] = 63;
		values[7] = 500000;
		values[6] = 500000;
		values[5] = 500000;
		values[8] = -1;
		values[15] = -1;
		values[10] = 63;
		values[3] = 0;
		new Element(49);
		int[] second = newIntArray(values[1]);
		slots[2] = second;
		int[] third = newIntArray(values[11]);
		slots[3] = third;
		int[] first = newIntArray(values[0]);
		slots[1] = first;
	}

	// -----
	public Element(Element name, byte access, int length) {
		initNode((short) 80, 3, 0, 4, this);
		initStore(name, access, length, true, this);
	}

	public static void refreshStats(Element screen)
	{
		Element row = getSibling(1, getChild2(0, (Element) screen.slots[5]));

		Element stats = (Element) getCurrent().slots[15];

		int[] counts = new int[4];
		counts[0] = ((int[]) stats.slots[5])[0];
		// Average, guarded against a zero count.
		counts[1] = ((int[]) stats.slots[6])[0] == 0 ? 0 : ((int[]) stats.slots[8])[0] / ((int[]) stats.slots[6])[0];
		counts[2] = stats.values[0];
		counts[3] = stats.values[4];

		// The four counts go into cells 4 to 7 of the row.
		for (int i = 0, j = 4; i < 4; i++, j++)
		{
			Element cell = ((Element[]) row.slots[4])[j];
			attachTo(new Element(counts[i], 114), cell);
		}
	}

	public static void refreshStateIcons(Element element)
	{
		byte state = (byte) element.shortData[3];
		int imgIdx0 = 0, imgIdx1 = 0;
		boolean enabled0 = true, enabled1 = true;

		switch (state)
		{
			case 0:
				enabled0 = false;
				imgIdx1 = 1;
				break;
			case 1:
				if (element.shortData[1] == 0)
					enabled0 = false;
				else
					imgIdx0 = 87;
				enabled1 = false;
				break;
			case 2:
				imgIdx0 = 86;
				enabled1 = false;
				break;
			case 3:
				imgIdx0 = 33;
				enabled1 = false;
				break;
			default:
				break;
		}
		((Element) element.slots[10]).shortData[1] = (short) imgIdx0;
		setEnabled(enabled0, (Element) element.slots[10]);
		setVisible(enabled0, (Element) element.slots[10]);
		((Element) element.slots[11]).shortData[1] = (short) imgIdx1;
		setEnabled(enabled1, (Element) element.slots[11]);
		setVisible(enabled1, (Element) element.slots[11]);
	}

	private static void refreshCell(byte minor, byte major, byte index, Element element)
	{
		// Three entries per major row.
		setData(((byte[][]) element.slots[2])[major * 3 + index], ((Element[]) element.slots[3])[major]);
		markDirty(((Element[]) element.slots[4])[minor]);
	}

	// -----
	private static void buildIconSlots(Element element)
	{
		resetSlots(element);

		element.slots[2] = new Element[2];
		Element frames = new Element(new Element(76), 66);
		element.slots[10] = frames;

		for (int i = 0; i < 2; i++)
		{
			Element item = getChild(i, (Element) ((Element) getCurrent().slots[10]).slots[1]);
			Element[] icons = (Element[]) element.slots[2];
			Element icon;
			switch (item.values[0])
			{
				case 0:
					icon = new Element(61);
					break;
				case 1:
					icon = new Element(142);
					break;
				case 2:
					icon = new Element(96);
					break;
				case 3:
					icon = new Element(33);
					break;
				case 4:
					icon = new Element(101);
					break;
				case 5:
					icon = new Element(86);
					break;
				default:
					icon = new Element(61);
					break;
			}
			icons[i] = icon;
		}
	}

	public static void setEnabledState(boolean enabled, Element element)
	{
		Element e = getSibling(4, (Element) element.slots[13]);
		setVisible(!enabled, e);
		setVisible(enabled, getSibling(6, (Element) element.slots[13]));
	}

	// Moves the stream to the given offset, reopening the chunk that holds it when needed.
	private static void seekStream(int offset, Element stream)
	{
		if (stream.kind != 80)
		{
			int total = stream.values[1];
			int chunkSize = stream.values[3];
			int chunk;
			int remaining;
			if (offset >= total)
			{
				// An offset at or past the end clamps to the end of the last chunk: total 10000
				// and chunk 4096 give chunk 2, 1808 bytes in.
				chunk = (total - 1) / chunkSize;
				remaining = total - chunk * chunkSize;
			}
			else
			{
				chunk = offset / chunkSize;
				remaining = offset % chunkSize;
			}
			// A forward move within the open chunk only skips the difference. A backward move, or
			// a move to another chunk, reopens the stream, as an InputStream cannot rewind.
			if (chunk == stream.values[0] && remaining >= stream.values[2])
			{
				remaining -= stream.values[2];
			}
			else
			{
				stream.values[0] = chunk;
				closeStream(stream);
				openResource(stream.values[0], stream);
			}
			int skipped = 0;
			int step = -1;
			try {
				// skip may return fewer bytes than asked. The loop stops once it returns 0, and
				// the position advances only by what was skipped.
				while (skipped < remaining && step != 0)
				{
					step = (int) ((InputStream) stream.slots[2]).skip(remaining - skipped);
					skipped += step;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			stream.values[2] = stream.values[2] + skipped;
			return;
		}
		// Kind 80 streams only keep the position, four past the offset.
		stream.values[1] = 4 + offset;
	}

	// Vibrates for kind 16, starts frames for kind 66, otherwise sets up a scrolling track for the label.
	public static void trigger(int amount, Element element)
	{
		short type = element.kind;
		if (type != 16)
		{
			if (type != 66)
			{
				int duration = amount;
				((Element) element.slots[3]).slots[2] = null;
				element.slots[7] = null;
				short[] track = createTrack((short) 2, (byte) 2, (byte) 0, (byte) 2);
				element.slots[7] = track;
				((short[]) element.slots[7])[4] = 1;
				((short[]) element.slots[7])[5] = 0;
				int width = measureText((Element) ((Element) element.slots[4]).slots[3], 0, -1, true, (Element) ((Element) element.slots[4]).slots[2]);
				// The label is widened to its text, so the track runs from the x of slot 6 to
				// minus the full width.
				if (((Element) element.slots[4]).height < width)
				{
					setLocation((short) width, ((Element) element.slots[4]).level, (Element) element.slots[4]);
				}
				if (-1 == amount)
				{
					// Duration grows with the text length: values[1] of 1000 and 46 bytes give
					// 1000 + 2000 = 3000.
					duration = element.values[1] + element.values[1] * stringLength((byte[]) ((Element) ((Element) element.slots[4]).slots[3]).slots[0]) / 23;
				}
				int[] start = new int[2];
				start[0] = ((Element) element.slots[6]).height;
				start[1] = 0;
				int[] end = new int[2];
				end[0] = -width;
				end[1] = 0;
				setTrackKey(0, (short) 0, start, (short[]) element.slots[7]);
				setTrackKey(1, (short) duration, end, (short[]) element.slots[7]);
				((Element) element.slots[3]).slots[2] = (short[]) element.slots[7];
				((Element) element.slots[5]).values[1] = duration;
				bindTrack(element, 0, (Element) element.slots[5]);
				dispatchKey((Element) element.slots[5]);
				return;
			}
			startFrames(amount, element);
			return;
		}
		// Kind 16 vibrates only while active.
		if (element.active != 0)
		{
			Display.getDisplay((J2MEApp) current2.slots[1]).vibrate(amount);
			System.currentTimeMillis();
		}
	}

	public static void showTarget(Element element)
	{
		J2MEApp.runCommand(0, false, element);
		Element target = getNextTarget(element);
		setLayer((byte) 1, target);
		setHidden(false, target);
		setStyle((byte) 0, target);
		postEvent(132, element);
	}

	private static void releaseAttachedNode(Element element)
	{
		if ((Element) element.slots[4] != null)
		{
			Element current = getCurrent();
			removeChild((Element) element.slots[4], current);
			releaseNode((Element) element.slots[4]);
		}
	}

	// -----
	public static void injectTimingError(int frame, boolean reset, Element element)
	{
		if (element.kind != 57)
		{
			refreshOrReset(reset, element);
			markDirty(element);

			// frame is shifted by 16 as an int before widening, so only 0 to 32767 stays exact.
			// The result is frame/255 in 16.16 fixed point: 255 gives 65536 (1.0) and 51 gives
			// 13107.
			element.values[0] = (int) (((long) (frame << 16) << 16) / 0x00FF0000);

			short[] pair = new short[2];
			J2MEApp.transformPoint(makePair((short) (((short[]) element.slots[20])[0] + computeOffset(((short[]) element.slots[20])[1] + ((Element) element.slots[17]).level, element)),
					((short[]) element.slots[20])[1]), pair);
			setPosition(pair[0], pair[1], ((Element) element.slots[17]));
		}
		else
		{
			refreshOrReset(reset, element);
		}
	}

	// -----
	public static final void setFrameIndex(int index, Element element)
	{
		Element draw = ((Element) element.slots[3]);
		if (draw != null)
		{
			// Each frame takes eight shorts. The index wraps; a negative one counts from the end.
			int idx = Math.floorMod(index, ((short[]) draw.slots[1]).length >> 3);
			element.values[0] = idx;
			short x = ((short[]) draw.slots[1])[(idx << 3) + 6];
			short y = ((short[]) draw.slots[1])[(idx << 3) + 7];
			// A nonzero anchor or offsetX keeps the current x or y instead of the frame's.
			if (element.anchor != 0) { x = element.height; };
			if (element.offsetX != 0) { y = element.level; };
			setLocation(x, y, element);
		}
	}

	public static final void setLocation(short x, short y, Element element)
	{
		// Both the old and the new area are invalidated so both get repainted.
		markDirty(element);
		element.height = x;
		element.level = y;
		updateTag(element);
		markDirty(element);
	}

	public static final void syncToggle(Element element)
	{
		Element source = (Element) getCurrent().slots[17];
		int[] state = (int[]) element.slots[3];
		state[0] = (source.mode2 != 0) ? 0 : 1;
	}

	// Fills the given rectangle clipped to the element's bounds.
	private static void fillClipped(short x, short y, short w, short h, Element element)
	{
		int right = element.bottom + element.anchor;
		int clipRight = x + w;
		int bottom = element.height + element.mode2;
		int clipBottom = y + h;
		if (element.bottom > x)
		{
			x = element.bottom;
		}
		if (element.height > y)
		{
			y = element.height;
		}
		if (right < clipRight)
		{
			clipRight = right;
		}
		if (bottom < clipBottom)
		{
			clipBottom = bottom;
		}
		Graphics graphics = (Graphics) element.slots[7];
		short clipWidth = (short) (clipRight - x);
		short clipHeight = (short) (clipBottom - y);
		graphics.setClip(x, y, clipWidth, clipHeight);
		((Graphics) element.slots[7]).fillRect(x, y, clipWidth, clipHeight);
	}

	public static final void setFocused(boolean focus, Element element)
	{
		// Only a change of focus acts. Gaining focus reselects the stored item before onFocused
		// runs.
		if (element.focused != (focus ? 1 : 0))
		{
			element.focused = (short) (focus ? 1 : 0);
			if (focus)
			{
				if (element.values[1] != 0)
				{
					changeIndex(element.values[1], true, element);
				}
				onFocused(element);
			}
		}
	}

	// -----
	private static Image getImage(Element element) { return ((Image) element.slots[1]); }

	// -----
	public static final boolean isAboveThreshold(Element element) {
		return ((element.values[14] >= ((int[]) element.slots[1])[0]) ? true : false);
	}

	// Stores the 8-bit priority byte in the low part of word 6.
	private static void setPriorityByte(int value, Element element) {
		// value must lie in 0..255; any higher bits would be OR-ed into the rest of word 6.
		element.values[6] = element.values[6] & ~0xff | value;
	}

	// -----
	public static void refreshElement(Element element) {
		if (6 != element.values[0]) {
			Element target = ((Element) element.slots[0]);
			setLocation((short) getPaletteEntry(element), getLength(element), target);
			if (1 == element.values[0]) {
				sendEvent(4, 0, getCurrent());
			} else {
				sendEvent(2, 0, getCurrent());
			};
		} else {
			Element target = resolveTarget(element);
			short length = getLength(element);
			Element palette = ((Element) getCurrent().slots[9]);
			element.values[6] = J2MEApp.resolveStyle(length, target.values[4], target.values[1], -1, palette);
			sendEvent(20, 0, getCurrent());
		};
	}

	// -----
	public static void recalculate(Element element) {
		advanceCursor((Element) (element.slots[1]));
		// Keeps the low 24 bits, clears bits 24 to 30 and sets the sign bit.
		if (element.height == 0) { element.values[6] = element.values[6] & 0xffffff | 0x80000000; };
		tickNode(element);
	}

	// -----
	// Keys 5 and 6 are consumed and forwarded to the two attached buttons.
	public static boolean handleKey(int key, boolean pressed, Element element)
	{
		// Kind 53 forwards nothing and reports only presses as handled.
		if (element.kind == 53)
		{
			return (pressed ? true : false);
		}

		boolean handled = pressed ? J2MEApp.onKeyPressed(key, element) : J2MEApp.onKeyReleased(key, element);

		if (((Element) element.slots[11]) != null && ((Element) element.slots[10]) != null)
		{
			switch (key)
			{
				case 5:
					if (((Element) element.slots[10]).focused != 0) {
						Element button = (Element) element.slots[10];
						setEnabledFlag((pressed ? false : true), button);
					};
					// Keys 5 and 6 count as handled whenever both buttons exist, even if the
					// button is unfocused. A focused button's flag is off while held and on after
					// release.
					handled = true;

					break;
				case 6:
					if (((Element) element.slots[11]).focused != 0) {
						Element button = (Element) element.slots[11];
						setEnabledFlag((pressed ? false : true), button);
					};
					handled = true;

					break;
				default:
					break;
			}
		}

		return handled;
	}

	// Converts the 16.16 fixed-point box to whole units, adding the offsets when active.
	public static final short[] getFixedBounds(Element element)
	{
		int[] box = (int[]) element.slots[1];
		if ((byte) element.active != 0)
		{
			// The shift binds after the addition, so box and offset are summed in fixed point
			// before truncating: 0x18000 plus 0x8000 gives 2, not 1.
			return makeRect((short) (box[0] + box[4] >> 16), (short) (box[1] + box[5] >> 16), (short) (box[2] + box[6] >> 16),
					(short) (box[3] + box[7] >> 16));
		}
		return makeRect((short) (box[0] >> 16), (short) (box[1] >> 16), (short) (box[2] >> 16), (short) (box[3] >> 16));
	}

	public static final void advanceState(Element element)
	{
		element.values[0] = element.values[1];
		if (isFinished(element))
		{
			resolveTarget(element).active = 0;
			// A finished element restarts from state 10 when level is set and the target's
			// values[3] is not 1.
			if (element.level != 0)
			{
				int restart;
				if (1 == resolveTarget(element).values[3])
				{
					restart = 0;
				}
				else
				{
					restart = 1;
				}
				if (restart != 0)
				{
					element.level = 0;
					element.values[0] = 10;
				}
			}
		}
		refreshElement(element);
	}

	// Each frame takes eight entries in the sheet's table.
	public static void drawFrame(int frame, Element target, short x, short y, short clipW, short clipH, boolean useClip, boolean useOffset, Element sheet)
	{
		// Entries 0 to 3 are the source rectangle and 4 and 5 the draw offset. Entries 6 and 7 are
		// the frame position read by setFrameIndex.
		int base = frame << 3;
		short[] table = (short[]) sheet.slots[1];
		short drawX = (short) (x + table[base + 4]);
		short drawY = (short) (y + table[base + 5]);
		if (!useClip && !useOffset)
		{
			drawClipped((Element) sheet.slots[0], drawX, drawY, table[base + 0], table[base + 1], table[base + 2], table[base + 3], target);
			return;
		}
		drawTiled((Element) sheet.slots[0], table[base + 6], table[base + 7], (short) (drawX - x), (short) (drawY - y), table[base + 0], table[base + 1], table[base + 2],
				table[base + 3], x, y, clipW, clipH, target);
	}

    public static final void fillGrid(Element node) {
        for(int row = 0; row < 2; ++row) {
            for(int col = 0; col < 1; ++col) {
                // This marks grid[0][0] and grid[0][1].
                boolean[][] grid = (boolean[][])node.slots[0];
                grid[col][row] = true;
            }
        }

        rebuildScreen(node);
    }

    public static void updateState2(Element node) {
        // Only the low byte of shortData[3] is compared.
        boolean visible = (byte)node.shortData[3] == 1;
        if(visible == false) {
            setLink(node, 1001, (Element)node.slots[27]);
            dispatchKey((Element)node.slots[27]);
        }

        dispatchKey((Element)node.slots[23]);
    }

    private static int measureRun(byte value, boolean first, boolean last, Element node) {
        return resolveIndex(value, first, last, true, node);
    }

    public static final void layoutSlots(Element node) {
        Element left = (Element)takeObject(node.values[5], (Element)node.slots[9]);
        setChannel(0, left, node.values[4], node);
        Element right = (Element)takeObject(node.values[8], (Element)node.slots[9]);
        setChannel(1, right, node.values[7], node);
    }

    private static void updateIcon(Element source, Element icon) {
        if(icon.kind != 64) {
            J2MEApp.copyText(source, (Element)icon.slots[0]);
            if(9 == getCurrentByte(getSubNode(getCurrent()))) {
                // The low 16 bits of the scaled value are dropped to get whole degrees.
                int tilt = radiansToDegrees(16, ((Element)icon.slots[0]).values[2]) >> 16;
                if(tilt > 90) {
                    tilt = 90;
                }

                int frame = 0;
                if(tilt != 0) {
                    // Tilt is clamped to 0..90, so ring is 1..4. Ring 4 is reached only when tilt
                    // is 72 or more.
                    int ring = tilt / 24 + 1;
                    int heading = radiansToDegrees(16, ((Element)icon.slots[0]).values[1]) >> 16;
                    if(4 != ring) {
                        // eight 45-degree sectors
                        int angle = (heading + 22) % 360;
                        // Java's % keeps the sign of the dividend, so a negative heading needs 360
                        // added back.
                        if(angle < 0) {
                            angle += 360;
                        }

                        frame = ring + angle / 45 * 3;
                    } else {
                        // twelve 30-degree sectors
                        int angle = (heading + 15) % 360;
                        if(angle < 0) {
                            angle += 360;
                        }

                        // Ring 4 uses frames 25 to 36. Frame 0 is kept only when tilt is 0.
                        frame = 25 + angle / 30;
                    }
                }

                setFrameIndex(frame, (Element)icon.slots[2]);
            }
        } else {
            J2MEApp.copyText(source, (Element)icon.slots[0]);
        }
    }

    public static void loadRect(Element node) {
        if(6 != node.values[0]) {
            Element children = (Element)getCurrent().slots[14];
            Element rect = (Element)takeObject(0, getOrCreateChild(node.values[0] + 15, true, children));
            node.values[1] = ((int[])rect.slots[0])[0];
            node.values[4] = ((int[])rect.slots[0])[1];
        }

    }

    public static boolean isVisible2(Element node) {
        if(node.kind != 41) {
            return 0 != node.level;
        } else {
            // For kind 41, visibility comes from bits 1 and 2 of values[21] (mask 6) instead of
            // level.
            return (node.values[21] & 6) != 0;
        }
    }

    private static void initPlayer(int resourceId, int extra, int state, int count, int setting, Element player) {
        player.values[2] = resourceId;
        player.values[3] = extra;
        Element name = fromString("Player");
        Element source = new Element(fromBytes((byte[])(new Element(resourceId, 114)).slots[0], name), 114);
        player.slots[1] = source;
        player.values[1] = count;
        player.level = 0;
        player.mode2 = 0;
        player.active = 1;
        player.values[0] = state;
        configurePlayer(setting, player);
    }

    private static void initBuffer(int value, Element buffer) {
        buffer.values[2] = 2;
        buffer.values[3] = value;
        Element entry = new Element(fromString(""), 114);
        buffer.slots[1] = entry;
        buffer.values[1] = 2;
        buffer.level = 0;
        buffer.mode2 = 0;
        buffer.active = 1;
        buffer.values[0] = 6;
    }

    public static final void setFrameType(short code, Element frame) {
        frame.values[3] = 5;
        // 5 is the default and stays when the pattern doesn't match. Codes 447 map to 9, 443 and
        // 445 to 7, 383 and 703 to 8, and any other matching code to 6.
        if(matchesPattern(code)) {
            if(code == 447) {
                frame.values[3] = 9;
            } else if(code != 443 && code != 445) {
                if(code != 383 && code != 703) {
                    frame.values[3] = 6;
                } else {
                    frame.values[3] = 8;
                }
            } else {
                frame.values[3] = 7;
            }
        }

    }

    public static final void applyByte(byte value, Element node) {
        if(node.anchor == 0) {
            setStateFlags(value, false, node);
        }

    }

    public static short readShort2(Element stream) {
        return readPackedShort(stream);
    }

    public static final void buildEntry(Element entry) {
        applyState(entry);
        Element screen = getCurrent();
        Element table = getOrCreateChild(42, true, (Element)screen.slots[14]);
        int index = -1;
        int amount = 0;
        // Only mode 4 uses index 17 and reconfigures the sub node. Mode 5 uses the shorter amount
        // of 2000. Modes outside 0 to 14 keep index -1 and amount 0.
        switch((byte)entry.mode) {
        case 0:
            index = 16;
            amount = 4250;
            break;
        case 1:
            index = 16;
            amount = 4250;
            break;
        case 2:
            index = 16;
            amount = 4250;
            break;
        case 3:
            index = 16;
            amount = 4250;
            break;
        case 4: {
            Element sub = getSubNode(screen);
            updateAll((short)1023, sub);
            setTypeFlag((byte)9, true, sub);
            setHidden(false, sub);
            index = 17;
            amount = 4250;
            break;
        }
        case 5:
            index = 16;
            amount = 2000;
            break;
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
            index = 16;
            amount = 4250;
            break;
        default:
            break;
        }

        Element timer = new Element((Element)takeObject(index, table), amount, 66);
        entry.slots[10] = timer;
        setLink(entry, 1, (Element)entry.slots[10]);
        dispatchKey((Element)entry.slots[10]);
    }

    public static void setActive(boolean enabled, Element node) {
        if(node.kind != 41) {
            node.active = (short)(enabled?1:0);
            if(enabled) {
                node.values[7] = 0;
            }
        } else {
            node.active = (short)(enabled?1:0);
            // Kind 41 also resets values[9] when enabled.
            if(enabled) {
                node.values[7] = 0;
                node.values[9] = 0;
            }
        }

    }

    private static void prepareMedia(Element media) {
        // Locks nest here, including inside realizePlayer. Every acquire in this method has a
        // matching release.
        lock();
        media.mode2 = 0;
        Element clip = (Element)media.slots[0];
        lock();
        // Disposal must run before realizePlayer replaces slots[1]. Volume and looping are applied
        // after it so they reach the new player.
        disposePlayer(clip);
        realizePlayer(clip);
        unlock();
        setVolume(media.bottom, media);
        setLooping(0 != media.active, media);
        unlock();
    }

    private static void allocBuffer(Element node) {
        node.slots[1] = newIntArray(12);
    }

    private static Element findActiveChild(Element list) {
        Element[] items = (Element[])list.slots[4];

        for(int index = 0; index < list.values[1]; ++index) {
            if(0 != items[index].active && containsNode((Element)items[index].slots[1], (Element)list.slots[7])) {
                return items[index];
            }
        }

        // If no item qualifies, the first item is returned even when it is inactive.
        return items[0];
    }

    public static final void setMode(Element target, boolean enabled, boolean highlight, boolean pressed, Element owner) {
        Element styles = getOrCreateChild(12, true, (Element)getCurrent().slots[14]);
        Element style;
        // Style indices: 11 when disabled, 7 or 6 when highlighted and the owner's slots[5] is
        // contained, and 5 otherwise.
        if(!enabled) {
            style = (Element)takeObject(11, styles);
        } else if(highlight && containsWidget((Element)owner.slots[5])) {
            if(pressed) {
                style = (Element)takeObject(7, styles);
            } else {
                style = (Element)takeObject(6, styles);
            }
        } else {
            style = (Element)takeObject(5, styles);
        }

        // Wrapping, the table rebuild and invalidation happen only when the style actually
        // changes.
        if((Element)target.slots[2] != style) {
            target.slots[2] = style;
            wrapText(target);
            if(target.anchor == 0) {
                buildTable(true, target);
            }

            markDirty(target);
        }

    }

    public static final void writeInt(int value, Element stream) {
        byte[] buffer = (byte[])stream.slots[1];
        // Big-endian: 0x01020304 is written as bytes 1, 2, 3, 4. slots[1] must hold at least 4
        // bytes and is reused on every call.
        buffer[0] = (byte)(255 & value >> 24);
        buffer[1] = (byte)(255 & value >> 16);
        buffer[2] = (byte)(255 & value >> 8);
        buffer[3] = (byte)(255 & value);
        writeBytes(buffer, 4, stream);
    }

    private static void markReady(Element node) {
        node.active = 1;
    }

    public static void initSprites(Element root) {
        getOrCreateChild(1, false, (Element)root.slots[14]);
        getOrCreateChild(15, false, (Element)root.slots[14]);
        getOrCreateChild(18, false, (Element)root.slots[14]);
        getOrCreateChild(16, false, (Element)root.slots[14]);
        getOrCreateChild(19, false, (Element)root.slots[14]);
        getOrCreateChild(17, false, (Element)root.slots[14]);
        getOrCreateChild(20, false, (Element)root.slots[14]);
        getOrCreateChild(21, false, (Element)root.slots[14]);
        Element first = new Element(27);
        root.slots[10] = first;
        Element second = new Element(18);
        root.slots[15] = second;
        Element third = new Element(110);
        root.slots[9] = third;
        J2MEApp.k((Element)root.slots[9]);
        Element fourth = new Element(58);
        root.slots[8] = fourth;
        // This stores the low 32 bits of the millisecond clock. The static current must already be
        // set.
        current2.values[0] = (int)System.currentTimeMillis();
        Element overlay = getOverlay();
        if(overlay.active != 1) {
            overlay.active = 1;
        }

    }

    public static void flushFrames(Element node) {
        J2MEApp.k(((Element[])node.slots[18])[node.values[5]]);
        alignChild(false, node);
        refreshNode(node);
    }

    public static void setSequence(Element row, int index, Element source) {
        Element firstCell = getSibling(1, row);
        Element target = getCurrentTarget(source);
        int first = getCell(index, 0, target);
        int second = first;
        Element secondCell;
        // When the first cell's code is 10, that cell gets glyph -1, and the second cell reuses 10
        // without a second getCell lookup.
        if(first == 10) {
            attachTo(createGlyph(-1), firstCell);
            secondCell = getSibling(2, row);
        } else {
            attachTo(createGlyph(first), firstCell);
            secondCell = getSibling(2, row);
            second = getCell(index, 1, target);
        }

        attachTo(createGlyph(second), secondCell);
        Element thirdCell = getSibling(3, row);
        int third = ((int[])target.slots[0])[computeOffset2(index, target)];
        // -1 goes through createGlyph. Any other value becomes a new kind-114 element.
        if(third == -1) {
            attachTo(createGlyph(third), thirdCell);
            return;
        }

        attachTo(new Element(third, 114), thirdCell);
    }

    public static void updateBounds2(Element bar) {
        if(bar.kind != 3) {
            updateTransition(bar);
        } else {
            updateTransition(bar);
            // 16.16 fixed point: text width * values[4] / 255
            int offset = (int)((long)(int)(((long)(getTextWidth(bar) << 16) << 16) / 16711680) * bar.values[4] >> 16);
            Element point = new Element(offset + ((Element)bar.slots[8]).values[0], ((Element)bar.slots[8]).values[1], 93);
            short top = getPackedRect((Element)bar.slots[10])[1];
            int left = point.values[0] >> 16;
            // Both slots[10] and slots[11] are shifted left by half of slots[10]'s height, so they
            // line up on the same point.
            short half = (short)(((Element)bar.slots[10]).height / 2);
            setPosition((short)(left - half), top, (Element)bar.slots[10]);
            setPosition((short)((point.values[0] >> 16) - half), top, (Element)bar.slots[11]);
        }

    }

    public static void collectChildren(Element node) {
        switch(node.kind) {
        case 33:
        case 61:
        case 72:
        case 86:
        case 96:
        case 101:
        case 120:
        case 142: {
            Element children = (Element)getCurrent().slots[14];
            Element child = getOrCreateChild(node.values[0], true, children);
            node.slots[0] = child;
            return;
        }
        case 38:
        case 48:
        case 126: {
            Element sub = getSubNode(getCurrent());
            node.slots[4] = sub;
            return;
        }
        case 39:
        case 42:
        case 87:
        case 94:
        case 117:
            collectChildren((Element)node.slots[4]);
            return;
        case 59:
        case 74:
        case 84:
            for(int index = 0; index < 2; ++index) {
                collectChildren(((Element[])node.slots[2])[index]);
            }

            return;
        case 67: {
            Element sub = getSubNode(getCurrent());
            node.slots[19] = sub;
            collectChildren((Element)node.slots[21]);
            collectChildren((Element)node.slots[25]);
            collectChildren((Element)node.slots[20]);
            attachChild(node);
            return;
        }
        default:
            attachChild(node);
        }
    }

    public static void updateSelection(Element node) {
        Element indicator = (Element)getCurrent().slots[17];
        int selected;
        if(getSibling(1, getChild2(2, (Element)node.slots[5])).values[2] == 0) {
            selected = 0;
        } else {
            selected = 1;
        }

        indicator.mode2 = (short)selected;
        updateFlag((Element)getCurrent().slots[10]);
    }

    private static void initTrack(Element track) {
        markReady(track);
        track.offsetX = -1;
        Element list = new Element(126);
        track.slots[4] = list;
    }

    public static void releaseAnimationLinks(Element node) {
        // Each half runs only when its slot is set. All listed slot references are cleared
        // unconditionally afterward.
        if((Element)node.slots[6] != null) {
            startAnimation(node);
            J2MEApp.applyRange(node.values[3], node.values[3], (Element)node.slots[6]);
            releaseChild(node);
        }

        if((Element)node.slots[4] != null) {
            refreshLink(node);
            J2MEApp.applyRange(node.values[0], node.values[0], (Element)node.slots[4]);
            attachToRoot(node);
        }

        syncChildren(node);
        node.slots[3] = null;
        node.slots[5] = null;
        node.slots[4] = null;
        node.slots[6] = null;
        node.slots[2] = null;
        node.slots[7] = null;
    }

    public static void updateCursor(int position, Element node) {
        if(isTypeSeven((Element)((Element)getCurrent().slots[10]).slots[1])) {
            applyByte((byte)5, (Element)node.slots[20]);
        }

        Element from = (Element)node.slots[23];
        Element to = (Element)node.slots[24];
        boolean atStart = 0 == position;
        boolean moved = 0 != position;
        transitionTo(from, to, (byte)2, atStart, moved, node);
    }

    public static final boolean hasLayout(Element node) {
        return 0 != node.bottom;
    }

    public static final void changeIndex(int index, boolean focus, Element list) {
        int previous = list.values[2];
        // Reselecting the current index changes nothing and skips the focus change.
        if(previous == index) {
            return;
        } else {
            list.values[2] = index;
            // A negative previous index means nothing was selected before.
            if(previous >= 0) {
                setActive2(false, ((Element[])list.slots[4])[previous]);
            }

            Element item = ((Element[])list.slots[4])[index];
            layoutNode(item, false, (Element)list.slots[7]);
            setActive2(true, item);
            updateTag(list);
            if(focus) {
                insertChild(item, getCurrent());
            }

            // values[3] always ends equal to the new selection.
            list.values[3] = list.values[2];
        }
    }

    public static final void setText(byte[] source, int offset, int length, Element text) {
        text.slots[0] = null;
        // One extra byte holds a zero terminator, which strlen in measureText depends on.
        text.slots[0] = new byte[length + 1];
        copyString((byte[])text.slots[0], source, 0, offset, length);
        ((byte[])text.slots[0])[((byte[])text.slots[0]).length - 1] = 0;
    }

    public static void drawClipped(Element src, short destX, short destY, short srcX, short srcY, short width, short height, Element clip) {
        // The sum is truncated to short, so very large offsets wrap.
        short clipX = (short)(destX + clip.offsetX);
        short clipY = (short)(destY + clip.offsetY);
        short left = clipX;
        short top = clipY;
        short visibleWidth = width;
        short visibleHeight = height;
        // Bounds are intersected only when active is 0. Otherwise the full width and height are
        // drawn.
        if(clip.active == 0) {
            // intersect with the target's clip rectangle
            short boundsLeft = clip.bottom;
            short boundsTop = clip.height;
            int boundsRight = boundsLeft + clip.anchor;
            int right = clipX + width;
            int boundsBottom = boundsTop + clip.mode2;
            int lower = clipY + height;
            if(boundsLeft > clipX) {
                left = boundsLeft;
            }

            if(boundsTop > clipY) {
                top = boundsTop;
            }

            if(boundsRight < right) {
                right = boundsRight;
            }

            if(boundsBottom < lower) {
                lower = boundsBottom;
            }

            visibleWidth = (short)(right - left);
            visibleHeight = (short)(lower - top);
        }

        // An empty or inverted intersection draws nothing.
        if(visibleWidth > 0) {
            if(visibleHeight <= 0) {
                return;
            }

            Image image = getImage(src);
            ((Graphics)clip.slots[7]).setClip(left, top, visibleWidth, visibleHeight);
            ((Graphics)clip.slots[7]).drawImage(image, left - (srcX + (left - clipX)), top - (srcY + (top - clipY)), 20);
        }

    }

    public static final void setBounds(short[] bounds, Element node) {
        short x = bounds[0];
        short y = bounds[1];
        short offset = bounds[2];
        // Invalidation happens only on change. Note the mapping: bounds[0] goes to originX,
        // bounds[1] to offsetY, and bounds[2] to offsetX.
        if(x != node.originX || y != node.offsetY || offset != node.offsetX) {
            node.originX = (short)x;
            node.offsetY = (short)y;
            node.offsetX = (short)offset;
            markDirty(node);
        }

    }

    public static void setData(byte[] data, Element ref) {
        if(ref.kind != 82) {
            loadData((Element)ref.slots[2], data, ref);
            return;
        }
    }

    public static final int measureText(Element text, int start, int length, boolean flag, Element font) {
        Element glyphs = (Element)font.slots[0];
        Element metrics = (Element)font.slots[1];
        int remaining = length;
        int total = 0;
        int position = start;
        // A negative length means measuring up to the zero terminator from start.
        if(length < 0) {
            remaining = stringLength((byte[])text.slots[0]) - start;
        }

        if(remaining > 0) {
            boolean first = true;
            byte last;
            // skip trailing terminators, line feeds and unmapped characters
            do {
                last = ((byte[])text.slots[0])[start + remaining - 1];
            } while((last == -1 || last == 10 || lookupIndex(last, glyphs) == 255) && --remaining > 0);

            while(remaining-- > 0) {
                byte character = ((byte[])text.slots[0])[position++];
                // remaining has already been decremented, so remaining <= 0 marks the last counted
                // character.
                total += computeSpan(metrics, character, first, remaining <= 0, flag, glyphs);
                first = false;
            }
        }

        return total;
    }

    private static void initTable(Element table) {
        // All 39 entries start at -1, which reads as empty.
        table.slots[0] = new int[39];
        table.values[3] = 0;

        for(int index = 0; index < 39; ++index) {
            ((int[])table.slots[0])[index] = -1;
        }

    }

    private static void resetState2(Element node) {
        markReady(node);
        node.anchor = 0;
        node.values[1] = -1;
        node.values[0] = -1;
        node.values[3] = -1;
        node.values[2] = -1;
    }

    public static void clearMetrics(Element elem) {
        elem.values[9] = 0;
        elem.values[7] = 0;
        elem.values[6] = 0;
        elem.values[8] = 0;
        if(((Element)getCurrent().slots[10]).height != 0 && ((Element)getCurrent().slots[10]).anchor == 0) {
            J2MEApp.runCommand(0, false, elem);
        } else {
            Element nextTarget = getNextTarget(elem);
            setVisible(false, (Element)nextTarget.slots[15]);
            elem.mode = 0;
        }

    }

    public static final void setPair(Element source, Element target) {
        refreshCell((byte)1, (byte)0, ((byte[])source.slots[0])[0], target);
        refreshCell((byte)2, (byte)1, ((byte[])source.slots[0])[1], target);
    }

    public static final void realizePlayer(Element media) {
        lock();

        // Any failure is swallowed. slots[1] then keeps its previous value if createPlayer threw,
        // or an unrealized player if realize threw.
        try {
            Player player = Manager.createPlayer(new ByteArrayInputStream((byte[])media.slots[0]), getMimeType(media));
            media.slots[1] = player;
            ((Player)media.slots[1]).realize();
        } catch (Throwable ignored) {
            ;
        }

        // The catch never rethrows, so the lock is always released.
        unlock();
    }

    private static void updateChildren(boolean shown, Element ref) {
        switch(ref.kind) {
        case 3:
        case 10:
        case 11:
        case 54:
        case 58:
        case 59:
        case 66:
        case 70:
        case 74:
        case 77:
        case 84:
        case 85:
        case 106:
        case 108:
        case 132:
        case 145:
        case 148:
            // The kinds listed neither walk the slots[3] child chain nor make the J2MEApp.a call.
            if(!shown) {
                Element screen = getCurrent();
                if((Element)screen.slots[4] == ref) {
                    insertChild(screen, getCurrent());
                }
            }

            return;
        default:
            if(!shown) {
                Element screen = getCurrent();
                if((Element)screen.slots[4] == ref) {
                    insertChild(screen, getCurrent());
                }
            }

            // Children form a null-terminated chain that starts at slots[3] and continues through
            // each child's slots[0].
            for(Element child = (Element)ref.slots[3]; child != null; child = (Element)child.slots[0]) {
                updateChildren(shown, child);
            }

            J2MEApp.sendMessage(ref, -123, shown ? 1 : 0, ref);
        }
    }

    public static final void setChannel(int channel, Element source, int value, Element panel) {
        Element label = new Element(114);
        boolean enabled;
        // A value of 0 disables and hides the channel and leaves its label empty.
        if(value == 0) {
            enabled = false;
        } else {
            enabled = true;
        }

        boolean shown = enabled;
        if(enabled) {
            J2MEApp.copyText(source, label);
        }

        if(channel == 0) {
            attachTo(label, (Element)panel.slots[12]);
            setEnabled(shown, (Element)panel.slots[10]);
            ((Element)panel.slots[10]).shortData[1] = (byte)value;
            return;
        }

        attachTo(label, (Element)panel.slots[13]);
        setEnabled(shown, (Element)panel.slots[11]);
        ((Element)panel.slots[11]).shortData[1] = (byte)value;
    }

    public static boolean isSpecial(Element node) {
        return node.kind == 139;
    }

    public static final boolean hasFlags5(Element node) {
        // Mask 5 tests bits 0 and 2.
        return (node.values[21] & 5) != 0;
    }

    private static void initSlots(int value, Element node) {
        node.slots[1] = new short[6][];
        node.values[0] = value;
    }

    public static void copyFrom(Element stream, Element target) {
        readFields(stream, target);
        // The read order must match the stream layout: offsetY, originX, the anchor flag, offsetX,
        // then a count of ranges.
        target.offsetY = readShort2(stream);
        target.originX = readShort2(stream);
        target.anchor = (short)(J2MEApp.readBoolean(stream) ? 1 : 0);
        target.offsetX = getSourceType(stream);
        short count = readShort2(stream);

        // A zero or negative count reads no ranges.
        for(int index = 0; index < count; ++index) {
            appendChild((Element)J2MEApp.readObject((short)-56, true, false, stream), target);
        }

    }

    private static Element findLastActiveChild(Element list) {
        Element[] items = (Element[])list.slots[4];

        for(int index = list.values[1] - 1; index >= 0; --index) {
            if(0 != items[index].active && containsNode((Element)items[index].slots[1], (Element)list.slots[7])) {
                return items[index];
            }
        }

        // values[1] must be at least 1, or the fallback index becomes -1.
        return ((Element[])list.slots[4])[list.values[1] - 1];
    }

    public static boolean isTypeSeven(Element node) {
        return node.kind == 7;
    }

    private static void initNode(short type, int slotCount, int shortCount, int valueCount, Element node) {
        node.kind = type;
        // A zero count leaves that array null rather than empty.
        if(slotCount != 0) {
            node.slots = new Object[slotCount];
        }

        if(shortCount != 0) {
            node.shortData = new short[shortCount];
        }

        if(valueCount != 0) {
            node.values = new int[valueCount];
        }

    }

    public static void setFlags(Element node, boolean enabled, boolean highlight, Element owner) {
        setMode(getSibling(0, node), enabled, highlight, true, owner);
        applyLayout(node, owner);
    }

    public static void layoutContainer(Element container) {
        Element sub = getSubNode(getCurrent());
        appendChild(sub, (Element)container.slots[4]);
        short width = ((Element)container.slots[5]).height;
        short height = ((Element)container.slots[5]).level;
        setFields((short)0, (short)0, width, height, (Element)container.slots[4]);
        setRectangle((short)0, (short)0, width, height, sub);
        insertChild(container, getCurrent());
        setVisible(true, container);
    }

    public static void updateLayout(Element panel) {
        Element state = (Element)getCurrent().slots[10];
        int item = 132;
        boolean firstEnabled = true;
        boolean secondEnabled = true;
        // State 8 disables and hides the second channel.
        if(8 == state.values[0]) {
            item = 132;
            secondEnabled = false;
        }

        // State 7 disables the first channel only when the length is 1023.
        if(7 == state.values[0]) {
            if(getLength(state) != 1023) {
                firstEnabled = true;
            } else {
                firstEnabled = false;
            }
        }

        // This takes precedence over the state-8 choice of item 132.
        if(isActive3(state)) {
            item = 133;
        }

        relinkItem(item, panel);
        setEnabled(firstEnabled, (Element)panel.slots[10]);
        setVisible(firstEnabled, (Element)panel.slots[10]);
        attachTo((Element)takeObject(134, (Element)panel.slots[9]), (Element)panel.slots[13]);
        setEnabled(true, (Element)panel.slots[11]);
        setEnabled(secondEnabled, (Element)panel.slots[11]);
        setVisible(secondEnabled, (Element)panel.slots[11]);
    }

    private static void horizontalWheelScroll(Element container) {
        short kind = container.kind;
        // Kind 48 only sets focused. Kind 126 resolves focus from slots[10] itself, and other
        // kinds resolve from its first slot.
        if (kind != 48) {
            if (kind != 126) {
                container.focused = 1;
                Element target = (Element) container.slots[4];
                paintNode(resolveTarget((Element) ((Element) getCurrent().slots[10]).slots[0]), target);
                return;
            }
            container.focused = 1;
            Element target = (Element) container.slots[4];
            paintNode(resolveFocus((Element) getCurrent().slots[10]), target);
            return;
        }
        container.focused = 1;
    }

    public static void transitionTo(Element target, Element prev, byte animation,
            boolean moveBackward, boolean smooth, Element curnav) {
        sendEvent(animation, (Element) curnav.slots[20]);
        if (target != null) {
            syncChildren(target);
        }
        if (moveBackward) {
            // Going backward, kinds other than 108 prefer slots[6], then slots[4], and otherwise
            // finish the layout.
            if (prev.kind != 108) {
                updateScroll(smooth, prev);
                Element preview1iterator = (Element) prev.slots[6];
                if (preview1iterator != null) {
                    startAnimation(prev);
                } else {
                    Element curtrack1 = (Element) prev.slots[4];
                    if (curtrack1 != null) {
                        refreshLink(prev);
                    } else {
                        finishLayout(prev);
                    }
                }
            } else {
                updateState(smooth, prev);
            }
        } else {
            updateState(smooth, prev);
        }
    }

    public static void resetState(Element container) {
        container.slots[0] = null;
        // Rows are nulled but the outer array keeps its length.
        for (int i = 0; i < ((short[][]) container.slots[1]).length; i++) {
            ((short[][]) container.slots[1])[i] = null;
        }
        Element container3 = (Element) (getCurrent().slots[14]);
        removeEntry(container.values[0], container3);
    }

    public static void applyMode(int mode, Element current) {
        if (current.kind != 57) {
            selectMode(mode, false, current);
            return;
        }
        selectMode(mode, false, current);
    }

    public static final void dispatchKey(Element node, boolean initialPass, boolean recursive, int layer, Element source) {
        // Layers 1 and 8 take the same path. The layout update below runs only for recursive layer
        // 1, after the node is processed.
        if (layer == 1 || layer == 8) {
            processNode(selectSubNode(0, node), initialPass, recursive, source);
        }
        if (layer == 11) {
            Element inner = (Element) (((Element) (((Element) node.slots[1]).slots[1])).slots[1]);
            Element sub = selectSubNode(0, node);
            // At layer 11 the pass recurses only when the inner node contains a widget.
            boolean recurse = (recursive && containsWidget(inner));
            processNode(sub, initialPass, recurse, source);
        }
        if (recursive && layer == 1) {
            updateLayout(node, source);
        }
    }

    public static boolean handleCommand(Element target, int commandType, int commandId,
            Element source) {
        boolean handled = false;
        // True is returned only for command type 14 with id 0 or 1.
        if (14 == commandType) {
            if (commandId == 0) {
                handled = true;
                Element curpage_ = (Element) source.slots[10];
                // Each owned child is detached (slot 2 cleared, values[0] set to -1) before
                // disposeNode. Its slot is then nulled so a later pass skips it.
                curpage_.slots[2] = null;
                curpage_.values[0] = -1;
                disposeNode((Element) source.slots[10]);
                source.slots[10] = null;
                // For a focused source, disposing the page is followed by queueing command 14/1,
                // which later disposes slots 7 to 9. focused is cleared so only one such command
                // is queued.
                if (source.focused != 0) {
                    J2MEApp.sendMessage((Element) source.slots[10], 14, 1, source);
                    source.focused = 0;
                } else if (source.kind != 39) {
                    applyState(source);
                } else {
                    buildEntry(source);
                }
            } else if (1 == commandId) {
                handled = true;
                source.focused = 0;
                if ((Element) source.slots[10] != null) {
                    Element curpage_ = (Element) source.slots[10];
                    curpage_.slots[2] = null;
                    curpage_.values[0] = -1;
                    disposeNode((Element) source.slots[10]);
                    source.slots[10] = null;
                }
                if ((Element) source.slots[7] != null) {
                    Element curtrack_ = (Element) source.slots[7];
                    curtrack_.slots[2] = null;
                    curtrack_.values[0] = -1;
                    disposeNode((Element) source.slots[7]);
                    source.slots[7] = null;
                }
                if ((Element) source.slots[8] != null) {
                    Element nexttrack_ = (Element) source.slots[8];
                    nexttrack_.slots[2] = null;
                    nexttrack_.values[0] = -1;
                    disposeNode((Element) source.slots[8]);
                    source.slots[8] = null;
                }
                if ((Element) source.slots[9] != null) {
                    Element curlabel_ = (Element) source.slots[9];
                    curlabel_.slots[2] = null;
                    curlabel_.values[0] = -1;
                    disposeNode((Element) source.slots[9]);
                    source.slots[9] = null;
                }
                sendEvent(18, 0, getCurrent());
            }
        }
        if (!handled) {
            handled = false;
        }
        return handled;
    }

    public static void changeState(byte state, Element context) {
        Element current = getCurrent();
        context.values[4] = 0;
        // The old slots[16] is hidden and unlinked only when a previous non-zero state was
        // recorded.
        if ((byte) context.shortData[0] != 0) {
            setVisible(false, (Element) context.slots[16]);
            setNext(null, (Element) context.slots[16]);
        }
        switch (state) {
            case 3:
                removeEntry(23, (Element) current.slots[14]);
                context.slots[16] = null;
                Element group = getOrCreateChild(24, true, (Element) current.slots[14]);
                context.slots[9] = group;
                Element firstChild = (Element) takeObject(0, (Element) context.slots[9]);
                context.slots[16] = firstChild;
                Element secondChild = (Element) takeObject(1,
                        (Element) context.slots[9]);
                applyChannel(
                        mapKeyType((byte) current.shortData[7]), secondChild);
                J2MEApp.runCommand(3, false, (Element) current.slots[8]);
                context.mode = 1;
                break;

            case 2:
                Element selected = (Element) takeObject(0,
                        (Element) context.slots[9]);
                context.slots[16] = selected;
                break;

            // States other than 2 and 3 keep the current slots[16] and only relink and show it.
            default:
                break;
        }
        setNext(context, (Element) context.slots[16]);
        setVisible(true, (Element) context.slots[16]);
        // The state is recorded last so the next call knows whether to hide this node.
        context.shortData[0] = state;
    }

    public static void paintNode(Element source, Element context) {
        // The source is shifted by (dx, dy) for the draw and shifted back at the end. Both moves
        // must stay paired or later draws inherit the offset.
        short dx = (short) (context.mode2 - context.offsetY);
        short dy = (short) (context.bottom - context.originX);
        move(dx, dy, source);
        if (context.anchor != 0) {
            // draw only the overlap of the current clip and the node's area, then restore the clip
            short left = (short) (source.bottom - source.offsetX);
            short top = (short) (source.height - source.offsetY);
            short clipWidth = source.anchor;
            short clipHeight = source.mode2;
            short nodeLeft = context.offsetY;
            short newLeft = nodeLeft;
            short nodeTop = context.originX;
            short newTop = nodeTop;
            short nodeWidth = context.height;
            // The right and bottom edges are int sums, so two large shorts cannot wrap before they
            // are compared.
            int clipRight = left + clipWidth;
            int newRight = nodeLeft + nodeWidth;
            int clipBottom = top + clipHeight;
            int newBottom = nodeTop + context.level;
            // Each edge takes the tighter of clip and node. Example: clip left 0 with width 100
            // and node left 80 with width 40 give left 80, right 100 and width 20.
            if (left > nodeLeft) {
                newLeft = left;
            }
            if (top > nodeTop) {
                newTop = top;
            }
            if (clipRight < newRight) {
                newRight = clipRight;
            }
            if (clipBottom < newBottom) {
                newBottom = clipBottom;
            }
            short newWidth = (short) (newRight - newLeft);
            short newHeight = (short) (newBottom - newTop);
            // With no overlap nothing is drawn and the clip is never changed.
            if (newWidth > 0 && newHeight > 0) {
                setBounds2(newLeft, newTop, newWidth, newHeight, source);
                notifyChildren(source, context);
                // The saved clip must be restored after the children are drawn, not before.
                setBounds2(left, top, clipWidth, clipHeight, source);
            }
        } else {
            notifyChildren(source, context);
        }
        // The undo shift runs on every path, including an empty overlap.
        move((short) (-dx), (short) (-dy), source);
    }

    public static final int readLevel(Element source) {
        // The mask keeps bits 8 to 15 only, so a size of 0x1234 passes 0x12 (18).
        return fromByteScale((getActiveSize(source) & '\uff00') >> 8);
    }

    public static void initFrom(Element template, Element target) {
        // The reads below consume the template in order. The two discarded booleans keep later
        // reads aligned.
        readFields(template, target);
        Element link = (Element) J2MEApp.readObject((short) -21, true, false, template);
        target.slots[2] = link;
        target.anchor = (short) (J2MEApp.readBoolean(template) ? 1 : 0);
        target.offsetX = (short) (J2MEApp.readBoolean(template) ? 1 : 0);
        J2MEApp.readBoolean(template);
        J2MEApp.readBoolean(template);
        readTail(template);
    }

    /**
     * Below the cap, 131072 * t >> 16 equals 2 * t, and at t = 9383 the product still fits in an
     * int (about 1.23e9). Example: t = 300 and values[13] = 50 give 600 / 50 = 12. Above 9383 the
     * dividend stays at 2 * 9383. A values[13] of zero throws
     * ArithmeticException.
     */
    public static final int computeCount(int elapsedTicks, Element timing) {
        // capped, rescaled time divided by the step length, clamped to the maximum count
        int count = (131072 * (elapsedTicks > 9383
                ? 9383
                : elapsedTicks) >> 16)
                / timing.values[13];
        if (count > timing.values[8]) {
            count = timing.values[8];
        }
        return count;
    }

    private static void processNode(Element layer, boolean initialPass, boolean recursive,
            Element context) {
        setMode(layer, initialPass, recursive, false, context);
    }

    private static void releaseChild(Element context) {
        Element preview1iterator = (Element) context.slots[6];
        if (preview1iterator != null) {
            Element current = getCurrent();
            applyAll(preview1iterator, current);
            prepare(preview1iterator);
        }
    }

    /**
     * The sum walks the slots[1] chain and subtracts each successor's offsetY. Example: a with
     * mode2 10 linked to b with mode2 20 and offsetY 5 gives 25. The chain must end in null or the
     * recursion never returns.
     */
    private static short totalWidth(Element prev) {
        Element next = (Element) prev.slots[1];
        if (next != null) {
            return (short) (prev.mode2 + totalWidth(next) - next.offsetY);
        }
        return prev.mode2;
    }

    private static void updateFrameIndex(Element context) {
        Element preview = getCurrent();
        Element curpage = (Element) preview.slots[17];
        ((int[]) context.slots[2])[0] = curpage.values[3];
        // The second entry is refreshed from the page only when values[4] is 0. refreshState
        // clears values[4] first, so it always refreshes there.
        if (context.values[4] == 0) {
            ((int[]) context.slots[2])[1] = curpage.values[0];
        }
        // A stored 7 is replaced by pickInRange(0, 5, ...) on the first entry.
        if (7 == ((int[]) context.slots[2])[1]) {
            ((int[]) context.slots[2])[1] = randomExcluding((short) 0, (short) 5,
                    (short) ((int[]) context.slots[2])[0]);
        }
    }

    public static final void refreshState(Element context) {
        context.values[4] = 0;
        updateFrameIndex(context);
        updateFlag(context);
        // values[5] becomes 1 when the second entry is 6 and 2 for anything else.
        if (6 != ((int[]) context.slots[2])[1]) {
            context.values[5] = 2;
            return;
        }
        context.values[5] = 1;
    }

    public static final void resetCounters(int layer, Element context) {
        // Java masks the shift count to five bits, so layer 3 gives 8 and layer 35 also gives 8.
        // values needs at least twelve entries.
        context.values[0] = 1 << layer;
        context.values[5] = 1 << layer;
        context.values[10] = 1 << layer;
        context.values[4] = 0;
        context.values[8] = 0;
        context.values[1] = 0;
        context.values[9] = 0;
        context.values[2] = 0;
        context.values[6] = 0;
        context.values[3] = 0;
        context.values[7] = 0;
        context.values[11] = 0;
    }

    public static boolean allReady(Element target) {
        short kind = target.kind;
        if (kind != 67) {
            if (kind != 74 && kind != 59 && kind != 84) {
                return hasFinished((Element) target.slots[9]);
            }
            boolean ready = true;
            for (int i = 0; i < 2; i++) {
                // The loop does not stop at the first unfinished entry, so hasFinished is called
                // on both.
                if (!hasFinished(((Element[]) target.slots[2])[i])) {
                    ready = false;
                }
            }
            return ready;
        }
        // Kind 67 is ready only when its slots[20] subtree and its own slots[9] have both
        // finished.
        if (allReady((Element) target.slots[20])
                && hasFinished((Element) target.slots[9])) {
            return true;
        }
        return false;
    }

    public static final void layoutScroll(Element target) {
        if (target.values[1] > 0) {
            Element curpage1iterator = findActiveChild(target);
            Element curpage2iterator = findLastActiveChild(target);
            Element nexttrack = (Element) target.slots[7];
            // whether the active range is larger than the visible area
            int overflows = target.focused != 0
                    ? ((short) (curpage2iterator.bottom + curpage2iterator.level
                            - 1) - (int) curpage1iterator.bottom > (int) nexttrack.level
                                    ? 1
                                    : 0)
                    : (getBottom(curpage2iterator)
                            - (int) curpage1iterator.mode2 > (int) nexttrack.height
                                    ? 1
                                    : 0);
            short scrollX = nexttrack.offsetY;
            short scrollY = nexttrack.originX;
            if (target.mode != 0 && overflows == 0) {
                if (target.focused != 0) {
                    // The active range is centred when mode is set and it fits. Example: visible
                    // 100, first 10, last end 69 give -(100 - 10 - 69) / 2 = -10, since integer
                    // division truncates.
                    scrollY = (short) (-(nexttrack
                            .level - curpage1iterator.bottom - (short) (curpage2iterator
                                    .bottom + curpage2iterator.level - 1))
                            / 2);
                } else {
                    scrollX = (short) (-(nexttrack
                            .height - curpage1iterator.mode2 - getBottom(curpage2iterator))
                            / 2);
                }
            } else if (target.focused != 0) {
                scrollY = curpage1iterator.bottom;
            } else {
                scrollX = curpage1iterator.mode2;
            }
            nexttrack.offsetY = scrollX;
            nexttrack.originX = scrollY;
            markDirty(nexttrack);
        }
        // Bounds and visibility are updated even when values[1] is not positive.
        updateTag(target);
        updateVisibility(target);
    }

    public static void rebuildScreen(Element context) {
        Element current = getCurrent();
        current.shortData[4] = 1;
        resetAll((Element) current.slots[17]);
        refresh((Element) current.slots[15]);
        finishLayoutSlot((Element) current.slots[15]);
        refreshState((Element) current.slots[10]);
        resetLayout((Element) current.slots[10]);
        Element preview1iterator = (Element) current.slots[10];
        ((Element) preview1iterator.slots[1]).level = 0;
        // These loops cover row 0 only. Column 1 flags are handled before column 0.
        for (int i = 0; i < 1; i++) {
            if (((boolean[][]) context.slots[0])[i][1]) {
                ((byte[]) context.slots[1])[1] = (byte) i;
                J2MEApp.processEntry(context);
            }
        }
        for (int i = 0; i < 1; i++) {
            if (((boolean[][]) context.slots[0])[i][0]) {
                ((byte[]) context.slots[1])[0] = (byte) i;
                updateEntry(context);
            }
        }
        // Every flag is cleared afterwards, so each pending flag is acted on once.
        for (int row = 0; row < ((boolean[][]) context.slots[0]).length; row++) {
            for (int column = 0; column < ((boolean[][]) context.slots[0])[row].length; column++) {
                ((boolean[][]) context.slots[0])[row][column] = false;
            }
        }
    }

    public static final void advanceTick(Element layer) {
        layer.values[4] = layer.values[4] + 1;
        layer.values[3] = 3;
        // values[3] is 3 on most ticks and 4 on every third tick (counts 3, 6, 9...).
        if (layer.values[4] % 3 == 0) {
            layer.values[3] = 4;
        }
    }

    public static void setStyle(byte style, Element current) {
        if (current.kind != 57) {
            setTypeFlag(style, false, current);
            return;
        }
        setTypeFlag(style, false, current);
    }

    public static final void computeGrid(int count, short flags, Element context) {
        resetAll((Element) context.slots[0]);
        for (int i = 0; i < 10; i++) {
            // slots[8] must hold at least ten cells.
            resetAll(((Element[]) context.slots[8])[i]);
        }
        // Multiplying by 69075 and shifting by 16 scales by about 1.054, so count 1000 gives 1054.
        // The long keeps the product from overflowing for large counts.
        long scaled = (long) count * 69075 >> 16;
        ((Element) context.slots[0]).values[1] = 0 + (int) scaled;
        // unset cells are shown only when the first six bits are all set
        // and bits 6 to 9 form one of three patterns
        boolean matches = true;
        for (int bit = 0; bit < 6; bit++) {
            if (!isBitSet(flags, bit)) {
                matches = false;
                break;
            }
        }
        matches = matches && (!isBitSet(flags, 6) && isBitSet(flags, 7) && isBitSet(flags, 8)
                && !isBitSet(flags, 9)
                || !isBitSet(flags, 6) && isBitSet(flags, 7) && !isBitSet(flags, 8)
                        && isBitSet(flags, 9)
                || isBitSet(flags, 6) && !isBitSet(flags, 7) && isBitSet(flags, 8)
                        && !isBitSet(flags, 9));
        // Cell i follows bit i of flags, and bits 10 to 15 are ignored. When matches holds,
        // exactly two of bits 6 to 9 are clear, so exactly those two cells get height 1.
        for (int i = 0; i < 10; i++) {
            Element cell = ((Element[]) context.slots[8])[i];
            if (isBitSet(flags, i)) {
                resetScroll(cell);
            } else {
                cell.height = (short) (matches ? 1 : 0);
            }
        }
        resetAll((Element) context.slots[9]);
        context.level = 0;
        context.active = 0;
        context.values[0] = 0;
    }

    private static void bindFrame(Element prev, int highlight, boolean scroll,
            Element surface) {
        clearSurface(surface);
        surface.values[0] = -1;
        // slots[3] is dropped before values[2] sizes the new array, which here always has one
        // element holding prev.
        surface.slots[3] = null;
        surface.values[2] = 1;
        surface.values[1] = highlight;
        surface.offsetX = (short) (scroll ? 1 : 0);
        surface.anchor = 1;
        surface.slots[3] = new Element[surface.values[2]];
        ((Element[]) surface.slots[3])[0] = prev;
    }

    public static final void setLooping(boolean loop, Element source) {
        lock();
        try {
        // active is stored even when there is no player to update.
        source.active = (short) (loop ? 1 : 0);
        if ((Element) source.slots[0] != null) {
            Player player = (Player) (((Element) source.slots[0]).slots[1]);
            int loopCount = 1;
            if (loop) {
                // -1 repeats without end
                loopCount = -1;
            }
            player.setLoopCount(loopCount);
        }
        } catch (Exception ignore) {
            // A clip without a player, or one already started, keeps its loop count.
        } finally {
            unlock();
        }
    }

    private static Element fromBytes(byte[] source, Element template) {
        Element context = new Element((byte[]) template.slots[0]);
        appendBytes(source, context);
        return context;
    }

    public static void writeValue(Element context) {
        Element preview = getCurrent();
        Element preview1config = (Element) ((Element) preview.slots[17]).slots[1];
        short value = (short) selectSubNode(1,
                childAt(3, (Element) context.slots[5])).values[2];
        ((byte[]) preview1config.slots[0])[0] = (byte) value;
        ((byte[]) ((Element[]) context.slots[21])[context.values[5]].slots[0])[0] = (byte) value;
    }

    public static void prepareSlots(Element context) {
        Element firstSub = selectSubNode(0, (Element) context.slots[10]);
        context.slots[12] = firstSub;
        Element secondSub = selectSubNode(0, (Element) context.slots[11]);
        context.slots[13] = secondSub;
        Element curpage = getCurrent();
        Element group = getOrCreateChild(22, true, (Element) getCurrent().slots[14]);
        // A values[2] equal to the character '*' (42) skips creating and showing slots[7].
        if (context.values[2] != '*') {
            Element preview1dataprov = (Element) takeObject(21, group);
            context.slots[7] = preview1dataprov;
            Element curtrack = (Element) context.slots[7];
            applyChannel(
                    mapKeyType((byte) curpage.shortData[7]),
                    curtrack);
            setNext((Element) context.slots[16], (Element) context.slots[7]);
            setVisible(true, (Element) context.slots[7]);
        }
        checkFlag(false, curpage);
    }

    public static final boolean isEmpty(Element target) {
        // A zero first byte is the empty string.
        if (((byte[]) target.slots[0])[0] == 0) {
            return true;
        }
        return false;
    }

    public static Element appendBytes(byte[] suffix, Element target) {
        // Strings are zero-terminated byte arrays. Appending "cd" to "ab" sets length 4 and copies
        // 3 bytes, terminator included, starting at index 2.
        int length = stringLength((byte[]) target.slots[0]) + stringLength(suffix);
        setLength(length, target);
        // The buffer is fetched from slots[0] only after setLength, so the copy writes into the
        // array setLength left there.
        byte[] curpage1text = (byte[]) target.slots[0];
        copyString(curpage1text, suffix, stringLength(curpage1text), 0, stringLength(suffix) + 1);
        return target;
    }

    public static void assignNode(int type, Element target) {
        if ((Element) target.slots[0] != null) {
            target.slots[0] = null;
        }
        if (type == 0) {
            // Types other than 0 or 1 leave slots[0] null.
            Element container0 = new Element(46);
            target.slots[0] = container0;
        } else if (1 == type) {
            Element container1 = new Element(134);
            target.slots[0] = container1;
        }
    }

    public static final void copyFromSource(Element source) {
        Element curpage = getCurrent();
        Element preview1config = (Element) curpage.slots[17];
        Element preview = (Element) preview1config.slots[1];
        setPair(preview, source);
    }

    public static void advanceBy(int delta, Element context) {
        Element current = getCurrent();
        Element curpage = (Element) current.slots[10];
        collectChildren(curpage);
        if (((Element) curpage.slots[0]).level != 0) {
            // Time accumulates only while the page's slots[0] has non-zero level.
            context.values[1] = context.values[1] + delta;
            Element preview = getSubNode(current);
            int frame = computeCount(context.values[1],
                    (Element) ((Element) curpage.slots[0]).slots[9]);
            seekFrame(frame, preview);
        }
    }

    public static void checkTrack(Element container) {
        if (container.kind != 123) {
            return;
        }
        // shortData[5] stays 0 while the track is updated and returns to 1 after. Only kind 123 is
        // handled.
        container.shortData[5] = 0;
        setHighlight(true, (Element) container.slots[13]);
        if (((Element) container.slots[13]).level != 0) {
            updateEntry((Element) container.slots[13]);
            setHighlight(false, (Element) container.slots[13]);
        }
        container.shortData[5] = 1;
    }

    private static void setTypeFlag(byte highlight, boolean scroll, Element surface) {
        // Outside kind 57, style 12 is stored as 8 and the caches are refreshed. Kind 57 stores
        // the value unchanged and without a refresh.
        if (surface.kind != 57) {
            byte type = highlight;
            if ((byte) 12 == highlight) {
                type = 8;
            }
            surface.focused = (short) (scroll ? 1 : 0);
            surface.shortData[0] = type;
            refreshCaches(surface);
            return;
        }
        surface.focused = (short) (scroll ? 1 : 0);
        surface.shortData[0] = highlight;
    }

    public static void updateAll(Element source) {
        prepareSlots(source);
        Element curpage = (Element) source.slots[5];
        // There is no upper bound, so a child with non-zero focused must exist at or after
        // values[4].
        while ((childAt(source.values[4], curpage)
                .focused == 0)) {
            source.values[4] = source.values[4] + 1;
        }
        layoutScroll(curpage);
        seekTo(source.values[4], curpage);
    }

    public static int computeOffset(int mode, Element element) {
        if (element.kind != 46) {
            return mode * 3 + 2;
        }
        // Only kind 46 with mode 9 adds one, giving 30 instead of 29. Mode 4 gives 14 either way.
        if (mode == 9)
            return mode * 3 + 2 + 1;
        return mode * 3 + 2;
    }

    public static boolean checkFlag(boolean highlight, Element target) {
        return setFrameType(highlight, false, target);
    }

    private static void alignChild(boolean scroll, Element host) {
        Element group = getOrCreateChild(22, true, (Element) getCurrent().slots[14]);
        Element marker = (Element) takeObject(18, group);
        if (scroll) {
            setNext((Element) ((Element) host.slots[19]).slots[1], marker);
            // The first coordinate is half the height difference, so 50 and 20 give 15. Without
            // scroll the marker is unlinked.
            setPosition((short) ((((Element) ((Element) host.slots[19]).slots[1])
                    .height - marker.height) / 2), (short) 0, marker);
            return;
        }
        setNext(null, marker);
    }

    public static final void drawText(Element graphicsWrapper, Element text,
            short startX, short y, int startOffset, int length, Element font) {
        Element config = (Element) font.slots[0];
        Element atlas = (Element) font.slots[1];
        short x = startX;
        int remaining = length;
        // A negative length means draw from startOffset to the terminating zero byte. Skipped
        // control bytes and glyphs still count against remaining.
        if (length < 0) {
            remaining = stringLength((byte[]) text.slots[0]) - startOffset;
        }
        // The early return is required: with nothing to draw (an empty text, too) the do-while
        // below would still run once and pre-decrement remaining past zero, so the loop would not
        // stop at the string's end.
        if (remaining == 0) {
            return;
        }
        int offset = startOffset;
        boolean first = true;
        do {
            int index = offset;
            offset++;
            byte character = ((byte[]) text.slots[0])[index];
            // line breaks and control bytes are not drawn
            if (character != 10 && character != 13 && character != 31 && character != 29) {
                int glyph = lookupIndex(character, config);
                // A lookup result of 255 draws nothing and leaves x unchanged.
                if (glyph != 255) {
                    short drawX = x;
                    // eight metric values per glyph
                    short[] metrics = (short[]) atlas.slots[1];
                    // Each glyph owns eight consecutive metric entries, so glyph 3 reads entries
                    // 24 to 31. Only entries 4, 6 and 7 are used here.
                    int base = glyph << 3;
                    // Only the first drawn glyph is pulled left by its entry 4. Later glyphs start
                    // where the previous advance left x.
                    if (first) {
                        drawX = (short) (x - metrics[base + 4]);
                    }
                    drawFrame(glyph, graphicsWrapper, drawX, y, metrics[base + 6],
                            metrics[base + 7], false, false, atlas);
                    x = (short) (drawX + metrics[base + 6] + metrics[base + 4]);
                    first = false;
                }
            }
        } while (--remaining != 0);
    }

    public static void scrollTo(Element layer) {
        Element context = new Element((Element) layer.slots[6], 114);
        attachTo(context, (Element) layer.slots[7]);
        if (((Element) layer.slots[7]).anchor == 0) {
            setEnabledFlag(false, (Element) layer.slots[7]);
            // available is the layer height minus the slots[4] height. Example: 200 - 40 = 160,
            // and a preferred 180 then gives span 180.
            short available = (short) (layer.height
                    - ((Element) (layer.slots[4])).height);
            if ((((short[]) (((Element) layer.slots[7])
                    .slots[5]))[0]) >= available
                    || ((Element) layer.slots[7])
                            .height > available) {
                Element nexttrack = (Element) layer.slots[7];
                short preferred = ((short[]) (((Element) layer.slots[7])
                        .slots[5]))[0];
                short span = available;
                if (preferred > available) {
                    span = preferred;
                }
                setLocation(span, ((Element) layer.slots[7]).level, nexttrack);
                layoutNode((Element) layer.slots[7], true, layer);
            }
        } else {
            setLocation((short) (((Element) layer.slots[7])
                    .height + ((Element) layer.slots[4]).height),
                    ((Element) layer.slots[7]).level, layer);
        }
    }

    private static void initBounds(int[] foreground, Element source) {
        source.slots[3] = new short[3];
        source.slots[4] = new short[3];
        source.slots[5] = new short[3];
        source.slots[2] = new short[3];
        source.slots[0] = new int[3];
        source.values[0] = -1;
        source.level = 1;
        // foreground needs at least three entries. They are copied, so later writes to foreground
        // do not change slots[1].
        int[] sizes = new int[3];
        sizes[0] = foreground[0];
        sizes[1] = foreground[1];
        sizes[2] = foreground[2];
        source.slots[1] = sizes;
        short[] quad = makeRect((short) 0, (short) 0, (short) foreground[0],
                (short) foreground[1]);
        source.slots[6] = quad;
        source.values[1] = foreground[0];
    }

    public static void createChildren(Element context) {
        Element current = getCurrent();
        Element group = getOrCreateChild(42, true, (Element) current.slots[14]);
        Element child21 = (Element) takeObject(21, group);
        context.slots[21] = child21;
        Element child30 = (Element) takeObject(30, group);
        context.slots[6] = child30;
        Element child23 = (Element) takeObject(23, group);
        context.slots[3] = child23;
        Element child24 = (Element) takeObject(24, group);
        context.slots[4] = child24;
        Element child25 = (Element) takeObject(25, group);
        context.slots[5] = child25;
        Element child31 = (Element) takeObject(31, group);
        context.slots[7] = child31;
        Element child22 = (Element) takeObject(22, group);
        // slots[5] must be assigned before this holder is built from it, and slots[2] must already
        // hold two nodes.
        Element holder9 = new Element(child22, (Element) context.slots[5]);
        context.slots[9] = holder9;
        Element child39 = (Element) takeObject(39, group);
        context.slots[20] = child39;
        Element child40 = (Element) takeObject(40, group);
        Element holder12 = new Element(child40, 250, 66);
        context.slots[12] = holder12;
        for (int i = 0; i < 2; i++) {
            resetNode(((Element[]) context.slots[2])[i]);
        }
        Element child33 = (Element) takeObject(33, group);
        context.slots[8] = child33;
        Element child34 = (Element) takeObject(34, group);
        Element holder11 = new Element(child34, 3250, 66);
        context.slots[11] = holder11;
        Element child37 = (Element) takeObject(37, group);
        context.slots[18] = child37;
        Element child38 = (Element) takeObject(38, group);
        context.slots[19] = child38;
        Element child35 = (Element) takeObject(35, group);
        context.slots[16] = child35;
        Element child36 = (Element) takeObject(36, group);
        context.slots[17] = child36;
    }

    public static void sendRequest(final Element element) {
        final Element current = getCurrent();
        final Element list = (Element) current.slots[10];
        if (!isTypeSeven((Element) list.slots[1])) {
            // Pending list states are settled before the request is built: 10 falls back to the
            // stage kept in ints[1], 8 commits, and 5, 11 and 12 cancel.
            if (10 == list.values[0]) {
                list.values[0] = list.values[1];
                refreshElement(list);
            }
            if (8 == list.values[0]) {
                commitSelection(list);
            }
            if (5 == list.values[0] || 11 == list.values[0] || 12 == list.values[0]) {
                cancelSelection(list);
            }
            final Element request = new Element(createStorageFile(0, ((byte[]) element.slots[1])[0]), (byte) 1, 382);
            writeShort((short) 78, request);
            writeInt(979317, request);
            J2MEApp.connect(request, list);
            J2MEApp.connect(request, (Element) current.slots[15]);
            disposePlayer(request);
            // Cleared only after the request is connected to both targets and its player is
            // disposed.
            element.level = 0;
        }
    }

    private static void activateChild(final Element element) {
        ((Element) element.slots[5]).values[2] = element.values[2];
        dispatchKey((Element) element.slots[5]);
        J2MEApp.applyRange(0, 0, (Element) element.slots[5]);
        prepare((Element) element.slots[5]);
        setPosition((Element) element.slots[4], 0);
        element.anchor = 2;
    }

    public static boolean isActive(final Element element) {
        final short kind = element.kind;
        // Types 140 and 9 never count as active, whatever ints[1] holds.
        if (kind == 140 || kind == 9) {
            return false;
        }
        if (element.values[1] > 0) {
            return true;
        }
        return false;
    }

    private static int computeSpan(final Element element, final byte key, final boolean skipExtra, final boolean first, final boolean second, final Element other) {
        int span = 0;
        final short[] table = (short[]) element.slots[1];
        final int slot = lookupIndex(key, other);
        if (key != -1 && key != 10 && slot != 255) {
            // Each slot owns eight shorts, so slot 2 starts at 16 and reads 18 or 22, plus 20
            // unless skipExtra. Slot 255 means no match, and keys -1 and 10 always give a span of
            // 0.
            final int offset = slot << 3;
            if (first && second) {
                span = table[offset + 2];
            }
            else {
                span = table[offset + 6];
            }
            if (!skipExtra) {
                span += table[offset + 4];
            }
        }
        return span;
    }

    public static final void setSlotValue(final int value, final Element element) {
        ((int[]) element.slots[0])[element.values[0] * 3 + element.values[2]] = value;
    }

    public static void applyPending(final Element element) {
        setLocation((short) searchBytes((Element) element.slots[18], (Element) ((Element) element.slots[19]).slots[2]), (short) 21, (Element) element.slots[19]);
        attachTo((Element) element.slots[18], (Element) element.slots[19]);
        prepare((Element) element.slots[20]);
        // The key is dispatched only while objects[18] is still incomplete.
        if (!isComplete((Element) element.slots[18])) {
            dispatchKey((Element) element.slots[20]);
        }
    }

    public static final void toggleState(final Element element) {
        final byte currentByte = getCurrentByte(element);
        // The two thresholds are complementary, so 8 becomes 9 below the limit and 9 returns to 8
        // at or above it, and one call never flips both ways. secondary picks which of the two
        // shorts holds the value.
        if (8 == currentByte && element.focused == 0 && ((Element) ((Element) element.slots[4]).slots[1]).values[2] < -1114112) {
            if (element.mode != 0) {
                element.shortData[1] = 9;
            }
            else {
                element.shortData[0] = 9;
            }
            refreshCaches(element);
        }
        else if (9 == currentByte && element.focused == 0 && ((Element) ((Element) element.slots[4]).slots[1]).values[2] >= -1114112) {
            if (element.mode != 0) {
                element.shortData[1] = 8;
            }
            else {
                element.shortData[0] = 8;
            }
            refreshCaches(element);
        }
    }

    private static void openResource(final int index, final Element element) {
        final int chunk = element.values[3];
        if (chunk > 0) {
            int size;
            // Every chunk is full-sized except the trailing one, which takes the remainder. With
            // ints[1] = 10 and a chunk of 4, indexes 0 and 1 get 4 and index 2 gets 2. A chunk of
            // 0 or less leaves ints[4] as it was.
            if (index < element.values[1] / chunk) {
                size = chunk;
            }
            else {
                size = element.values[1] - element.values[1] / chunk * chunk;
            }
            element.values[4] = size;
        }
        element.values[2] = 0;
        final String path = bytesToString(fromBytes((byte[]) new Element(index, 114).slots[0], (Element) element.slots[1]));
        // Looked up through the program's own class: System.out's class lies in java.base on a
        // desktop VM, which holds none of the program's resources.
        final InputStream resourceAsStream = Element.class.getResourceAsStream(path);
        // A missing resource is stored as null rather than failing, so readers of objects[2] must
        // check for it.
        if (resourceAsStream == null) {
            element.slots[2] = null;
            return;
        }
        element.slots[2] = resourceAsStream;
    }

    private static void initContainer(final Element source, final Element target, final boolean flag, final Element element) {
        resetBase(element);
        element.values[0] = -1;
        element.slots[6] = source;
        element.slots[4] = target;
        element.values[1] = 4000;
        final short[] table = createTrack((short) 2, (byte) 2, (byte) 0, (byte) 2);
        element.slots[7] = table;
        element.slots[3] = new Element(21);
        final Element owner = (Element) element.slots[4];
        final Element holder = (Element) element.slots[3];
        bindIndex(owner, holder.values[0], holder);
        ((Element) element.slots[3]).slots[2] = (short[]) element.slots[7];
        final Element filled = (Element) element.slots[3];
        bindIndex((Element) filled.slots[0], 1, filled);
        final Element child = new Element(76);
        addIfAbsent((Element) element.slots[3], child);
        element.slots[5] = new Element(child, 0, flag);
    }

    private static Element resolveLeaf(final Element element) {
        switch (element.kind) {
            case 1: {
                // Type 1 follows its selected child, where -1 means none, down to the innermost
                // leaf.
                if (element.values[2] != -1) {
                    return resolveLeaf(((Element[]) element.slots[4])[element.values[2]]);
                }
                return element;
            }
            case 116: {
                // Type 116 forwards only when visible and a target is set.
                if (element.focused != 0 && (Element) element.slots[4] != null) {
                    return (Element) element.slots[4];
                }
                return element;
            }
            default: {
                return element;
            }
        }
    }

    public static byte[] readBytes(final int count, final Element element) {
        final byte[] array = new byte[count];
        readFully(array, 0, count, (Element) element.slots[1]);
        return array;
    }

    public static final void advanceCursor(final Element element) {
        boolean skip = false;
        if (element.kind != 7 && element.values[1] > 1 && !isFrozen(element)) {
            final Element item = (Element) currentItem(element).slots[0];
            // Stepping only starts when the current item is locked or has a positive ints[0] with
            // ints[2] at 0, and only for non-type-7 elements with more than one item that are not
            // frozen.
            if (item.active != 0 || (item.values[0] > 0 && item.values[2] == 0)) {
                skip = true;
            }
        }
        if (skip) {
            do {
                // Wraps to the first item: with three items, index 2 moves to 0. The loop then
                // passes over locked items.
                element.values[0] = (short) ((element.values[0] + 1) % element.values[1]);
            } while (((Element) currentItem(element).slots[0]).active != 0);
        }
        final Element selected = currentItem(element);
        selected.level = selected.mode2;
    }

    public static void readInitHeader(final Element source, final Element target) {
        // The reads must stay in this order because each call consumes the next stored field.
        copyFrom(source, target);
        target.slots[5] = (Element) J2MEApp.readObject((short) 20, true, false, source);
        target.slots[6] = (Element) J2MEApp.readObject((short) 20, true, false, source);
        target.slots[7] = (Element) J2MEApp.readObject((short) 1, true, false, source);
        target.focused = (short) (J2MEApp.readBoolean(source) ? 1 : 0);
        target.mode = (short) (J2MEApp.readBoolean(source) ? 1 : 0);
        target.values[1] = getChildCount(source);
        target.values[0] = getChildCount(source);
        // The array is sized from the second count read, while the loop runs to the first.
        target.slots[4] = new Element[target.values[0]];
        for (int i = 0; i < target.values[1]; ++i) {
            ((Element[]) target.slots[4])[i] = (Element) J2MEApp.readObject((short) (-56), true, false, source);
        }
        initChildren(target);
    }

    public static void updateFocus(final boolean enabled, final Element element) {
        attachTo(enabled ? ((Element) takeObject(9, (Element) element.slots[9])) : new Element(114), (Element) element.slots[13]);
        setEnabled(enabled, (Element) element.slots[11]);
    }

    public static void buildLabel(final Element element) {
        Element label;
        // Only the low byte of shorts[3] selects the label mode.
        if (((byte) element.shortData[3]) == 1) {
            final Element text = fromString("");
            label = text;
            appendBytes((byte[]) new Element((Element) ((Element) getCurrent().slots[17]).slots[0], 114).slots[0], text);
            appendBytes((byte[]) ((Element) takeObject(33, (Element) element.slots[9])).slots[0], text);
        }
        else if (((byte) element.shortData[3]) == 3) {
            // Mode 3 picks one label per hundred: a value of 250 takes entry 23.
            label = (Element) takeObject(21 + ((Element) ((Element) getCurrent().slots[15]).slots[4]).values[0] / 100, (Element) element.slots[9]);
        }
        else {
            label = (Element) takeObject(17 + toggleBit((short) 0, (short) 3), (Element) element.slots[9]);
        }
        setLocation((short) searchBytes(label, (Element) ((Element) element.slots[22]).slots[2]), (short) 21, (Element) element.slots[22]);
        attachTo(label, (Element) element.slots[22]);
    }

    public static void resetScroll(final Element element) {
        if (element.kind != 41) {
            resetOffset(element);
        }
        else {
            resetOffset(element);
            // Type 41 gets the same reset plus a fixed value of 32 in ints[21].
            element.values[21] = 32;
        }
    }

    public static void finishLayout(final Element element) {
        final Element panel = (Element) element.slots[23];
        setEnabled(false, (Element) panel.slots[7]);
        attachParent((Element) panel.slots[3], getCurrent());
        prepare((Element) panel.slots[3]);
        sendEvent((byte) 16, (Element) element.slots[20]);
        layoutItem((Element) getCurrent().slots[10]);
    }

    private static void clearFirst(final Element element) {
        element.slots[0] = null;
    }

    public static void bindSource(final Element source, final Element target) {
        final Element head = (Element) J2MEApp.readObject((short) (-1), true, false, source);
        target.slots[0] = head;
        target.values[0] = getChildCount(source);
        setShown(J2MEApp.readBoolean(source), target);
    }

    // True when either tracked point (ints 18/19 or ints 10/11) lies within radius of (x, y) on both axes.
    public static final boolean isNear(final int x, final int y, final int radius, final Element element) {
        if (!(element.values[18] > x + radius) && !(element.values[18] < x - radius)
                && !(element.values[19] > y + radius) && element.values[19] >= y - radius) {
            return true;
        }
        if (!(element.values[10] > x + radius) && !(element.values[10] < x - radius)
                && !(element.values[11] > y + radius) && element.values[11] >= y - radius) {
            return true;
        }
        return false;
    }

    public static final Element sliceFrom(final int start, int count, final Element element) {
        // A start past the end yields an empty string. A negative or overlong count is clamped:
        // for length 10, start 7 and count 5, the slice takes 3.
        final int length = stringLength((byte[]) element.slots[0]);
        if (start >= length) {
            return new Element(114);
        }
        final int remaining = length - start;
        if (count < 0 || count > remaining) {
            count = remaining;
        }
        return new Element(element, start, count, 114);
    }

    public static void prepareView(final Element element) {
        clearView(element);
        final Element view = new Element((Element) element.slots[21], (Element) element.slots[19], true);
        element.slots[20] = view;
    }

    public static void drawItems(final Element element) {
        flushQueue(element);
        final Element group = ((Element[]) element.slots[18])[element.values[5]];
        if (element.shortData[0] != 0) {
            highlight(group);
        }
        else {
            setPair(new Element(37), group);
        }
        for (int i = 0; i < 3; ++i) {
            final Element item = ((Element[]) group.slots[4])[(byte) i];
            refreshNode((Element) element.slots[19], item);
            // Centres each item horizontally and leaves a 1-pixel gap at the bottom: in a 100 by
            // 80 view, a 40 by 20 item lands at (30, 59).
            setFields((short) ((((Element) element.slots[19]).height - item.height) / 2), (short) (((Element) element.slots[19]).level - item.level - 1), item.height, item.level, item);
        }
    }

    private static void createSegments(final int size, final int limit, final int[] offsets, final int[] extra, final int[] modes, final Element element) {
        element.slots[0] = new Element[2];
        element.level = 1;
        element.values[2] = size;
        element.values[1] = limit;
        initBounds(element);
        int first;
        int second;
        // Without offsets, the second segment starts at 3 only when the first offset is 0.
        if ((first = ((Element) getCurrent().slots[17]).values[3]) == 0) {
            second = 3;
        }
        else {
            second = 0;
        }
        if (offsets != null) {
            first = offsets[0];
            second = offsets[1];
        }
        int mode;
        if (((Element) getCurrent().slots[17]).mode2 != 0) {
            mode = 0;
        }
        else {
            mode = 1;
        }
        // A supplied mode array overrides the default mode taken from the current screen.
        if (modes != null) {
            mode = modes[0];
            int spare = 0;
        }
        ((Element[]) element.slots[0])[0] = new Element(0, 0, first, mode, element.values[2], 129);
        ((Element[]) element.slots[0])[1] = new Element(1, second, 0, element.values[2], 99);
    }

    private static void resetSlot(final Element element) {
        resetBase(element);
        element.offsetX = -1;
        element.slots[4] = null;
        element.focused = 1;
    }

    public static final int nextState(final int column, final int row, final Element element) {
        final int cell = getCell(column, row, element);
        if (cell == 12) {
            return 0;
        }
        if (cell == 10) {
            return 10;
        }
        // A cell of 11 mirrors the cell above as 10 minus its state, recursing upward through a
        // run of 11s. Under a 12 it yields 10, and under a 10 it yields 0.
        if (cell == 11) {
            return 10 - nextState(column, row - 1, element);
        }
        return cell;
    }

    public static void runTick(final Element element) {
        final Element current = getCurrent();
        final Element list = (Element) current.slots[10];
        drawIcons(element);
        initScreen(element);
        // One-shot flag: the list is re-laid out from its saved stage once, then the flag is
        // cleared.
        if (current.shortData[6] != 0) {
            list.active = 0;
            list.height = 1;
            list.values[1] = list.values[0];
            layoutItem(list);
            current.shortData[6] = 0;
        }
        final Element target = getNextTarget(element);
        if (target.kind != 67) {
            writeInt(getLength((Element) getCurrent().slots[10]), target);
        }
        else {
            runTick(target);
        }
        final int stage = list.values[0];
        if (hasItems(list)) {
            if (1 <= stage) {
                ((Element) element.slots[23]).values[4] = (getActiveSize(list) & ~0xffffff) >> 24 & 0xff;
                showScreen(1, element);
            }
            if (2 <= stage) {
                setDelay(((getActiveSize(list) & 0xFF0000) >> 16), (Element) element.slots[24]);
                updateCursor(1, element);
            }
            if (3 <= stage) {
                setDelay(((getActiveSize(list) & 0xFF00) >> 8), (Element) element.slots[18]);
                J2MEApp.runCommand(1, false, element);
            }
            if (4 <= stage) {
                refreshLayout(1, element);
            }
        }
        if (5 <= stage) {
            syncChildren((Element) element.slots[23]);
            syncChildren((Element) element.slots[24]);
            syncChildren((Element) element.slots[18]);
            resetChildren((Element) element.slots[26]);
            syncChildren((Element) element.slots[26]);
        }
        if (5 == stage) {
            element.shortData[1] = 1;
            checkFlag(true, getCurrent());
            element.shortData[0] = 1;
        }
        else if (7 == stage) {
            resetPlayer(element);
            updateLayout(element);
        }
        else if (6 == stage) {
            setupDefaults(element);
            updateCommands(element);
        }
        else if (9 == stage) {
            resetView(element);
        }
        else if (10 == stage) {
            sendEvent((byte) 6, (Element) element.slots[20]);
            applyMode(128, (Element) element.slots[19]);
            setReady(true, element);
        }
        else if (8 == stage) {
            selectItem(0, element);
        }
        else if (11 == stage) {
            startTransition(element);
        }
        else if (13 == stage && list.height == 0) {
            updateState((Element) element.slots[22]);
            setReady(true, element);
            sendEvent((byte) 8, (Element) element.slots[20]);
        }
        // Another pass is queued only while a next target exists.
        if (getNextTarget(element) != null) {
            J2MEApp.runCommand(0, false, element);
        }
        updateLayout(element);
    }

    public static final void attachChild(final Element child, final Element holder) {
        // Every exit path must release the lock once per acquire. The nested acquire below is
        // released before the outer one, and the early return releases it too.
        lock();
        if (((Element) holder.slots[0]) != null) {
            boolean stop = false;
            if (!checkPending(holder)) {
                lock();
                if (holder.mode2 != 0) {
                    stop = true;
                }
                unlock();
            }
            else {
                stop = true;
            }
            if (stop) {
                prepare(holder);
            }
            // Re-attaching the child already held keeps its player as it is instead of disposing
            // it.
            if ((Element) holder.slots[0] == child) {
                unlock();
                return;
            }
            // A player in state 300 is left alone, and any other state is disposed before it is
            // replaced.
            if (getPlayerState((Element) holder.slots[0]) != 300) {
                disposePlayer((Element) holder.slots[0]);
            }
        }
        holder.slots[0] = child;
        if (child != null) {
            // Players are created lazily the first time a child is attached.
            if (((Player) child.slots[1]) == null) {
                createPlayer(child);
            }
            setLooping(holder.active != 0, holder);
            setVolume(holder.bottom, holder);
        }
        unlock();
    }

    // Reads a big-endian 32-bit value.
    public static int readInt(final Element element) {
        switch (element.kind) {
            // Type 113 only wraps another element and delegates to it.
            case 113: {
                return readInt((Element) element.slots[1]);
            }
            default: {
                final byte[] array = (byte[]) element.slots[0];
                readFully(array, 0, 4, element);
                return (array[0] & 0xFF) << 24 | (array[1] & 0xFF) << 16 | (array[2] & 0xFF) << 8 | (array[3] & 0xFF);
            }
            // In-memory variant: reads at cursor ints[1] and advances it by 4. Bytes 00 00 01 02
            // give 258.
            case 80: {
                final byte[] array = (byte[]) element.slots[0];
                final int position = element.values[1];
                final int value = (array[position] & 0xFF) << 24 | (array[position + 1] & 0xFF) << 16 | (array[position + 2] & 0xFF) << 8 | (array[position + 3] & 0xFF);
                element.values[1] = element.values[1] + 4;
                return value;
            }
        }
    }

    private static void initList(final int count, final Element element) {
        resetBase(element);
        element.offsetX = -1;
        element.slots[17] = new short[20][];
        element.slots[8] = new Element[20];
        element.slots[6] = new Element[20];
        element.values[0] = 0;
        element.values[3] = 0;
        element.values[2] = count;
        prepare((Element) ((Element) getCurrent().slots[8]).slots[5]);
        getOverlay();
        final short[] viewport = getBounds(getCurrent());
        setFields(viewport[0], viewport[1], viewport[2], viewport[3], element);
    }

    public static void resetInput(final Element element) {
        final short kind = element.kind;
        // Type 123 only restores defaults and type 78 only rebuilds the keypad. Every other type
        // gets the full reset below.
        if (kind != 123) {
            if (kind != 78) {
                element.values[0] = 0;
                element.values[4] = 0;
                element.values[1] = 0;
                element.values[5] = 0;
                element.values[2] = -1;
                element.slots[3] = null;
                for (int i = 0; i < ((int[]) element.slots[5]).length; ++i) {
                    ((int[]) element.slots[5])[i] = 0;
                }
                for (int i = 0; i < ((int[]) element.slots[6]).length; ++i) {
                    ((int[]) element.slots[6])[i] = 0;
                }
                for (int i = 0; i < ((int[]) element.slots[8]).length; ++i) {
                    ((int[]) element.slots[8])[i] = 0;
                }
                // objects[7] is reset to -1 while the other int arrays are reset to 0.
                for (int i = 0; i < ((int[]) element.slots[7]).length; ++i) {
                    ((int[]) element.slots[7])[i] = -1;
                }
                element.values[3] = 3;
                for (int i = 0; i < 3; ++i) {
                    ((boolean[]) element.slots[2])[i] = false;
                }
                for (int i = 0; i < 4; ++i) {
                    ((boolean[]) element.slots[0])[i] = false;
                    ((boolean[]) element.slots[1])[i] = false;
                }
                element.slots[3] = new Element(46);
                element.slots[4] = new Element(109);
                return;
            }
            initKeypad(element);
            return;
        }
        resetDefaults(element);
    }

    public static final void setSelected(final boolean selected, final Element element) {
        // Listeners are notified only when the value actually changes.
        if ((selected ? 1 : 0) != element.shortData[0]) {
            element.shortData[0] = (short) (selected ? 1 : 0);
            J2MEApp.sendMessage(element, -127, (selected ? 1 : 0), element);
        }
    }

    private static void initPanel(final Element element) {
        resetBase(element);
        element.offsetX = -1;
        element.slots[8] = new Element[2];
        element.slots[7] = new Element[10];
        element.shortData[0] = 7;
        element.shortData[1] = 8;
        element.slots[6] = new Element(49);
        element.slots[5] = new Element(49);
    }

    public static Element getTarget(final Element element) {
        if (element.kind != 99) {
            return (Element) element.slots[1];
        }
        final Element current = getCurrent();
        final Element source = (Element) current.slots[14];
        int base = -1;
        final int kind = source.values[1];
        final Element child = getOrCreateChild(kind, true, source);
        // For a kind other than 26, 42 or 32 the base stays -1, so the object taken is ints[0] -
        // 1.
        if (kind == 26) {
            base = 22;
        }
        if (kind == 42) {
            base = 177;
        }
        if (kind == 32) {
            base = 22;
        }
        return (Element) takeObject(base + element.values[0], child);
    }

    public static final void releaseChildren(final Element element) {
        // Only the first ints[1] entries are cleared, and the rest of the 20-entry array is left
        // as is.
        for (int i = 0; i < element.values[1]; ++i) {
            ((short[][]) element.slots[17])[i] = null;
            ((short[][]) element.slots[17])[i] = null;
        }
        if ((Element) element.slots[14] != null) {
            final Element child = (Element) element.slots[14];
            if (child.kind != 76) {
                visitLeaves(child);
            }
            else {
                refreshEntries(child);
            }
            detach((Element) element.slots[14]);
            element.slots[14] = null;
        }
    }

    public static boolean testFlag(final int row, final int column, final Element element) {
        if (element.kind != 46) {
            return false;
        }
        // Bit row * 2 + column of word 31, so each row owns two adjacent bits; row 1, column 1
        // tests bit 3. Every type other than 46 reports false.
        if ((1 << row * 2 + column & ((int[]) element.slots[0])[31]) != 0x0) {
            return true;
        }
        return false;
    }

    public static final void alignTo(final Element source, final Element element) {
        element.focused = 1;
        if ((Element) element.slots[15] != null) {
            // Placed one unit above the source's bounds while keeping its current x.
            final short bottom = (short) (buildBounds(source)[1] - 1);
            final Element label = (Element) element.slots[15];
            setPosition(getPackedRect((Element) element.slots[15])[0], bottom, label);
            setEnabled(source.focused != 0, (Element) element.slots[15]);
        }
    }

    private static void loadFrame(final byte kind, final int index, final Element position, final Element extent, final Element source) {
        // Kind 0 reads three ints per frame and leaves the extent untouched. Other kinds read five
        // values at frameOffset and zero extent.ints[0].
        if (kind == 0) {
            final int offset = index * 3;
            final int[] table = (int[]) source.slots[1];
            position.values[0] = table[offset + 0];
            position.values[1] = table[offset + 1];
            position.values[2] = table[offset + 2];
            return;
        }
        final int offset = computeOffset(kind - 1, index, source);
        final int[] table = (int[]) source.slots[3];
        extent.values[0] = 0;
        extent.values[1] = table[offset + 3];
        extent.values[2] = table[offset + 4];
        position.values[0] = table[offset + 0];
        position.values[1] = table[offset + 1];
        position.values[2] = table[offset + 2];
    }

    private static void initKeypad(final Element element) {
        element.shortData[2] = 255;
        final Element keys = (Element) element.slots[5];
        J2MEApp.setCharMap(fromString("0@1abc2def3ghi4jkl5mno6pqrs7tuv8wxyz9 "), keys);
        ((int[]) element.slots[8])[7] = 0;
        ((int[]) element.slots[8])[8] = 1;
        ((int[]) element.slots[8])[9] = 3;
        ((int[]) element.slots[8])[10] = 7;
        ((int[]) element.slots[8])[11] = 11;
        ((int[]) element.slots[8])[12] = 15;
        ((int[]) element.slots[8])[13] = 19;
        ((int[]) element.slots[8])[14] = 23;
        ((int[]) element.slots[8])[15] = 28;
        ((int[]) element.slots[8])[16] = 32;
        ((int[]) element.slots[8])[17] = 37;
        ((int[]) element.slots[8])[18] = 37;
        ((int[]) element.slots[8])[19] = 38;
    }

    public static void clearSlot(byte slotType, Element owner) {
        // Type 2 has nothing to clear.
        if(2 == slotType)
            return;

        if(1 == slotType) {

            for(int i = 0; i < 1; ++i) {

                // Entries below 0x10 are still attached; writing 0x10 marks them cleared, so a
                // repeated call skips them.
                if(((byte[])owner.slots[2])[i] < 0x10) {
                    prepare(((Element[])owner.slots[3])[i]);
                    attachChild(null, ((Element[])owner.slots[3])[i]);
                    ((byte[])owner.slots[2])[i] = (byte) 0x10;
                }
            }

            return;
        }

        attachChild(null, ((Element[])owner.slots[3])[slotType]);
        ((byte[])owner.slots[2])[slotType] = (byte) 0x10;
    }

    // Repaints the node's area, clipped to its parent, when the whole chain up to the current root is shown.
    public static final void markDirty(Element node) {
        Element target = root;
        short x = node.mode2;
        short y = node.bottom;
        short width = node.height;
        short height = node.level;
        Element parent = (Element) node.slots[1];

        if(parent != null) {
            Element topmost = node;
            short dx = 0;
            short dy = 0;

            // Offsets build up from the parent upward. An inactive ancestor anywhere on the chain
            // means the node is not shown, so nothing is repainted.
            for(; parent != null; parent = (Element) parent.slots[1]) {
                if(parent.active == 0)
                    return;

                dx = (short) (dx + parent.mode2 - parent.offsetY);
                dy = (short) (dy + parent.bottom - parent.originX);
                topmost = parent;
            }

            // Repaint only when the chain ends at the current root; a subtree that is not attached
            // to it is skipped.
            if(getCurrent() != topmost)
                return;

            short left = (short) (x + dx);
            short top = (short) (y + dy);
            // The clip box is the immediate parent's origin in the same accumulated coordinates.
            // For example, parent mode2 = 10 and originY = 4 give dx = 6, so a node at x = 3
            // starts at 9 and is clamped to clipLeft 10.
            short clipLeft = (short) (dx + ((Element) node.slots[1]).offsetY);
            short clipTop = (short) (dy + ((Element) node.slots[1]).originX);
            // Right and lower edges are ints so the sums cannot wrap in short arithmetic before
            // they are compared.
            int clipRight = clipLeft + ((Element) node.slots[1]).height;
            int right = left + width;
            int clipLower = clipTop + ((Element) node.slots[1]).level;
            int lower = top + height;

            if(clipLeft > left)
                left = clipLeft;
            if(clipTop > top)
                top = clipTop;
            if(clipRight < right)
                right = clipRight;
            if(clipLower < lower)
                lower = clipLower;

            // If the node lies wholly outside the parent, the width or height passed here is zero
            // or negative.
            J2MEApp.a(left, top, (short) (right - left), (short) (lower - top), target);
            return;
        }

        // A parentless node repaints its own box unclipped, and only if it is the current root.
        if(node == getCurrent())
            J2MEApp.a(x, y, width, height, target);
    }

    private static void switchFrame(int mode, Element owner) {
        insertChild(getCurrent(), getCurrent());


        // This uses the old values[5], so it must run before the index is overwritten on the next
        // step; swapping the two would detach the new frame instead of the old one.
        J2MEApp.l(((Element[])owner.slots[18])[owner.values[5]]);


        owner.values[5] = mode;


        collectChildren(((Element[])owner.slots[18])[owner.values[5]]);
        owner.mode = 1;
        alignChild(true, owner);
    }

    public static final int selectIndex(int index, Element owner) {

        // Each index owns three flags. The highest set flag wins, and 3 means none is set. For
        // example, index 2 reads flags 6 to 8.
        int selected = index * 3;

        int result = 3;

        if(((boolean[])owner.slots[2])[selected + 2])
            result = 2;
        else if(((boolean[])owner.slots[2])[selected + 1])
            result = 1;
        else if(((boolean[])owner.slots[2])[selected + 0])
            result = 0;

        return result;
    }

    public static void toggleActive(boolean active, Element owner) {
        if(active) {
            reset(owner);
            updateNode((Element) owner.slots[25]);
        } else {
            updateState((Element) owner.slots[25]);
            buildLayout(owner);
            refreshNode(owner);
        }
    }

    public static final boolean trySetIndex(int index, Element owner) {
        // This proceeds only while the palette owner's level is nonzero. The slot is cleared and
        // the index stored before the key is dispatched.
        if(((Element)getCurrent().slots[17]).level != 0) {
            clearSlot((byte) 1, owner);
            ((Element)owner.slots[5]).values[1] = index;
            dispatchKey(((Element)owner.slots[5]));

            dispatchAction(index, getOverlay());
            return true;
        } else {
            return false;
        }
    }

    public static boolean isInRange(Element owner) {
        if(owner.kind != 39) {
            // mode is read as a byte, so values from 128 up wrap negative and fail the 0..4 test.
            // Kind 39 accepts only 4 or 5.
            if(0 <= (byte) owner.mode && 4 >= (byte) owner.mode) {
                return true;
            } else {
                return false;
            }
        } else {
            if(4 == (byte) owner.mode || 5 == (byte) owner.mode) {
                return true;
            } else {
                return false;
            }
        }

    }

    private static Element createNode(int type, Element parent) {
        Element node = new Element(113);
        node.slots[0] = parent;
        node.level = (short) type;
        return node;
    }

    public static void release(Element owner) {
        Element root = getCurrent();
        insertChild(root, getCurrent());

        if(isActive(owner)) {
            if((Element) owner.slots[14] != null) {
                // State 5 is set before children are released; state 6 marks the end of release.
                owner.values[3] = 5;
                releaseChildren(owner);
            }

            for(int i = 0; i < owner.values[1]; ++i) {
                if(((Element[])owner.slots[8])[i] != null)
                    ((Element[])owner.slots[8])[i] = null;

                ((Element[])owner.slots[6])[i] = null;
            }

            owner.values[1] = 0;
        }

        setNext(null, (Element) owner.slots[16]);
        owner.slots[16] = null;

        insertChild(root, getCurrent());

        // The entry is removed only when values[2] differs from the root's current value. Kinds
        // 'w' and 'O' also remove entry 11.
        if (((Element) root.slots[14]).values[1] != owner.values[2]) {
            short kind = owner.kind;

            if ((kind != 'w') && (kind != 'O')) {
                removeEntry(owner.values[2], (Element) getCurrent().slots[14]);
            } else {
                removeEntry(owner.values[2], (Element) getCurrent().slots[14]);
                removeEntry(11, (Element) getCurrent().slots[14]);
            }
        }

        owner.slots[5] = null;
        owner.slots[10] = null;
        owner.slots[11] = null;
        owner.slots[12] = null;
        owner.slots[13] = null;

        owner.values[3] = 6;

        if((Element) owner.slots[7] != null) {
            setNext(null, (Element) owner.slots[7]);
            owner.slots[7] = null;
        }

        if((Element) owner.slots[15] != null) {
            setNext(null, (Element) owner.slots[15]);
            owner.slots[15] = null;
            // offsetY is cleared only when slots[15] was present.
            owner.focused = (short) 0;
        }

    }

    public static final boolean containsWidget(Element parent) {
        return containsNode(((Element) getCurrent().slots[4]), parent);
    }

    private static void adjustOffsets(int dx, int dy, int angle, Element owner) {
        owner.values[7] += dx;
        owner.values[8] += dy;
        owner.values[9] += angle;

        // The node stays visible while any of the three accumulated offsets is nonzero; +3
        // followed by -3 on one axis hides it again.
        if((0 == owner.values[7]) && 0 == owner.values[8] && 0 == owner.values[9])
            setVisible2(false, owner);
        else
            setVisible2(true, owner);
    }

    private static void applyLayoutState(boolean state, Element owner) {
        if(owner.kind != 108) {
            layoutAll(state, owner);
            return;
        }
        layoutAll(state, owner);
        setVisible(true, (Element)owner.slots[7]);
        setPosition((Element)owner.slots[3], 0);
    }

    public static void flushPending(Element owner) {
        // This acts only when shortData[2] is nonzero and the low byte of shortData[3] is 3.
        if(owner.shortData[2] == 0)
            return;
        if((byte) owner.shortData[3] != 3)
            return;

        int count      = 1;
        Element item = (Element) getCurrent().slots[8];

        for(int i = 0; i < count; ++i)
            clearSlot((byte) i, item);

        J2MEApp.runCommand((byte) 9, false, (Element) getCurrent().slots[8]);
    }

    public static void layoutChild(Element first, int mode, Element second, int x, int y, int length, Element item3) {

        int v = 0 + columnOffset(x, item3);

        int h = 0;

        drawFrame(mode, second, (short) (length + v), (short) (y + h), (short) 0, (short) 0, false, false, first);
    }

    public static byte getLabelChar(Element owner) {
        // When shortData[0] is set, a digit is returned from values[4] - 7; for example, 9 gives
        // '2'.
        if(owner.shortData[0] != 0)
            return (byte) ('0' + (owner.values[4] - 7));

        byte result = ((byte[])((Element)owner.slots[5]).slots[0])[owner.values[0]];

        // offsetY shifts bytes in the checked range by the 'a' to 'A' distance, so 'c' becomes
        // 'C'.
        if(owner.focused != 0 && result - 'a' >= 0 && result - 'a' <= 26)
            result = (byte) ('A' + result - 'a');

        return result;
    }

    public static final void computeOffset(short[] outSize, Element node, boolean flag, Element ancestor) {
        int tempHeight = 0;
        int tempLevel = 0;
        int child1Height = 0;
        int child1Level = 0;

        Element nextChild = (Element)node.slots[1];
        // Sums offsets from the node's parent up to, but not including, the ancestor. If the
        // ancestor is never reached, the result is zero in both axes.
        for(; nextChild != null && nextChild != ancestor; nextChild = (Element) nextChild.slots[1]) {
            child1Height += (nextChild).mode2 - (nextChild).offsetY;
            child1Level += nextChild.bottom - nextChild.originX;
        }

        if(nextChild == null) {
            outSize[0] = (short) 0;
            outSize[1] = (short) 0;
            return;
        }

        int child1XAdjustedHeight = (child1Height + (node).mode2 - (ancestor).offsetY);
        int child1YAdjustedLevel = (child1Level + (node).bottom - (ancestor).originX);

        int txa = child1XAdjustedHeight + node.height - ancestor.height;
        int tya = child1YAdjustedLevel + node.level - ancestor.level;

        boolean separateH = node.height > ancestor.height;
        boolean separateV = node.level > ancestor.level;

        // A negative start, or a node wider than the ancestor, reports the leading overhang.
        // Otherwise a positive trailing overhang is reported, and flag lets it override. For
        // example, an adjusted x of 5, node.height 30 and ancestor.height 20 give txa = 15.
        if(child1XAdjustedHeight < 0 || separateH)
            tempHeight = child1XAdjustedHeight;

        if((flag || child1XAdjustedHeight >= 0 && !separateH) && txa > 0)
            tempHeight = txa;

        if(child1YAdjustedLevel < 0 || separateV)
            tempLevel = child1YAdjustedLevel;

        if((flag || child1YAdjustedLevel >= 0 && !separateV) && tya > 0)
            tempLevel = tya;

        outSize[0] = (short)tempHeight;
        outSize[1] = (short)tempLevel;
    }

    public static void setTintIndex(Element owner) {
        Element paletteOwner = ((Element) getCurrent().slots[17]);
        Element tintElement = (Element) paletteOwner.slots[1];
        Element horizontalSlot     =  getSibling(1, findChild(4, (Element) owner.slots[5]));

        short horizontalValue     = (short) (horizontalSlot).values[2];
        ((byte[]) tintElement.slots[0])[1] = (byte) horizontalValue;

        Element childItem = ((Element[])owner.slots[21])[owner.values[5]];
        ((byte[]) childItem.slots[0])[1] = (byte) horizontalValue;
    }

    private static void initWidget(Element owner) {
        markReady(owner);

        owner.offsetX = (short) -1;
        owner.mode = (byte) 16;

        Element element = new Element(38);
        owner.slots[4] = element;
    }

    public static void initChildren(Element owner) {
        swapSlots(owner);
        insertChild(getCurrent(), getCurrent());
        ((Element)owner.slots[9]).values[1] = 0;
        Element item1 = (Element)takeObject(0xFFFFFFFF, (Element)owner.slots[9]);
        Element item2 = (Element)takeObject(0xFFFFFFFF, (Element)owner.slots[9]);
        Element item3 = (Element)takeObject(0xFFFFFFFF, (Element)owner.slots[9]);
        Element item4 = (Element)takeObject(0xFFFFFFFF, (Element)owner.slots[9]);
        owner.slots[16] = item1;
        owner.slots[5] = item2;
        owner.slots[10] = item3;
        owner.slots[11] = item4;
        setNext(owner, (Element) owner.slots[16]);
    }


    public static final Element getOrCreateChild(int index, boolean reuse, Element owner) {
        Element child = ((Element[])owner.slots[1])[index];

        if(child == null) {

            // Only the listed indexes can be created here; any other index must already be stored
            // in slots[1].
            switch(index) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 11:
                case 23:
                    child = createNode(index, (Element) owner.slots[0]);
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    child = createNode(index, (Element) owner.slots[0]);

                    break;
                case 12:
                    child = createNode(index, (Element) owner.slots[0]);

                    break;
                case 22:
                    child = createArray(index, 1, new int[] { 21 }, reuse, owner);
                    break;
                case 13:
                case 14: {
                    Element parent = (Element) owner.slots[0];
                    int i = index;
                    if (-1 != owner.values[0]) {
                        // When values[0] is set, indexes 13 and 14 map to a pair of types starting
                        // at 43; for example values[0] = 2 and index 14 give 43 + 4 + 1 = 48.
                        i = 43 + (owner.values[0] << 1) + (index - 13);
                    }
                    child = createNode(i, parent);
                    break;
                    }

                case 15:
                case 18:
                case 20:
                case 16:
                case 17:
                case 19:
                    child = createNode(index, (Element) owner.slots[0]);

                    break;
                case 21:
                    child = createArray(index, 2, new int[] { 0, 12 }, reuse, owner);

                    break;
                case 24:
                    child = createNode(index, (Element) owner.slots[0]);

                    break;
                case 25:
                    child = createArray(index, 2, new int[] { 21, 22 }, reuse, owner);
                    break;
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                    child = createArray(index, 3, new int[] { 21, 22, 14 }, reuse, owner);
                    break;
                case 35:
                case 36:
                    child = createArray(index, 4, new int[] { 21, 22, 14, 11 }, reuse, owner);
                    break;
                case 42:
                    child = createArray(index, 2, new int[] { 21, 13 }, reuse, owner);
                    break;
            }
        }

        boolean isDone = false;
        // A stored child is loaded again only when its state is 0 or 6 and hasFinished says it is
        // not done. With reuse it is queued on current2's Vector instead of being loaded now.
        if((byte) child.active == 0x6 || (byte) child.active == 0)
            isDone = true;

        if(isDone && !hasFinished(child)) {


            if(reuse) {
                Vector waitingElements = (Vector)current2.slots[4];
                child.active = 1;
                waitingElements.addElement(child);
            } else {
                child.active = 1;
                loadWidget(child);
            }
        }

        // values[1] is reset on every fetch, so sequential takeObject reads restart at 0.
        child.values[1] = 0;
        ((Element[])owner.slots[1])[index] = child;
        return child;

    }

    public static int getChildCount(Element owner) {
        Element root = (Element) owner.slots[1];
        return readInt(root);
    }

    /**
     * The fields do not follow the parameter names: x goes to bottom, y to height, width to anchor
     * and height to mode2.
     */
    public static final void setBounds(short x, short y, short width, short height, Element owner) {
        owner.bottom   = (short) x;
        owner.height  = (short) y;
        owner.anchor = (short) width;
        owner.mode2 = (short) height;
    }


    public static int getSizeClass(Element element) {
        // Below 400 gives 0, 400 to 699 gives 1, and 700 or more gives 2.
        if(400 > element.values[0])
            return 0;
        if(700 > element.values[0])
            return 1;
        else
            return 2;
    }

    public static boolean canActivate(Element source, short code, boolean skip, boolean held, Element target) {
        boolean outOfRange = 1 != source.values[3];
        if (outOfRange && (target.values[4] != 1) && (countBits(code)) == 10 && !held && !skip) {
            return true;
        }
        return false;
    }

    public static Element resolveTarget(Element element) {
        // Kind 27 nodes are followed through slots[1] until a node of another kind is reached.
        if (element.kind != 27) {
            return ((Element[]) element.slots[0])[element.values[0]];
        }

        return resolveTarget((Element) element.slots[1]);
    }

    public static void reset3(Element element) {
        switch (element.kind) {
            case 11:
                element.slots[2] = null;
                element.values[0] = 0xFFFFFFFF;
                break;
            case 66:
                element.slots[2] = null;
                element.values[0] = 0xFFFFFFFF;
                prepare(element);

                for (int i = 0; i < element.values[2]; ++i) {
                    ((Element[]) element.slots[3])[i] = null;
                }

                element.slots[3] = null;
                break;
            case 67:
                // Children are reset recursively before their references are dropped.
                reset3((Element) element.slots[20]);
                element.slots[20] = null;
                element.slots[23] = null;
                element.slots[24] = null;
                element.slots[18] = null;
                element.slots[26] = null;

                reset3((Element) element.slots[21]);
                element.slots[21] = null;
                element.slots[22] = null;
                reset3((Element) element.slots[25]);
                element.slots[25] = null;
                break;
            case 39:
            case 42:
            case 87:
            case 94:
            case 117:
                element.slots[4] = null;
                break;
            case 59:
            case 74:
            case 84:
                reset3((Element) element.slots[10]);
                element.slots[10] = null;

                for (int i = 0; i < 2; ++i) {
                    ((Element[]) element.slots[2])[i] = null;
                }

                break;
            case 132:

                element.slots[2] = null;
                element.values[0] = 0xFFFFFFFF;

                prepare(element);

                element.slots[6] = null;
                element.slots[4] = null;

                reset3((Element) element.slots[5]);
                element.slots[5] = null;
                element.slots[3] = null;
                element.slots[7] = null;

                break;
        }

    }

    public static final void reloadItem(int item, Element owner) {
        int count     = 1;

        for(int i = 0; i < count; ++i)
            clearSlot((byte) i, owner);

        removeEntry(item, (Element) getCurrent().slots[14]);
    }

    public static final void loadImageData(byte[] imageData, byte[] rawData, Element node) {

        // The length field is the raw length minus 4, stored big-endian in bytes 35 and 36. For
        // example, 104 raw bytes are stored as 0x00, 0x64.
        int imageSize = rawData.length - 4;

        imageData[33] = 0;
        imageData[34] = 0;
        imageData[35] = (byte) (imageSize >>> 8);
        imageData[36] = (byte) (imageSize & 0xFF);

        Element.encodeUtf16("\u504c\u5445", imageData, 37);


        // imageData must hold at least 41 + rawData.length bytes. The copy starts at 41, so the
        // bytes written before it are kept.
        System.arraycopy(rawData, 0, imageData, 41, rawData.length);


        Image loadedImage = Image.createImage(imageData, 0, imageData.length);


        // level receives the decoded width and active the height.
        node.level = (short) loadedImage.getWidth();
        node.active  = (short) loadedImage.getHeight();

        node.slots[1] = loadedImage;
    }

    public static final Object takeObject(int index, Element element) {
        // -1 means "next in sequence". values[1] is post-incremented, so successive calls return
        // entries 0, 1, 2 and so on.
        if(index == 0xFFFFFFFF) {
            int valueAtIndex = element.values[1]++;
            index = valueAtIndex;
        }

        Object object = ((Object[])element.slots[3])[index];
        return object;

    }

    public static final boolean isSelectable(Element element) {
        // Bit 32 of values[21] marks the element as selectable.
        if ((element.values[21] & 32) != 0) {
            return true;
        }

        return false;
    }

    private static void notifyChildren(Element parent, Element child) {
        Element nextSibling = (Element) child.slots[3];

        // Siblings are chained through slots[0]; inactive ones are skipped.
        while (nextSibling != null) {
            if (nextSibling.active != 0) {
                J2MEApp.a(parent, nextSibling);
            }

            nextSibling = (Element) nextSibling.slots[0];
        }

    }

    public static final void loadWidget(Element element) {
        Element parent = (Element) element.slots[0];

        ensureChild(parent);
        Element parentStream = (Element) parent.slots[0];

        // Loading is a state machine: 1 seeks the stream, then becomes 2 or 3; 3 reads the header
        // and allocates, then becomes 4; 4 fills the objects, then becomes 6.
        if ((byte) element.active == 1) {
            int indexOffset = ((int[]) parent.slots[2])[element.level];

            seekStream(indexOffset, parentStream);
        }

        element.slots[1] = parentStream;

        if ((byte) element.active == 1) {
            int next = J2MEApp.readBoolean(element) ? 2 : 3;
            element.active = (short) next;
        }

        int count = 0;

        if ((byte) element.active == 3) {
            int loopCount = getChildCount(element);

            for (int i = 0; i < loopCount; ++i) {
                readShort2(element);
            }

            count = getChildCount(element);
            element.values[3] = count;
            element.slots[3] = new Object[count];

            loopCount = getChildCount(element);

            element.values[4] = loopCount;
            element.slots[4] = new Object[element.values[4]];

            element.values[2] = 0;
            element.values[0] = 0;
            element.active = (byte) 4;
        }

        if ((byte) element.active == 0x4) {
            // count is only nonzero when state 3 ran earlier in this same call; entering directly
            // in state 4 fills nothing and still moves to state 6.
            while (element.values[0] < count) {
                ((Object[]) element.slots[3])[element.values[0]] = J2MEApp.readObject((short) 0, true, true, element);
                element.values[0]++;
            }

            element.values[1] = 0;

            element.slots[4] = null;
            element.active = (byte) 6;
        }

        // The stream is only borrowed while loading and is dropped on every exit path.
        element.slots[1] = null;
    }

    public static int advanceCounter(int index, Element node) {
        final int initial = node.values[0];

        final int oldVal = node.values[0];
        final Element next = (Element) node.slots[2];

        final int sizeIndex = getSizeClass(node);

        // The table row has three entries per index, and the column is the size class of the value
        // before the change. The result is clamped to 0..1000. For example, 950 + 80 stores 1000
        // and returns 50.
        int add = ((int[]) next.slots[0])[3 * index + sizeIndex];
        add += oldVal;

        int maxVal = add < 1000 ? add : 1000;
        node.values[0] = maxVal > 0 ? maxVal : 0;

        final int delta = node.values[0] - initial;

        return delta;
    }

    public static final boolean allChildrenReady(Element node) {
        // This is true when values[1] is 0. Otherwise every listed child's slots[0] must be
        // active.
        for (int i = 0; i < node.values[1]; i++) {
            if (((Element) ((Element[]) node.slots[0])[i].slots[0]).active == 0x0) {
                return false;
            }
        }

        return true;
    }

    public static final Element getCurrentTarget(Element element) {
        Element target;

        if (element.offsetX != 0) {
            Element current = (Element) getCurrent().slots[10];
            int i = getLeaderIndex();
            current = getChild(i, current);

            target = (Element) current.slots[0];
        } else {
            Element current = (Element) getCurrent().slots[10];
            current = resolveTarget(current);

            target = (Element) current.slots[0];
        }

        return target;
    }

    public static final void bindParent(Element node, int index, Element parent) {
        parent.slots[0] = node;
        parent.values[0] = index;
        parent.mode2 = 0;
        parent.level = 0;
    }

    public static final boolean isReady() {
        if (((Element) ((Element) getCurrent().slots[10]).slots[1]).level != 0) {
            return isChildActive();
        }

        return false;
    }

    public static final void restart(Element element) {
        // values[0] is set in both branches; the active branch also copies it to values[1].
        element.values[0] = 12;

        if (element.active != 0) {
            element.active = 0;

            element.height = (short) 1;
            element.values[1] = element.values[0];
            layoutItem(element);
        } else {
            advanceState(element);
        }
    }

    public static void showScreen(int index, Element element) {
        Element current = (Element) getCurrent().slots[10];

        if (isTypeSeven((Element) current.slots[1])) {
            sendEvent((byte) 9, (Element) element.slots[20]);
        } else {
            sendEvent((byte) 7, (Element) element.slots[20]);
            sendEvent((byte) 15, (Element) element.slots[20]);
        }

        relinkItem(0x85, element);
        Element node = (Element) element.slots[23];

        int active = getActiveSize(current);
        // The right shift sign-extends when the top bit is set, so the mask below is needed to
        // keep the result in 0..255; for example 0xF0000000 gives -16 before the mask and 240
        // after it.
        active = (active & 0xFF000000) >> 24;
        active = active & 0xFF;

        node.values[4] = active;

        Element nextTarget = getNextTarget(element);
        int next = ((Element) element.slots[23]).values[4];

        adjustLayout(next, true, nextTarget);
        J2MEApp.runCommand(0, false, element);

        Element frame = (Element) element.slots[23];

        boolean first = index == 0;
        transitionTo(null, frame, (byte) 1, first, false, element);

    }

    private static void initSlots2(int type, Element other) {
        initList(type, other);
        other.slots[18] = new Element[6];
        other.shortData[0] = (short)1;
    }

    public static final void setEnabled(boolean flag, Element root) {
        boolean enabled = flag;
        boolean currentState = 0 != root.focused;
        // Nothing happens unless the state actually changes. Disabling a node held by the current
        // widget tree also reinserts it.
        if(enabled != currentState)  {
            root.focused = (short) (enabled ? 1 : 0);
            J2MEApp.sendMessage(root, -126, enabled ? 1 : 0, root);

            if(0 == root.focused && containsWidget(root))
                insertChild(root, getCurrent());
        }
    }

    public static void dispatchKey(Element node) {
        switch(node.kind) {
            case 66:
                applyAll(0xFFFFFFFF, node);
                break;
            case 76:
                node.level = (short) 0;
                break;
            default:
                dispatchAction(0xFFFFFFFF, node);
        }
    }

    private static void setVisible2(boolean state, Element node) {
        // Kind 41 also sets values[21], and when hidden it clears values[15].
        if(node.kind != 41) {
            node.level = (short)(state ? 1 : 0);
        } else {
            node.level = (short)(state ? 1 : 0);

            if(state) {
                node.values[21] = (byte)2;
            } else {
                node.values[21] = (byte)0x10;
                node.values[15] = 0;
            }
        }

    }

    private static int lookupIndex(byte depth, Element owner) {
        short base = (short) (depth & 255);
        // slots[1] holds a base at [1], a count at [2] and entries from [3]. For example, base 10,
        // count 5 and depth 12 read entry [5]. Outside that range the result is 0xFF.
        base = (short) (base - (((short[]) owner.slots[1])[1] & 0xFF));
        if(base >= 0 && base < (((short[]) owner.slots[1])[2] & 0xFF))
            return ((short[]) owner.slots[1])[base + 3] & 0xFF;
        else
            return 0xFF;
    }

    public static Element getNextTarget(Element element) {
        Element check = (Element) element.slots[21];
        if(check.active != 0)
            return null;
        else return (Element) element.slots[19];
    }

    public static final boolean isOpaque(Element node) {
        int size = getActiveSize(node);
        size = size & 0xFF0000;
        // Bits 16 to 23 of the active size must be at least 0xF0.
        size = size >> 16;
        return 0xf0 <= size;
    }

    public static void tickNode(Element node) {
        Element target = (Element) node.slots[0];
        setLocation((short) getPaletteEntry(node), getLength(node), target);

        Element cursor = getCurrent();
        Element child = (Element) node.slots[1];
        sendEvent(1, getLength(child), cursor);

        if (node.height == 0) {
            if (13 == node.values[0]) {
                return;
            }

            int status;
            if (1 == resolveTarget(node).values[3]) {
                status = 0;
            } else {
                status = 1;
            }
            if (status == 0) {
                node.values[0] = 6;
            } else if (!isActive3(node)) {
                node.values[0] = 1;
            }
            node.values[1] = node.values[0];

            if (canFocus(node)) {
                node.values[0] = 9;
                sendEvent((0xF), 0, getCurrent());
                return;
            }

            updateAnimation(node);
        }
    }

    // Reads a value packed in up to three bytes; the low bit of each byte marks that another follows.
    private static short readPackedShort(Element node) {
        int value = getSourceType(node);
        int result = value >> 1;
        if ((value & 1) != 0) {
            value = getSourceType(node);
            result = (value << 6 & ~0x7F) | (result & 0x7F);
            if ((value & 1) != 0) {
                value = getSourceType(node);
                result = (value << 13 & ~0x3FFF) | (result & 0x3FFF);
            }
        }
        return (short) result;
    }

    private static void flushOwner(Element node) {
        if (((Element) node.slots[0]).level == 0) {
            J2MEApp.b((Element) node.slots[0]);
        }
    }

    public static final int getPlayerState(Element node) {
        int captured;

        lock();

        captured = 0;
        if ((Player) node.slots[1] != null) {
            captured = ((Player) node.slots[1]).getState();
        }

        unlock();

        return captured;
    }

    public static final void writeShort(short value, Element node) {
        ((byte[]) node.slots[1])[0] = (byte) (0xFF & (value >> 8));
        ((byte[]) node.slots[1])[1] = (byte) (0xFF & (value >> 0));
        writeBytes((byte[]) node.slots[1], 2, node);
    }

    private static void switchTrack(int arg, boolean arg2, Element node) {
        int target;
        target = arg;
        if (((short[]) node.slots[7])[arg] != 0) {
            target = ((short[]) node.slots[7])[arg];
        }

        int index = node.values[1];
        Element cursor = (Element) node.slots[4];

        if (arg2) {
            if (index == arg) {
                node.values[1] = 0;

                J2MEApp.sendMessage(cursor, -122, target, cursor);
                return;
            }

            if ((index != 0) && (node.shortData[0] != 0)) {
                switchTrack(index, true, node);
                return;
            }
        } else if (index != 0) {
            switchTrack(index, true, node);
            if (node.shortData[0] == 0) {
                switchTrack(arg, false, node);
                return;
            }
        } else {
            node.values[1] = arg;

            node.values[0] = Integer.MAX_VALUE;

            J2MEApp.sendMessage(cursor, -121, target, cursor);
            if (((Element) node.slots[4]) == cursor) {
                J2MEApp.sendMessage(cursor, -120, target, cursor);
            }
        }
    }

    public static void clearSlots(Element node) {
        int i;
        for (i = 0; i < 6; ++i) {
            J2MEApp.l(((Element[]) node.slots[18])[i]);
            ((Element[]) node.slots[18])[i] = null;
        }

        for (i = 0; i < ((Element[]) node.slots[18]).length; ++i) {
            ((Element[]) node.slots[18])[i] = null;
        }

        node.slots[19] = null;

        release(node);
    }

    public static void initSlots(Element node) {
        initChildren(node);

        ((Element[]) node.slots[18])[0] = new Element(61);
        ((Element[]) node.slots[18])[3] = new Element(33);
        ((Element[]) node.slots[18])[1] = new Element(142);
        ((Element[]) node.slots[18])[4] = new Element(101);
        ((Element[]) node.slots[18])[2] = new Element(96);
        ((Element[]) node.slots[18])[5] = new Element(86);

        int i = ((Element) getCurrent().slots[17]).values[3];
        node.values[5] = i;
    }

    public static final short[] getPackedRect(Element node) {
        return makePair(node.mode2, node.bottom);
    }

    public static void seekFrame(int arg, Element node) {
        if (node.kind == 67) {
            J2MEApp.runCommand(arg, true, node);
        } else {
            Element current = getCurrent();
            current = (Element) current.slots[10];
            current = (Element) current.slots[0];
            Element app = (Element) current.slots[9];

            if (arg > app.values[15]) {
                if (arg <= app.values[8]) {
                    Element alt = (Element) node.slots[6];
                    Element target = (Element) node.slots[5];
                    loadFrame((byte) 0, arg, alt, target, app);

                    J2MEApp.f(alt, (Element) node.slots[4]);
                    updateIcon(target, (Element) node.slots[4]);

                    for (int position = 0; position < 10; ++position) {
                        loadFrame((byte) (position + 1), arg, alt, target, app);
                        Element slot = ((Element[]) node.slots[7])[position];
                        J2MEApp.f(alt, slot);
                        updateIcon(target, slot);
                    }
                }
            }
        }
    }

    // Only nodes whose topmost ancestor is the current root are refreshed.
    private static void propagateFlag(boolean arg, Element node) {
        Element walk = node;
        Element root;
        do {
            root = walk;
        } while ((walk = (Element) walk.slots[1]) != null);
        if (root == getCurrent()) {
            markDirty(node);
            updateChildren(arg, node);
        }
    }

    public static final void insertChild(Element child, Element cursor) {

        Element here = resolveTarget2(child);
        Element parent = (Element) cursor.slots[4];
        cursor.slots[4] = here;

        Element walk = here;
        int hereDepth = 0;
        do {
            hereDepth++;
        } while ((walk = (Element) walk.slots[1]) != null);

        walk = parent;
        int parentDepth = 0;
        do {
            parentDepth++;
        } while ((walk = (Element) walk.slots[1]) != null);

        linkRange(parent, here, hereDepth - parentDepth);
    }

    public static final void setHidden(boolean arg, Element node) {
        node.mode = (short) (arg ? 1 : 0);

        if (arg) {
            node.focused = 0;
        }
    }

    public static final void setLocked(boolean arg, Element node) {
        if (arg && !hasLayout(node)) {
            node.bottom = 191;
        } else {
            if (!arg && hasLayout(node)) {
                node.bottom = 0;
            }
        }
    }

    private static void updateScroll(boolean action, Element node) {
        node.values[2] = 0;

        if (action) {
            int scroll = getTextWidth(node) * node.values[1] / 510;
            node.values[2] = scroll;
        }
    }

    public static final int getCursor(Element node) {
        return 0 | node.values[1];
    }

    public static void setDelay(int arg, Element node) {
        if (node.kind != 108) {
            setFields((short) 0, (short) 0, (short) arg, (short) 0, (Element) node.slots[2]);
        } else {
            node.values[4] = arg;
        }
    }

    public static final void setRangeValue(int arg, Element node) {
        int index;

        if (-1 == arg) {
            int cursor = getCursor(((Element[]) node.slots[3])[0]);
            int flag = (cursor < 0) ? 1 : 0;
            int active = (flag == 0) ? node.values[1] : 0;
            arg = active;
        }

        for (index = 0; index < node.values[2]; ++index) {
            ((Element[]) node.slots[3])[index].values[2] = arg;

            J2MEApp.applyRange(0, 0, ((Element[]) node.slots[3])[index]);
            prepare(((Element[]) node.slots[3])[index]);
            applyAll(node, getCurrent());
        }
    }

    public static void advanceStep(int arg, Element node) {
        if (stringLength((byte[]) ((Element) node.slots[6]).slots[0]) >= node.shortData[2]) {
            return;
        }

        if (node.values[3] > 0) {
            node.values[3] = -1;
            J2MEApp.runCommand(1, false, node);
        }

        node.values[4] = arg;
        node.values[0] = ((int[]) node.slots[8])[node.values[4]];

        if (node.values[0] == ((int[]) node.slots[8])[node.values[4] + 1]) {
            return;
        }

        byte letter = getLabelChar(node);
        insertByte(node.values[2], letter, (Element) node.slots[6]);
        scrollTo(node);

        int status =
                ((0 == node.shortData[0]) &&
                        (((int[]) node.slots[8])[node.values[4]] != (((int[]) node.slots[8])[node.values[4] + 1] - 1)))
                        ? 1 : 0;
        if (status != 0) {
            node.values[3] = 800;

            J2MEApp.runCommand(0, false, node);
        } else {
            J2MEApp.runCommand(1, false, node);
        }

        J2MEApp.sendMessage(node, -112, 1, node);
    }

    public static final void attachTo(Element arg, Element parent) {
        parent.slots[3] = arg;
        wrapText(parent);
        if (parent.anchor == 0) {
            buildTable(true, parent);
        }

        short value;
        if (0 >= parent.originX && parent.originX > 0) {
            value = (short) (parent.originX - 1);
        } else {
            value = 0;
        }
        parent.offsetY = value;
        markDirty(parent);
    }

    public static final boolean isActive2(Element node) {
        return node.values[21] == 2;
    }

    public static final void insertByte(int arg, byte value, Element node) {
        int index;

        int length = stringLength((byte[]) node.slots[0]);

        if (length >= arg) {
            ensureCapacity(length + 1, node);

            index = length + 1;
            while (index > arg) {
                ((byte[]) node.slots[0])[index] = ((byte[]) node.slots[0])[index - 1];
                --index;
            }
            ((byte[]) node.slots[0])[arg] = value;
        }
    }

    public static final int searchBytes(Element target, Element haystack) {
        int length = stringLength(((byte[]) target.slots[0]));
        int position = measureText(target, 0, length, true, haystack);
        return position;
    }

    public static void resetPlayer(Element node) {
        setTypeFlag((byte) 9, true, getNextTarget(node));
        setHidden(false, getNextTarget(node));

        J2MEApp.runCommand(0, true, node);
        releaseAll(node);

        sendEvent((byte) 10, (Element) node.slots[20]);

        node.shortData[6] = 0;
        J2MEApp.sendMessage((Element) node.slots[20], (byte) 11, node.shortData[6], (Element) node.slots[20]);
    }

    public static void applyDefaults(Element parent, Element separator) {
        linkSlot(parent, 1, separator);
    }

    private static void restoreState(Element node) {
        setBounds(0, 0, 0, node);
        node.values[1] = node.values[4];
        node.values[2] = node.values[5];
        node.values[3] = node.values[6];

        node.bottom = 1;
        node.active = 0;

        node.mode2 = 0;
    }

    public static void refreshLayout(int arg, Element node) {
        Element buttons = (Element) node.slots[26];
        Element app = (Element) getCurrent().slots[10];

        int orientation = resolveTarget(app).values[1];
        buttons.slots[5] = (orientation == 0)
                ? (Element) buttons.slots[12] : (Element) buttons.slots[13];

        setBounds((orientation == 0) ? (short[]) buttons.slots[15] : (short[]) buttons.slots[17],
                (Element) buttons.slots[8]);
        setBounds((1 == orientation) ? (short[]) buttons.slots[15] : (short[]) buttons.slots[17],
                (Element) buttons.slots[10]);
        setBounds((orientation == 0) ? (short[]) buttons.slots[16] : (short[]) buttons.slots[18],
                (Element) buttons.slots[9]);
        setBounds((1 == orientation) ? (short[]) buttons.slots[16] : (short[]) buttons.slots[18],
                (Element) buttons.slots[11]);

        transitionTo((Element) node.slots[18], (Element) node.slots[26], (byte) 4, (arg == 0), false, node);
    }

    public static int computeOffset(int arg1, int arg2, Element node) {
        int yOffset;

        if (arg2 > node.values[10]) {
            yOffset = arg2 - node.values[10];
        } else {
            yOffset = 0;
        }
        return (yOffset * 10 * 5)
                + (arg1 * 5);
    }

    public static final int getPaletteEntry(Element node) {
        return normalizeByte((getActiveSize(node) & 0xFF000000) >> 24 & 0xFF);
    }

    public static final short collectMask(Element parent) {
        int result = 0;
        for (short index = 0; index < 10; ++index) {
            if ((0x32 & ((Element[]) parent.slots[8])[index].values[21]) != 0) {
                result |= (short) (1 << index);
            }
        }

        return (short) result;
    }

    private static void syncChildren(Element arg) {
        switch (arg.kind) {
            case 148: {
                applyAll((Element) arg.slots[5], getCurrent());
                prepare((Element) arg.slots[5]);
                arg.anchor = 0;
                break;
            }
            case 85: {
                applyAll((Element) arg.slots[5], getCurrent());
                prepare((Element) arg.slots[5]);
                arg.anchor = 0;
                setVisible(false, (Element) arg.slots[7]);
                applyAll((Element) arg.slots[3], getCurrent());
                prepare((Element) arg.slots[3]);
                break;
            }
            default: {
                applyAll((Element) arg.slots[5], getCurrent());
                prepare((Element) arg.slots[5]);
                arg.anchor = 0;
            }
        }
    }

    public static final void writeByteRecord(byte value, Element pair) {
        ((byte[]) pair.slots[1])[0] = value;
        writeBytes((byte[]) pair.slots[1], 1, pair);
    }

    public static void setVolume(short arg, Element player) {
        lock();
        try {
            player.bottom = arg;
            if (((Element) player.slots[0]) != null) {
                VolumeControl volume = (VolumeControl) (
                        ((((Player) ((Element) player.slots[0]).slots[1])
                                .getControl("VolumeControl"))));
                if (volume != null) {
                    volume.setLevel((arg * 100) / 255);
                }
            }
        } catch (Exception ignore) {
            // A clip without a player (closed, or none made) has no volume to set.
        } finally {
            unlock();
        }
    }

    private static void fillRangeValue(int arg2, Element arg1) {
        applyDefaults(arg1, getCurrent());
        int cursor;

        int arg;
        arg = arg2;
        if (-1 == arg) {
            cursor = getCursor(((Element[]) arg1.slots[3])[0]);
            arg = ((cursor < 0) ? 1 : 0) == 0 ? 0 : arg1.values[1];
        }
        for (int i = 0; i < arg1.values[2]; ++i) {
            if (((Element[]) arg1.slots[3])[i].values[2] == 0) {
                ((Element[]) arg1.slots[3])[i].values[2] = arg;
            }

            dispatchKey(((Element[]) arg1.slots[3])[i]);

            J2MEApp.applyRange(0, 0, ((Element[]) arg1.slots[3])[i]);
        }

        if (arg1.offsetX != 0) {
            arg1.anchor = 0;
        }
    }

    private static void updateTransition(Element node) {
        if (1 == ((byte) node.anchor)) {
            if (node.values[3] < ((Element) node.slots[6]).values[2]) {
                releaseChild(node);
                if ((((Element) node.slots[4]) != null)) {
                    refreshLink(node);
                } else {
                    finishLayout2(node);
                }
                return;
            }
        } else {
            if (2 == ((byte) node.anchor)) {
                if (node.values[0] < ((Element) node.slots[4]).values[2]) {
                    attachToRoot(node);
                    finishLayout2(node);
                }
            }
        }
    }

    public static void advanceCounter(Element node) {
        node.values[5] = node.values[0];
        node.values[0] = node.values[0] + 1;
        node.values[6] = node.values[2];
        node.values[2] = 0;
        parseEntries(node);
    }

    public static final Element getChild2(int index, Element node) {
        return ((Element[]) node.slots[4])[index];
    }

    public static void sendCommand(byte code, Element node) {
        J2MEApp.runCommand(code, false, node);
    }

    public static final void removeByteAt(int index, Element node) {
        for (int pos = index; (((byte[]) node.slots[0])[pos]) != '\u0000'; ++pos) {
            ((byte[]) node.slots[0])[pos] = ((byte[]) node.slots[0])[pos + 1];
        }
    }

    public static final void setBounds(int x, int y, int size, Element node) {
        node.values[7] = x;
        node.values[8] = y;
        node.values[9] = size;

        setVisible2((x == 0) && (y == 0) && (size == 0) ? false : true, node);
    }

    public static final void setStateFlags(byte index, boolean flags, Element node) {
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                setVisible((flags && (1 == index)), ((Element) node.slots[6]));
                setVisible((flags && ((2 == index) || (3 == index))),
                        (Element) node.slots[3]);
                setVisible((flags && ((2 == index) || (3 == index))),
                        (Element) node.slots[4]);
                setVisible((flags && (4 == index)),
                        (Element) node.slots[5]);
                break;
            case 5:
            case 6:
            case 7:
                setVisible((flags && (7 == index)),
                        (Element) node.slots[7]);
                setVisible((flags && (6 == index)),
                        (Element) node.slots[15]);
        }
    }

    public static void updateMask(Element node) {
        Element app = (Element) getCurrent().slots[10];
        switch (app.values[0]) {
            case 1: {
                app.values[6] = (((Element) node.slots[23]).values[4] << 24) | (app.values[6] & 0x00FFFFFF);
                break;
            }
            case 2: {
                app.values[6] = (getTextWidth((Element) node.slots[24]) << 16) | (app.values[6] & 0xFF00FFFF);
                break;
            }
            case 3: {
                app.values[6] = (getTextWidth((Element) node.slots[18]) << 8) | (app.values[6] & 0xFFFF00FF);
                break;
            }
            case 4: {
                int value = getTextWidth((Element) node.slots[26]);
                setPriorityByte(value, app);
            }
        }
    }

    // Mode 0 loads the stored record and verifies its checksum; modes 1 and 2 start an empty buffer.
    private static void initStore(Element source, byte level, int offset, boolean error, Element node) {
        node.slots[1] = new byte[4];
        node.level = level;
        node.values[3] = -1;

        node.slots[2] = new Element(source, 114);

        switch (((byte) node.level)) {
            case 0: {
                if (node.values[3] < 0) {
                    Element storeName = (Element) node.slots[2];
                    int result = 0;
                    try {
                        RecordStore record = RecordStore.openRecordStore(bytesToString(storeName), true);
                        try {
                            result = record.getRecordSize(record.getNextRecordID() - 1);
                        } finally {
                            record.closeRecordStore();
                        }
                    } catch (RecordStoreException e) {
                        // size stays 0
                    }
                    node.values[3] = result;
                }

                node.values[0] = node.values[3];
                node.slots[0] = new byte[node.values[0]];

                node.slots[0] = accessRecordStore((Element) node.slots[2], null, 0, false);
                int id;
                if ((byte[]) node.slots[0] == null) {
                    id = -1;
                } else {
                    node.values[0] = ((byte[]) node.slots[0]).length;
                    node.values[3] = node.values[0];
                    id = node.values[0];
                    node.values[2] = id;
                    node.values[1] = 4;
                }
                if (id == -1) {
                    node.active = 0;
                    return;
                }

                int crc = ((int) crc32(((byte[]) node.slots[0]), 4, node.values[2] - 4));
                node.values[1] = 0;
                int stored = readInt(node);
                node.values[1] = 4;

                int result = (crc == stored) ? 1 : 0;
                node.active = (short) result;
                return;
            }
            case 1:
            case 2: {
                node.values[0] = offset + 4;
                node.slots[0] = new byte[node.values[0]];
                node.values[3] = 4;
                node.values[1] = 4;
                node.values[2] = 4;
                node.active = 1;
                break;
            }
        }
    }

    public static final void linkIfChanged(Element child, Element node) {
        if (((Element) node.slots[2]) != ((Element) node.slots[3])) {
            removeChild(child, node);

            appendChild(child, node);
        }
    }

    public static final void swapSlots(Element node) {
        Element target = getCurrent();
        byte level = ((byte) target.shortData[1]);
        Element root = (1 == level) ? (Element) target.slots[5] : (Element) node.slots[4];
        Element next = null;
        if (root != null) {
            if (((Element) node.slots[1]) == null) {
                next = (Element) root.slots[1];
            }
            if (level == 1) {
                J2MEApp.sendMessage(root, -117, -1, node);
                target.slots[5] = node;
            } else {
                if (level == 2) {
                    setNext(null, root);
                }
            }

            if (next != null) {
                setNext(next, node);
            }
        }
        target.values[1] = 0;

        insertChild(node, getCurrent());

        target.shortData[1] = 0;
    }

    public static final boolean isComplete(Element node) {
        int count = 12;
        if (node.values[count] == 188) {
            return true;
        } else {
            return false;
        }
    }

    public static final void setNext(Element cur, Element node) {
        Element previous = (Element) node.slots[1];

        if (previous != null) {
            propagateFlag(false, node);

            removeChild(node, previous);
        }

        node.slots[1] = cur;

        if (cur != null) {
            appendChild(node, cur);
            propagateFlag(true, node);

        }
    }

    private static boolean containsNode(Element parent, Element node) {
        Element current;

        current = parent;
        while (current != null) {
            if (current == node) {
                return true;
            }
            current = (Element) current.slots[1];
        }
        return false;
    }

    public static final void resetPair(Element node) {
        int i;

        i = 0;
        while (i < 2) {
            ((Element[]) node.slots[8])[i].slots[2] = null;
            ((Element[]) node.slots[8])[i].values[0] = -1;

            prepare(((Element[]) node.slots[8])[i]);
            ++i;
        }
    }

	public static final void removeByte( byte value, Element owner )
	{
		Element buffer = (Element) owner.slots[5];
		int length = stringLength( (byte[]) buffer.slots[0] );

		int index = 0;
		while ( true )
		{
			if ( index >= length )
			{
				index = -1;
				break;
			}
			if ( ( (byte[]) buffer.slots[0] )[ index ] == value )
				break;
			index++;
		}

		final int removedIndex = index;

		// Only the first match before the terminator is removed. A byte that is not present leaves
		// both the buffer and the index table unchanged.
		if ( index >= 0 )
		{
			removeByteAt( index, (Element) owner.slots[5] );

			// Stored positions after the removed byte move down by one so they still point at the
			// same bytes. For example, removing index 2 turns 5 into 4 and leaves 2 and 1
			// unchanged.
			for ( int i = 0; i < limit; i++ )
				if ( ( (int[]) owner.slots[8] )[ i ] > removedIndex )
					( (int[]) owner.slots[8] )[ i ]--;
		}
	}

	public static final void detach( Element child, Element owner )
	{
		lock();
		// Only slot 0 is checked, and the check runs under the lock.
		for ( int i = 0; i < 1; i++ )
			if ( ( (Element[]) owner.slots[1] )[ i ] == child )
			{
				( (Element[]) owner.slots[1] )[ i ] = null;
				break;
			}
		unlock();
	}

	public static final void resetLink( Element owner )
	{
		Element link = (Element) owner.slots[14];

		link.slots[2] = null;
		link.values[0] = -1;

		dispatchKey( (Element) owner.slots[14] );
		flush( (Element) owner.slots[14] );
	}

	private static void clearBuffer( Element owner )
	{
		for ( int i = 0; i < ( (byte[]) owner.slots[0] ).length; i++ )
			( (byte[]) owner.slots[0] )[ i ] = 0;
	}

	private static void updateTag( Element element )
	{
		if ( element.kind != 54 )
			return;

		if ( element.anchor != 0 && element.focused != element.height )
			syncSelection( element );
	}

	public static void attachSlot( byte type, Element parent, Element node )
	{
		Element subNode = null;

		switch ( type )
		{
			case 1: subNode = (Element) node.slots[6]; break;
			case 2: subNode = (Element) node.slots[3]; break;
			case 3: subNode = (Element) node.slots[4]; break;
			case 4: subNode = (Element) node.slots[5]; break;
			case 7: subNode = (Element) node.slots[7]; break;
			// For types other than 1, 2, 3, 4 and 7, subNode stays null when it is attached.
			default: break;
		}

		attachTo( new Element( parent, 114 ), subNode );
	}

	public static void sendCommand( Element owner )
	{
		J2MEApp.sendMessage( owner, 2, 183, owner );
	}

	public static final void applyAll( Element element, Element owner )
	{
		for ( int id = 0; id < 3; id++ )
			removeChild2( element, ( (Element[]) owner.slots[16] )[ id ] );
	}

	private static void visitLeaves( Element owner )
	{
		// values[2] is the child count in voiceCount[3]. Type 76 children are treated as leaves
		// and everything else is descended into recursively.
		for ( int i = 0; i < owner.values[2]; i++ )
		{
			Element child = ( (Element[]) owner.slots[3] )[ i ];

			if ( child.kind != 76 )
				visitLeaves( child );
			else
				refreshEntries( child );
		}
	}

	public static final void setFixedPosition( short x, short y, Element owner )
	{
		( (int[]) owner.slots[1] )[4] = x << 16;
		( (int[]) owner.slots[1] )[5] = y << 16;
	}

	public static void flush( Element element )
	{
		if ( element.kind != 66 )
		{
			element.focused = 1;
			applyAll( element, getCurrent() );

			// Each element along the voiceCount[10] chain is reset and applied. Event 18 is sent
			// only by the last element, the one with no next link.
			if ( (Element) element.slots[10] != null )
			{
				flush( (Element) element.slots[10] );
				return;
			}

			sendEvent( 18, 0, getCurrent() );
			return;
		}

		prepare( element );

		if ( (Element) element.slots[2] != null )
			J2MEApp.sendMessage( element, 14, element.values[0], (Element) element.slots[2] );
	}

	public static final void clearLeaves( Element owner )
	{
		for ( int i = 0; i < owner.values[2]; i++ )
		{
			Element child = ( (Element[]) owner.slots[3] )[ i ];

			if ( child.kind != 76 )
				visitLeaves2( child );
			else
				clearMarks( child );
		}
	}

	private static void visitLeaves2( Element owner )
	{
		clearLeaves( owner );
	}

	private static void applyFields( short mX, short mY, short sW, short sH, Element owner )
	{
		setFields( mX, mY, sW, sH, owner );
	}

	public static void setRowVisibility( int index, byte row, boolean visible, Element owner )
	{
		Element group = getSibling( 1, getChild( index, (Element) owner.slots[5] ) );

		for ( int i = 0; i < group.values[1]; i++ )
		{
			Element leaf = getSibling( 0, getSibling( 0, getChild( i, group ) ) );

			if ( visible )
			{
				// Notes are picked as row * 3 + i, so row 2, item 1 uses entry 7.
				setBounds( ( (short[][]) ( (Element[]) owner.slots[18] )[ owner.values[5] ].slots[1] )[ row * 3 + (byte) i ], leaf );
				setVisible( true, leaf );
			}
			else
				setVisible( false, leaf );
		}
	}

	private static void layoutAll( boolean initLayout, Element container )
	{
		updateScroll( initLayout, container );

		if ( (Element) container.slots[6] != null )
		{
			startAnimation( container );
			J2MEApp.applyRange(container.values[3], container.values[3], (Element) container.slots[6] );
			releaseChild( container );
		}

		if ( (Element) container.slots[4] != null )
		{
			refreshLink( container );
			J2MEApp.applyRange(container.values[0], container.values[0], (Element) container.slots[4] );
			attachToRoot( container );
		}

		finishLayout( container );
	}

	public static void setTarget( Element target, int index, Element owner )
	{
		if ( owner.kind != 66 )
		{
			owner.slots[2] = target;
			owner.values[0] = index;
			return;
		}

		owner.slots[2] = target;
		owner.values[0] = index;
	}

	public static final void setEnabledFlag( boolean val, Element owner )
	{
		// An event is posted only when the flag actually changes. Setting the same value again
		// does nothing.
		if ( ( val ? 1 : 0 ) != owner.mode )
		{
			owner.mode = (short) ( val ? 1 : 0 );

			J2MEApp.sendMessage( owner, -125, val ? 1 : 0, owner );
		}
	}

	private static void refreshOrReset( boolean force, Element owner )
	{
		if ( force || (byte) owner.shortData[0] != 7 )
		{
			setHidden( false, owner );
			setStyle( (byte) 7, owner );
			toggleState( owner );
		}
	}

	private static void closeStream( Element node )
	{
		try
		{
			( (InputStream) node.slots[2] ).close();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		// The slot is cleared even when close throws, so the next read opens a fresh stream.
		node.slots[2] = null;
	}

	private static Element createArray( int idx, int screenCnt, int[] graphParam, boolean isShortSrc, Element owner )
	{
		Element newGraph = createNode( idx, (Element) owner.slots[0] );
		newGraph.values[5] = screenCnt;

		newGraph.slots[2] = new Element[newGraph.values[5]];

		for ( int i = 0; i < screenCnt; i++ )
		{
			Element child = getOrCreateChild( graphParam[i], isShortSrc, owner );
			( (Element[]) newGraph.slots[2] )[ i ] = child;
		}

		return newGraph;
	}

	public static boolean trySetKind( byte key, Element props )
	{
		switch ( key )
		{
			case 3:
			case 4:
			case 5:
			case 7:
			case 8:
			{
				Element b = (Element) props.slots[14];

				// This leaves values[0] at -1 for key 7, 0 for key 3, 1 for key 4, 2 for key 5 and
				// 3 for key 8. Any other key changes nothing and returns false.
				b.values[0] = -2;
				b.values[0]++;

				if ( key != 7 )
				{
					b.values[0]++;
					if ( key != 3 )
					{
						b.values[0]++;
						if ( key != 4 )
						{
							b.values[0]++;
							if ( key != 5 )
								b.values[0]++;
						}
					}
				}

				props.shortData[7] = key;
				return true;
			}

			default:
				return false;
		}
	}

	public static boolean applyTwoFlags( boolean flag1, boolean flag2, Element element )
	{
		Element entry = getOrCreateChild( 0, true, (Element) element.slots[14] );
		boolean finished = hasFinished( entry );

		if ( finished )
		{
			Element link = (Element) takeObject( 0, entry );
			Element marker = (Element) takeObject( 1, entry );

			if ( flag1 )
			{
				// The link is re-pointed only when it does not already reference this element, so
				// the marker is updated only on a change.
				if ( (Element) link.slots[1] != element )
				{
					setNext( element, link );
					setVisible( flag2, marker );
				}
			}
			else
			{
				setNext( null, link );
				setVisible( false, marker );
			}
		}

		// Returns true only when flag1 is set and the entry has finished.
		return flag1 && finished;
	}

	public static final Element getSibling( int index, Element parent )
	{
		// Index 0 returns the first child, and each further step follows the next-sibling link.
		// The index must be below the number of siblings, or the walk reaches null.
		Element cur = (Element) parent.slots[3]; //first child of parent.

		for ( int n = 0; n < index; n++ )
			cur = (Element) cur.slots[0]; //next sibling of current.

		return cur;
	}

	public static final void reset2( Element element )
	{
		// The previous grid is released before a new one replaces it.
		if ( (Element) element.slots[1] != null )
		{
			J2MEApp.release( (Element) element.slots[1] );
			element.slots[1] = null;
		}

		element.mode2 = 1;
		element.level = 1;

		Element res = (Element) getCurrent().slots[15];
		( (boolean[]) res.slots[1] )[0] = false;
		( (boolean[]) res.slots[1] )[1] = false;

		Element timer = (Element) res.slots[4];
		int start = timer.values[0];
		timer.values[1] = start;

		Element location = (Element) element.slots[0];
		setLocation( (short) getPaletteEntry( element ), (short) 0, location );

		element.values[2] = 1023;
		element.values[3] = 0;
		element.height = 0;

		Element grid = createByType( element.values[4], element.values[5], (int[]) element.slots[2], (int[]) element.slots[3] );
		element.slots[1] = grid;
		element.values[0] = 0;
		element.values[6] = 0x80FF8080;
		recalculate( element );
	}

	public static final void setFields( short mX, short mY, short sW, short sH, Element owner )
	{
		// The region is invalidated with the old bounds and again with the new ones.
		markDirty( owner );
		owner.mode2 = mX;
		owner.bottom = mY;
		owner.height = sW;
		owner.level = sH;
		updateTag( owner );
		markDirty( owner );
	}

	public static void applyIndex( int level, Element owner )
	{
		if ( owner.kind != 29 )
		{
			switchFrame( level, owner );
			return;
		}

		// For type 29 only levels 0 to 5 switch the frame and show voiceCount[19]. Object 8 is
		// shown only at level 7.
		if ( level >= 0 && level < 6 )
		{
			switchFrame( level, owner );
			setVisible( true, (Element) owner.slots[19] );
		}
		else
			setVisible( false, (Element) owner.slots[19] );

		Element e = (Element) takeObject( 8, (Element) owner.slots[9] );
		setVisible( level == 7, e );
	}

	public static boolean isVisible( Element o )
	{
		// Hidden only when level is 0 and values[1] is non-zero.
		return !( ( o.level == 0 ) && ( o.values[1] != 0 ) );
	}

	public static final int getFirstShort( Element e )
	{
		return ( (short[]) ( (Element) e.slots[0] ).slots[1] )[0];
	}

	public static byte readByte( Element element )
	{
		switch ( element.kind )
		{
			default:
				// the current resource is used up, move on to the next one
				if ( element.values[2] >= element.values[4] )
				{
					closeStream( element );
					element.values[0]++;
					openResource( element.values[0], element );
				}

				byte[] buffer = (byte[]) element.slots[0];
				try
				{
					int read;
					do
					{
						read = ( (InputStream) element.slots[2] ).read( buffer, 0, 1 );
					}
					while ( read == 0 );

					if ( read < 0 )
						throw new IOException();
				}
				catch ( IOException e ) {}

				element.values[2]++;
				return buffer[0];

			case 113:
				return readByte( (Element) element.slots[1] );

			case 80:
				// Reads from the in-memory array at values[1] and advances that position. Reading
				// past the end throws ArrayIndexOutOfBoundsException.
				return ( (byte[]) element.slots[0] )[ element.values[1]++ ];
		}
	}

	public static final void sendEvent( int channel, int offset, Element owner )
	{
		// owner only gates the event. The event itself always goes to the current element's
		// voiceCount[4].
		if ( owner.shortData[5] != 0 )
		{
			Element timingElement = (Element) getCurrent().slots[4];
			J2MEApp.sendMessage( timingElement, channel, offset, timingElement );
		}
	}

	public static final boolean setFlags( short mask, Element owner )
	{
		// Bits 0 to 9 of mask are used, and a set bit hides the matching entry in all three
		// arrays.
		for ( int b = 0; b < 10; b++ )
		{
			boolean visible = true;
			if ( isBitSet( mask, b ) )
				visible = false;

			setVisible( visible, ( (Element[]) owner.slots[12] )[ b ] );
			setVisible( visible, ( (Element[]) owner.slots[11] )[ b ] );
			setVisible( visible, ( (Element[]) owner.slots[7] )[ b ] );
		}
		return true;
	}

	public static void layoutItem( Element item )
	{
		item.anchor = 0;

		setLocation( (short) getPaletteEntry( item ), getLength( item ), (Element) item.slots[0] );

		J2MEApp.applyStyle( getPaletteEntry( item ), getRowHeight( item ), readLevel( item ), fromByteScale( getActiveSize( item ) & 0xFF ),
				(Element) item.slots[0] );

		// values[0] of 5 marks an item already laid out. In that case event 26 is sent only when
		// height is non-zero, and event 12 is not sent again.
		if ( 5 == item.values[0] && 1 != resolveTarget( item ).values[3] )
		{
			if ( 5 == item.values[0] && item.height != 0 )
				sendEvent( 26, 0, getCurrent() );
			return;
		}

		item.values[0] = 5;
		sendEvent( 12, 0, getCurrent() );
	}

	private static void ensureCapacity( int size, Element owner )
	{
		if ( size + 1 > ( (byte[]) owner.slots[0] ).length )
		{
			byte[] src = (byte[]) owner.slots[0];
			// grow to the next multiple of 8
			owner.slots[0] = new byte[ ( ( size + 1 >> 3 ) + 1 ) << 3 ];
			byte[] dst = (byte[]) owner.slots[0];

			// copy up to and including the terminating zero
			for ( int i = 0; ; i++ )
			{
				byte b = src[i];
				dst[i] = b;
				if ( b == 0 )
					return;
			}
		}
	}

	public static final byte getCurrentByte( Element item )
	{
		// A non-zero status selects voices[1] instead of voices[0].
		if ( item.mode != 0 )
			return (byte) item.shortData[1];

		return (byte) item.shortData[0];
	}

	public static void move( short dx, short dy, Element element )
	{
		short type = element.kind;
		// Types 60 and 17 shift offsetX and offsetY without invalidating. All other types add dx
		// to offsetY and dy to originX, then invalidate.
		if ( type != 60 && type != 17 )
		{
			element.offsetY += dx;
			element.originX += dy;
			markDirty( element );
			return;
		}

		element.offsetX += dx;
		element.offsetY += dy;
	}

	public static void setActive3( boolean active, Element owner )
	{
		if ( active )
		{
			Element gameState = (Element) getCurrent().slots[10];

			if ( 10 != gameState.values[0] && 13 != gameState.values[0] )
			{
				while ( ( (Element) gameState.slots[0] ).level == 0 )
					flushOwner( gameState );
			}

			J2MEApp.runCommand( 9383, false, owner );

			if ( 13 == gameState.values[0] )
				dispatchAction( owner );

			updateNode( (Element) owner.slots[21] );
			return;
		}

		markDone( (Element) owner.slots[21] );
		createOverlay( owner );
		refreshNode( owner );
		resetPair( getNextTarget( owner ) );

		prepare( (Element) ( (Element) getCurrent().slots[8] ).slots[5] );
		stopPlayback();
	}

	public static int findIndex( short[] src, short numToFind, int floor, int shiftScale, Element elem )
	{
		if ( src[floor] == numToFind )
			return floor;

		int next;
		if ( src[floor] <= numToFind )
			next = floor + shiftScale;
		else
			next = floor - shiftScale;

		// The step halves on each call but never drops below 1, for example 8, 4, 2, 1, 1. The
		// search returns only once src holds numToFind at the probed index.
		int step = shiftScale / 2;
		if ( step == 0 )
			step++;

		return findIndex( src, numToFind, next, step, elem );
	}

	// draws the image tile by tile over the given area, clipped to the target's bounds
	public static void drawTiled( Element image, short tileWidth, short tileHeight, short marginX, short marginY, short srcX, short srcY,
			short maxWidth, short maxHeight, short startX, short startY, short areaWidth, short areaHeight, Element target )
	{
		short baseX = target.offsetX;
		short baseY = target.offsetY;
		short left = (short) ( startX + baseX );
		short top = (short) ( startY + baseY );
		int clipRight = target.bottom + target.anchor;
		int right = left + areaWidth;
		int clipBottom = target.height + target.mode2;
		int bottomEdge = top + areaHeight;

		if ( target.bottom > left )
			left = target.bottom;
		if ( target.height > top )
			top = target.height;
		if ( clipRight < right )
			right = clipRight;
		if ( clipBottom < bottomEdge )
			bottomEdge = clipBottom;

		short visibleWidth = (short) ( right - left );
		short visibleHeight = (short) ( bottomEdge - top );

		if ( visibleWidth > 0 )
		{
			if ( visibleHeight <= 0 )
				return;

			boolean fullHeight = startY + baseY == top && areaHeight == visibleHeight;

			int firstX = left - baseX;
			int lastX = (short) ( left + visibleWidth - 1 ) - baseX;
			int lastY = (short) ( top + visibleHeight - 1 ) - baseY;
			int drawnY = 0;
			int rowY = top - baseY;

			while ( rowY <= lastY )
			{
				int drawnX = 0;
				// Only the first row can start partway into a tile; every later row starts
				// tile-aligned. For example, with tileHeight 16, startY 0 and the clip starting at
				// row 5, the rows are 11, 16, 16 and so on, and the last row is cut to what
				// remains visible.
				int tileOffsetY = ( rowY - startY ) % tileHeight;
				short rowHeight = (short) ( tileHeight - tileOffsetY );
				short remainingY = (short) ( visibleHeight - drawnY );
				if ( rowHeight < remainingY )
					remainingY = rowHeight;
				rowHeight = remainingY;

				short drawHeight = (short) ( remainingY - marginY );
				if ( drawHeight >= maxHeight )
					drawHeight = maxHeight;

				int colX = firstX;
				while ( colX <= lastX )
				{
					// The same applies per column: with tileWidth 16 and a clip starting 5 columns
					// in, the first column is 11 wide and the rest are 16 until the right clip.
					int tileOffsetX = ( colX - startX ) % tileWidth;
					short colWidth = (short) ( tileWidth - tileOffsetX );
					short remainingX = (short) ( visibleWidth - drawnX );
					if ( colWidth < remainingX )
						remainingX = colWidth;
					colWidth = remainingX;

					short drawWidth = (short) ( remainingX - marginX );
					if ( drawWidth >= maxWidth )
						drawWidth = maxWidth;

					// The target's active field is set to 1 only while drawing a whole tile, and
					// only when no vertical clipping took place. It is reset to 0 after the loops
					// so later draws never inherit it.
					boolean wholeTile = fullHeight && colX >= firstX && colX + tileWidth < lastX && tileOffsetX == 0;
					target.active = (short) ( wholeTile ? 1 : 0 );

					drawClipped( image, (short) ( colX + marginX ), (short) ( rowY + marginY ), (short) ( srcX + tileOffsetX ),
							(short) ( srcY + tileOffsetY ), drawWidth, drawHeight, target );

					colX += colWidth;
					drawnX += colWidth;
				}

				rowY += rowHeight;
				drawnY += rowHeight;
			}

			target.active = 0;
		}
	}

	private static void releaseBuffersInternal( Element element )
	{
		Element owner = getCurrent();

		if ( ( (Element) owner.slots[13] ).active != 0 )
		{
			J2MEApp.release( (Element) owner.slots[13] );
			( (Element) owner.slots[13] ).active = 0;
		}

		if ( ( (Element) owner.slots[13] ).level != 0 )
			flushQueue( owner );
	}

	public static String getMimeType( Element a )
	{
		// Only type 102 reports "Undefined".
		if ( a.kind != 102 )
			return "audio/midi";

		return "Undefined";
	}

	public static final void releasePlayers( Element owner )
	{
		for ( int i = 0; i < 2; i++ )
		{
			if ( ( (Element[]) owner.slots[0] )[ i ] != null )
			{
				J2MEApp.release( ( (Element[]) owner.slots[0] )[ i ] );
				( (Element[]) owner.slots[0] )[ i ] = null;
			}
		}
	}

	public static final void loadData( Element source, byte[] resId, Element target )
	{
		loadImageData( (byte[]) source.slots[0], resId, target );
		target.slots[0] = null;
	}

	public static final void linkSlot( Element target, int slot, Element value )
	{
		linkRange( target, ( (Element[]) value.slots[16] )[ slot ] );
	}

	public static void prepare( Element element )
	{
		switch ( element.kind )
		{
			case 76:
				element.values[2] = 0;
				element.level = 1;
				break;

			case 66:
				releaseCurrent( -1, element );
				break;

			case 40:
				if ( (Element) element.slots[0] == null )
					break;

				// Every path out of this case releases the outer lock once. The nested acquire and
				// release only surround the read of mode2.
				lock();

				if ( !checkPending( element ) )
				{
					lock();
					short mode = element.mode2;
					unlock();

					if ( mode == 0 )
					{
						unlock();
						break;
					}
				}

				applyPending( element );
				unlock();
				break;

			default:
				// The linked element's target and index are cleared before it is prepared.
				Element e = (Element) element.slots[5];
				e.slots[2] = null;
				e.values[0] = -1;
				prepare( (Element) element.slots[5] );
		}
	}

	public static void configure( int a1, int a2, int a3, Element owner )
	{
		if ( owner.kind != 41 )
		{
			adjustOffsets( a1, a2, a3, owner );
			return;
		}

		adjustOffsets( a1, a2, a3, owner );

		// For type 41, values[9] is cleared after adjusting, but only when height is non-zero.
		if ( owner.height != 0 )
			owner.values[9] = 0;
	}

	public static final void buildTable( boolean isDX, Element owner )
	{
		Element dataElm = (Element) owner.slots[2];
		Element domainElm = (Element) owner.slots[3];

		// Nothing is built when domain or data is missing, or when soundO is set without
		// voiceCount[4].
		if ( ( domainElm == null ) || ( dataElm == null ) || ( ( owner.anchor != 0 ) && ( (short[]) owner.slots[4] == null ) ) )
			return;

		short[] t = new short[owner.originX];

		int offs = createTable( domainElm, 0, stringLength( (byte[]) domainElm.slots[0] ), isDX, dataElm );
		t[0] = (short) offs;

		owner.slots[5] = t;
	}

	public static short getLength( Element e )
	{
		if ( e.kind != 27 )
			return resolveTarget( e ).level;

		return ( e.height != 0 ) ? (short) e.values[2] : getLength( (Element) e.slots[1] );
	}

	public static Element createLabel( int channel, Element parent )
	{
		switch ( channel )
		{
			case -1: return fromString( " " );
			case 10: return fromString( "X" );
			case 11: return fromString( "/" );
			case 12: return new Element( (Element) takeObject( 21, (Element) parent.slots[9] ), 114 );
			default: return new Element( channel, 114 );
		}
	}

	private static void setShortAt( int layout, int delta, Element e )
	{
		e.values[1] = 0;
		( (short[]) e.slots[7] )[ layout ] = (short) delta;
	}

	private static void initialize( Element body )
	{
		clearAll( body );
		body.offsetX = -1;
		body.slots[7] = new short[28];
		body.shortData[3] = 0;
		body.shortData[2] = 0;
		body.values[1] = 0;
		body.shortData[0] = 1;
		body.shortData[1] = 0;

		Element state = new Element( 76 );
		body.slots[6] = state;
		current2.slots[0] = body;
		body.slots[4] = body;

		short[] bounds = (short[]) root.slots[6];
		setFields( bounds[0], bounds[1], bounds[2], bounds[3], body );

		setShortAt( 20, 5, body );
		setShortAt( 25, 5, body );
		setShortAt( 27, 6, body );
		setShortAt( 26, 6, body );
	}

	private static void initBuffers( int size, Element owner )
	{
		setupBase( size, owner );

		owner.slots[4] = new Element[3];
		owner.slots[3] = new Element[2];
		owner.slots[2] = new byte[6][];
	}

	public static final void resetHighlight( Element owner )
	{
		prepare( (Element) owner.slots[12] );
		setColor( -65536, (Element) owner.slots[12] );
		dispatchKey( (Element) owner.slots[12] );
		releaseCurrent( 0, (Element) owner.slots[11] );
	}

	public static void createOverlay( Element owner )
	{
		Element overlay = newOverlay( getCurrent() );
		owner.slots[19] = overlay;

		setNext( (Element) takeObject( 56, (Element) owner.slots[9] ), (Element) owner.slots[19] );
		applyFields( owner.shortData[3], owner.shortData[4], owner.shortData[5], owner.shortData[2], (Element) owner.slots[19] );
	}

	public static void releaseAll( Element input )
	{
		clearNode( (Element) input.slots[23] );
		clearNode( (Element) input.slots[24] );
		clearNode( (Element) input.slots[18] );
		resetLink( (Element) input.slots[26] );
		clearNode( (Element) input.slots[26] );

		if ( !isTypeSeven( (Element) ( (Element) getCurrent().slots[10] ).slots[1] ) )
			sendEvent( (byte) 16, (Element) input.slots[20] );
	}

	public static final void applyDefaults( Element region )
	{
		removeChild2( region, (Element) getCurrent().slots[6] );
	}

	public static void disposeState( Element state )
	{
		setNext( null, (Element) state.slots[6] );
		state.slots[6] = null;
		state.slots[5] = null;

		if ( ( (Element) state.slots[4] ).focused != 0 )
			( (Element) state.slots[4] ).focused = 0;

		setNext( null, (Element) state.slots[4] );
	}

	private static short getBottom( Element e )
	{
		// This is the last covered row, inclusive: mode2 10 with height 5 gives 14.
		return (short) ( e.mode2 + e.height - 1 );
	}

	public static final short[] getBounds( Element e )
	{
		return makeRect( e.mode2, e.bottom, e.height, e.level );
	}

	public static final void toggleBit( int index, Element owner )
	{
		Element target = resolveTarget( owner );
		short mask = target.mode2;

		int result;
		// Flips one bit of the resolved target's mode2. For example, 5 with index 1 becomes 7, and
		// 5 with index 0 becomes 4.
		if ( isBitSet( mask, index ) )
			result = mask & (short) ~( 1 << index );
		else
			result = mask | (short) ( 1 << index );

		target.mode2 = (short) result;
	}

    public static void updateState(Element current) {
        switch (current.kind) {
        case 39:
            setStyle((byte) 8, getSubNode((Element) getCurrent()));
            ((Element) current.slots[4]).focused = 0;
            setVisible(false, current);
            break;
        case 122:
            // Kind 122 does not clear focus on slot 4, unlike the other kinds.
            setVisible(false, current);
            current.values[0] = 1;
            break;
        default:
            ((Element) current.slots[4]).focused = 0;
            setVisible(false, current);
        }
    }

    public static final short[] buildBounds(Element current) {
        return makePair(totalWidth(current), computeAbsoluteX(current));
    }

    private static void initPosition(Element current) {
        current.bottom = 0;
        setCoordinates(0, 0, 0, current);
        current.values[2] = 1310720;
        current.values[3] = -6553600;
    }

    private static void attachChild(Element current) {
        Element parent = (Element) getCurrent().slots[14];
        Element child = getOrCreateChild(current.values[2], true, parent);
        current.slots[9] = child;
        parent.values[1] = current.values[2];
        applyDefaults(current, (Element) getCurrent());
    }

    public static void refreshNode(Element current) {
        switch (current.kind) {
        case 98:
            addToParent((Element) current.slots[5], (Element) getCurrent());
            J2MEApp.setEditableFlag(current);
            setAnchorY(current);
            break;
        case 31:
            addToParent((Element) current.slots[5], (Element) getCurrent());
            J2MEApp.setEditableFlag(current);
            J2MEApp.setAnchorX(current);
            break;
        case 14:
            if (current.mode != 0) {
                addToParent((Element) current.slots[5], (Element) getCurrent());
                J2MEApp.setEditableFlag(current);
            } else
                addToParent(current, (Element) getCurrent());
            break;
        case 119:
            addToParent((Element) current.slots[5], (Element) getCurrent());
            J2MEApp.setEditableFlag(current);
            J2MEApp.setAnchorX(current);
            break;
        case 67:
            boolean ok = false;
            if ((Element) current.slots[21] != null && ((Element) current.slots[21]).active != 0) {
                ok = true;
                addToParent((Element) current.slots[21], (Element) getCurrent());
            }
            if ((Element) current.slots[25] != null && ((Element) current.slots[25]).active != 0) {
                ok = true;
                addToParent((Element) current.slots[25], (Element) getCurrent());
            }
            if ((Element) current.slots[22] != null && ((Element) current.slots[22]).active != 0) {
                ok = true;
                addToParent((Element) current.slots[22], (Element) getCurrent());
            }
            // Slot 19 is added only when none of slots 21, 25 and 22 is present and active.
            if (!ok)
                addToParent((Element) current.slots[19], (Element) getCurrent());
            break;
        default:
            addToParent((Element) current.slots[5], (Element) getCurrent());
            J2MEApp.setEditableFlag(current);
        }
    }

    public static final void scrollIntoView(Element child, boolean last, Element current) {
        short[] offset = new short[2];
        computeOffset(offset, child, last, current);
        scrollBy(offset[0], offset[1], current);
    }

    public static void setVisible(boolean visible, Element current) {
        if (current.kind != 83) {
            // Setting the current value again does nothing and does not repaint.
            if (current.active != (visible ? 1 : 0)) {
                current.active = (short) (visible ? 1 : 0);
                // Kind 54 with a non-zero anchor is invalidated twice when it becomes visible.
                if (current.kind == 54 && current.active != 0 && current.anchor != 0) {
                    markDirty(current);
                }
                markDirty(current);
            }
            return;
        }
        // this kind forwards visibility to its wrapped element
        setVisible(visible, (Element) current.slots[2]);
    }

    public static final boolean textEquals(Element current, Element other) {
        int length = stringLength((byte[]) other.slots[0]);
        // Lengths are compared first, so the byte loop never reads past the shorter text.
        if (stringLength((byte[]) current.slots[0]) != length) {
            return false;
        }
        for (int index = 0; index < length; index++) {
            if (((byte[]) other.slots[0])[index] != ((byte[]) current.slots[0])[index]) {
                return false;
            }
        }
        return true;
    }

    public static final int getMiddleChannel(Element current) {
        // Takes bits 16 to 23; 0x00AB1234 passes 0xAB to convertChannel.
        return convertChannel((getActiveSize(current) & 0xff0000) >> 16);
    }

    public static void releaseSubviews(Element current) {
        current.slots[21] = null;
        current.slots[19] = null;
        // Only slot 20 is disposed. Slots 21 and 19 are only dropped.
        if ((Element) current.slots[20] != null) {
            dispose((Element) current.slots[20]);
            current.slots[20] = null;
        }
        releaseBase(current);
    }

    // Splits the text into lines that fit the width, breaking at spaces, line feeds or soft breaks.
    public static void wrapText(Element current) {
        short maxWidth = current.height;
        Element font = (Element) current.slots[2];
        if (maxWidth != 0 && font != null) {
            // With anchor 0 the text is left as a single line and no line tables are stored.
            if (current.anchor == 0) {
                current.originX = 1;
                return;
            }
            Element text = (Element) current.slots[3];
            short pos = 0;
            short breakPos = -1;
            int lineWidth = 0;
            int breakWidth = 0;
            // One line slot per byte plus one, as many lines as the text can need.
            int capacity = stringLength((byte[]) text.slots[0]) + 1;
            short[] lineStarts = new short[capacity];
            short[] lineWidths = new short[capacity];
            short softBreakPos = -1;
            int softBreakWidth = 0;
            short lineCount = 1;
            lineStarts[0] = 0;
            while (true) {
                // The text must end in a 0 byte; that terminator ends the scan.
                byte ch = ((byte[]) text.slots[0])[pos];
                if (ch == 0) {
                    break;
                }
                // Codes 13, 32 and 29 are hard break points, and 31 is a soft break used only when
                // no hard break exists on the line. Code 13 also always forces a new line.
                if (ch != 13 && ch != 32 && ch != 29) {
                    if (ch == 31) {
                        softBreakPos = pos;
                        softBreakWidth = lineWidth;
                    }
                } else {
                    breakPos = pos;
                    breakWidth = lineWidth;
                }
                fits: {
                    if (ch != 13) {
                        if (lineWidth == 0 || lineWidth + measureRun(ch, lineWidth == 0, true, font) <= maxWidth) {
                            lineWidth += measureRun(ch, lineWidth == 0, false, (Element) current.slots[2]);
                            break fits;
                        }
                    }
                    byte lastChar = 0;
                    if (breakPos == -1 && softBreakPos != -1) {
                        breakPos = softBreakPos;
                        breakWidth = softBreakWidth;
                    }
                    // With no break point on the line, the break falls just before the current
                    // character, so that character starts the next line.
                    if (breakPos == -1) {
                        breakPos = (short) (pos - 1);
                        breakWidth = lineWidth;
                        lastChar = ((byte[]) text.slots[0])[breakPos];
                    } else if (breakPos > 0) {
                        lastChar = ((byte[]) text.slots[0])[breakPos - 1];
                    }
                    softBreakPos = -1;
                    softBreakWidth = 0;
                    // Adds the difference between the two measures of the line's last character,
                    // so the stored width uses the measure with the flag set.
                    breakWidth += measureRun(lastChar, breakWidth == 0, true, font) - measureRun(lastChar, breakWidth == 0, false, font);
                    lineWidths[lineCount - 1] = (short) breakWidth;
                    lineStarts[lineCount++] = (short) (breakPos + 1);
                    // Rescanning resumes at the break position plus one (after pos++), so the
                    // break character is not carried into the next line.
                    pos = breakPos;
                    breakPos = -1;
                    lineWidth = 0;
                }
                pos++;
            }
            // Starts has one extra entry that holds the terminator's position, so each line ends
            // where the next begins.
            short[] starts = new short[lineCount + 1];
            short[] widths = new short[lineCount];
            for (int line = 0; line < lineCount; line++) {
                starts[line] = lineStarts[line];
                widths[line] = lineWidths[line];
            }
            if (pos > 0) {
                byte lastChar = ((byte[]) text.slots[0])[pos - 1];
                lineWidth += measureRun(lastChar, lineWidth == 0, true, font) - measureRun(lastChar, lineWidth == 0, false, font);
            }
            starts[lineCount] = pos;
            widths[lineCount - 1] = (short) lineWidth;
            current.slots[4] = starts;
            current.slots[5] = widths;
            current.originX = lineCount;
            current.focused = maxWidth;
            // The height is one line height per line plus the font's spacing between lines. For
            // example, 3 lines of height 10 with spacing 2 give 2 * 12 + 10 = 34.
            setLocation(maxWidth, (short) ((lineCount - 1) * (getLineHeight(font) + (byte) font.active) + getLineHeight(font)), current);
        }
    }

    public static int getTextWidth(Element current) {
        if (current.kind == 108)
            return current.values[4];
        return ((Element) current.slots[2]).height;
    }

    public static final void setBounds2(short i, short i_8_, short i_9_, short i_10_, Element current) {
        setBounds((short) (i + current.offsetX), (short) (i_8_ + current.offsetY), i_9_, i_10_, current);
    }

    public static final void clearMarks(Element current) {
        for (int i = 0; i < ((Vector) current.slots[0]).size(); i++) {
            Element element = (Element) ((Vector) current.slots[0]).elementAt(i);
            // The instanceof test also skips null entries left by removeChild2.
            if (element instanceof Element) {
                Element node = (Element) element;
                if (isAncestor(node.kind, (short) 26))
                    node.level = 0;
            }
        }
    }

    public static final Element getSubNode(Element current) {
        // Created on first use and reused after that.
        if (current.slots[11] == null) {
            Element node = new Element(12);
            current.slots[11] = node;
        }
        return (Element) current.slots[11];
    }

    public static void readFields(Element source, Element current) {
        current.mode2 = readShort2(source);
        current.bottom = readShort2(source);
        current.height = readShort2(source);
        current.level = readShort2(source);
        current.active = (short) ((getSourceType(source) & 0x1) != 0 ? 1 : 0);
    }

    public static void updateCommands(Element current) {
        Element parent = (Element) getCurrent().slots[10];
        Element action = (Element) parent.slots[1];
        if (parent.height != 0)
            applyByte((byte) 5, (Element) current.slots[20]);
        else {
            sendEvent((byte) 5, (Element) current.slots[20]);
            if (!isTypeSeven(action))
                sendEvent((byte) 6, (Element) current.slots[20]);
        }
    }

    private static void finishLayout2(Element current) {
        setSelectedIndex((Element) current.slots[5], current.values[2]);
        current.anchor = 3;
    }

    public static final boolean isActive3(Element current) {
        // Only values 1 to 4 count as active.
        if (current.values[0] < 1 || current.values[0] > 4)
            return false;
        return true;
    }

    private static void removeChild2(Element child, Element current) {
        int i = ((Vector) current.slots[0]).indexOf(child);
        if (i >= 0) {
            ((Vector) current.slots[0]).setElementAt(null, i);
            current.active = (short) 1;
        }
    }

    public static void selectItem(int index, Element current) {
        applyByte((byte) 0, (Element) current.slots[20]);
        applyByte((byte) 5, (Element) current.slots[20]);
        updateLayout(current);

        Element highlight = (Element) current.slots[23];
        // Shifting right by 24 sign-extends, so the mask is needed: 0xFF000000 gives -1 before
        // masking and 255 after.
        int color = (getActiveSize((Element) getCurrent().slots[10]) & 0xFF000000) >> 24;
        highlight.values[4] = color & 0xFF;

        Element frame = getNextTarget(current);
        setFrames(((Element) current.slots[23]).values[4], true, frame);

        Element focused = (Element) current.slots[22];
        focused.values[0] = index;
        setVisible(true, focused);
        addToParent(focused, (Element) getCurrent());
    }

    private static boolean canFocus(Element current) {
        Element active = resolveTarget(current);
        if (!isTypeSeven((Element) current.slots[1]))
            return active.active != 0;
        return false;
    }

    private static void flushEvents(Element release) {
        switch (release.kind) {
        case 67:
            boolean bool = ((byte) getCurrent().shortData[1] != 0);
            if (!bool)
                J2MEApp.runCommand(44, false, release);
            break;
        case 123:
            Element menu = (Element) release.slots[5];
            // Kind 123 repeats the flush on its slot 5 element when present.
            if (menu != null)
                flushEvents(menu);
            break;
        }
    }

    public static final void setHighlight(boolean wrap, Element current) {
        if (isChildActive())
            current.level = (short) (wrap ? 1 : 0);
    }

    public static void initChildren2(Element current) {
        Element parent = (Element) getCurrent().slots[14];
        Element child = getOrCreateChild(42, true, parent);

        Element part = (Element) takeObject(99, child);
        current.slots[3] = part;
        part = (Element) takeObject(41, child);
        current.slots[7] = part;
    }

    public static void setupDefaults(Element current) {
        current.values[5] = 128;
        current.values[4] = 0;

        Element frame = getNextTarget(current);
        setFrames(current.values[5], true, frame);

        Element parent = (Element) current.slots[23];
        setVisible(true, (Element) parent.slots[7]);
        setSelectedIndex((Element) parent.slots[3], 0);

        sendEvent((byte) 15, (Element) current.slots[20]);
        sendEvent((byte) 13, (Element) current.slots[20]);
        sendEvent((byte) 7, (Element) current.slots[20]);
    }

    private static boolean checkPending(Element current) {
        // The slot and player state are read under the lock. Pending means the state equals 400.
        lock();
        boolean pending;
        pending = ((Element) current.slots[0] != null && getPlayerState((Element) current.slots[0]) == 400);
        unlock();
        return pending;
    }

    public static final void setClipRect(short left, short top, short right, short bottom, Element current) {
        int[] clipRect = (int[]) current.slots[1];
        // Each edge is stored shifted left 16 bits, so 10 becomes 655360.
        clipRect[4] = left << 16;
        clipRect[5] = top << 16;
        clipRect[6] = right << 16;
        clipRect[7] = bottom << 16;
    }

    public static void readIntArray(Element current) {
        Element source = new Element(113);
        source.slots[1] = (Element) current.slots[0];
        getChildCount(source);
        getChildCount(source);

        short size = readShort2(source);
        // The array is one entry longer than the count, and the last entry stays 0. The two reads
        // before the count are skipped values.
        current.slots[2] = new int[size + 1];

        for (int k = 0; k < size; k++) {
            int val = getChildCount(source);
            ((int[]) current.slots[2])[k] = val;
        }
    }

    public static final void setPosition(short left, short top, Element current) {
        // Invalidating both before and after the move repaints the old area and the new one.
        markDirty(current);
        current.mode2 = left;
        current.bottom = top;
        updateTag(current);
        markDirty(current);
    }

    public static final void setParent(Element parent, Element current) {
        current.slots[2] = parent;

        // The location is copied from the parent only when anchor and offsetX are both 0. A null
        // parent leaves the location unchanged.
        if ((Element) current.slots[2] == null || (current.anchor != 0 || current.offsetX != 0)) ;
        else
            setLocation(((Element) current.slots[2]).level, ((Element) current.slots[2]).active, current);
    }

    public static final void updateVisibility(Element current) {
        if ((Element) current.slots[5] != null) {
            boolean v = false;
            if (current.values[1] > 0) {
                short[] offset = new short[2];
                Element firstChild = findActiveChild(current);
                computeOffset(offset, firstChild, false, (Element) current.slots[7]);
                boolean firstAtLeft = offset[0] == 0;
                boolean firstAtTop = offset[1] == 0;

                Element lastChild = findLastActiveChild(current);
                computeOffset(offset, lastChild, true, (Element) current.slots[7]);
                boolean lastAtRight = offset[0] == 0;
                boolean lastAtBottom = offset[1] == 0;

                // Indicators are shown only when there are children and the first or last active
                // child is not already at its edge (non-zero offset).
                v = !(firstAtLeft && firstAtTop && lastAtRight && lastAtBottom);
            }
            setVisible(v, (Element) current.slots[5]);
            setVisible(v, (Element) current.slots[6]);
        }
    }

    public static final void scroll(int steps, Element screen) {
        // The net effect adds steps to values[1], with no clamping or wrapping.
        screen.values[1] = 4 + (screen.values[1] - 4 + steps);
    }

    public static Element getChild(int index, Element target) {
        // Kind 27 forwards lookups to the element in slot 1, possibly through several levels.
        boolean proxy = (target.kind == 27);
        if (!proxy)
            return ((Element[]) target.slots[0])[index];
        else
            return getChild(index, (Element) target.slots[1]);
    }

    private static void resetAll(Element target) {
        switch (target.kind) {
        case 40:
            prepareMedia(target);
            break;
        case 138:
            target.values[4] = 0;
            target.values[9] = target.values[14];
            target.values[7] = 0x7A120;
            target.values[6] = 0x7A120;
            target.values[5] = 0x7A120;
            target.values[8] = -1;
            target.values[15] = -1;
            target.values[12] = 0;
            target.values[3] = 0;
            J2MEApp.reinitialize(target);
            break;
        case 34:
            target.bottom = 191;
            target.active = (short) (800 - 799);

            target.level = 1;
            target.values[3] = 6;

            clearBuffer((Element) target.slots[1]);
            target.mode2 = 0;
            target.values[0] = 0;
            target.slots[0] = null;
            target.slots[0] = fromString("");
            break;
        case 41:
            restoreState(target);

            target.values[21] = 1;
            target.offsetX = 0;
            target.originX = 0;

            target.values[12] = 0;
            target.values[14] = 0;
            target.values[13] = 0;
            target.values[15] = 0;
            target.values[16] = 4227;
            target.values[22] = 0;
            target.anchor = 0;
            target.height = 0;
            target.values[18] = target.values[1];
            target.values[19] = target.values[3];
            target.values[10] = target.values[1];
            target.values[11] = target.values[3];
            break;
        default:
            restoreState(target);
        }
    }

    // Sets the flag of the highest of three thresholds that the value reaches, three flags per row.
    public static void markLevel(int row, int value, int low, int mid, int high, Element current) {
        int base = row * 3;
        if (value >= low) {
            if (value >= mid) {
                // Only the highest reached threshold's flag is set, and a value below low sets
                // none. Row 2 uses indices 6 to 8, and the thresholds must be ascending.
                if (value >= high) {
                    ((boolean[]) current.slots[2])[base + 2] = true;
                    return;
                }
                ((boolean[]) current.slots[2])[base + 1] = true;
                return;
            }
            ((boolean[]) current.slots[2])[base + 0] = true;
        }
    }

    public static final void refreshItem(byte i, Element current) {
        setLink(current, i, ((Element[]) current.slots[8])[i]);

        if (((Element[]) current.slots[8])[i].kind != 76)
            visitLeaves(((Element[]) current.slots[8])[i]);
        else
            clearMarks(((Element[]) current.slots[8])[i]);

        dispatchKey(((Element[]) current.slots[8])[i]);
    }

    public static final void updateClock(long l, FrameTable buttons) {
        Element screen = getCurrent();
        int currentTime = (int) l;
        // Must be computed before lastTime is overwritten at the end of the method.
        int dt = (int) (l - buttons.lastTime);
        int state = screen.values[1];
        int interval = screen.values[0];

        if (state != 0) {
            // The marker value means no interval has been counted yet. Starting at -350 means the
            // first frame change needs over 500 ms, and later ones need over 150 ms.
            if (interval == 2147483647)
                interval = 0 - 350;
            else {
                interval += dt;
                if (interval > 100 + 50) {
                    // A zero entry in the table means the state number itself is used as the frame
                    // index.
                    int index = ((short[]) screen.slots[7])[state] != 0 ? ((short[]) screen.slots[7])[state] : state;
                    J2MEApp.sendMessage((Element) screen.slots[4], 0 - 120, index, (Element) screen.slots[4]);
                    interval = 0;
                }
            }
        }

        screen.values[0] = interval;
        J2MEApp.advance(currentTime, dt, (Element) screen.slots[6]);
        buttons.lastTime = l;
        dirty = true;
    }

    public static final void postEvent(int linkNum, int eventType, J2MEApp app) {
        // Once closing, only type 4 still gets through, and nothing does after type 4 has set
        // terminated.
        if (app.closing && eventType != 4)
            return;
        if (app.terminated)
            return;
        if (eventType == 2) {
            app.closing = true;
            app.wasActive = (getDefault().active != 0);
            Element defaultNode = getDefault();
            defaultNode.active = 1;
            renderAll(defaultNode);
            lock();
            app.eventCount = 0;
            unlock();
        }
        if (eventType == 4)
            app.terminated = true;
        if (eventType == 0 || eventType == 1) {
            // Input events stop early so they never fill the queue: type 0 is dropped once 5 are
            // queued, type 1 once 6 are queued, and both are dropped while input is locked.
            if (app.inputLocked || eventType == 0 && app.eventCount >= 5 || (app.eventCount == 6))
                return;
            // When merging is armed, a type 1 that follows a non-zero type is only recorded as the
            // last type and is not queued; the flag is cleared either way.
            if (app.mergeNext) {
                app.mergeNext = false;
                if (eventType == 1 && app.lastEventType != 0) {
                    app.lastEventType = eventType;
                    return;
                }
            }
        }
        lock();
        // event type in the high word, link number in the low word
        app.eventQueue[app.eventCount++] = (((long) eventType) << 32) | (0xFFFFFFFFL & (long) linkNum);
        unlock();
        app.lastEventType = eventType;
    }

    public static final int getMoreGamesMode(J2MEApp app) {
        String implMode = ((MIDlet) app).getAppProperty("MoreGames_Impl");
        if (implMode == null)
            return 0;
        implMode = implMode.toLowerCase();
        if (!implMode.equals("static") && !implMode.equals("wap") && !implMode.equals("wapstatic"))
            return 0;
        if (implMode.equals("static"))
            return 1;
        String url = ((MIDlet) app).getAppProperty("MoreGames_WAP_URI");
        // "wap" needs a non-blank URL, or the result is 0. "wapstatic" falls back to 1 without one
        // and gives 3 with one. Any other value gives 0, and the check ignores case.
        if (implMode.equals("wap") && (url == null || url.trim().equals("")))
            return 0;
        if (implMode.equals("wapstatic")) {
            if (url == null || url.trim().equals(""))
                return 1;
            return 3;
        }
        return 2;
    }

    // Maps a device key code to the game's key index; 0 means unmapped.
    private static int mapKeyCode(int keyCode) {
        switch (keyCode) {
        case -9997:
            return 26;
        case -9996:
            return 25;
        case 1:
            return 1;
        case 2:
            return 3;
        case 5:
            return 4;
        case 6:
            return 2;
        case 8:
            return 20;
        }
        if (keyCode == 42)
            return 17;
        if (keyCode == 35)
            return 18;
        // Digit codes 48 to 57 map to 7 to 16.
        if (keyCode >= 48 && keyCode <= 57)
            return 7 + (keyCode - 48);
        if (keyCode == 99999)
            return 21;
        return 0;
    }

    public static final void onKeyPressed(int keyCode, FrameTable buttons) {
        int key = mapKeyCode(keyCode);
        // A press is ignored while its key is already held (values[1]).
        if (key != 0 && current.values[1] != key)
            switchTrack(key, false, current);
    }

    public static final void quitApp(J2MEApp app) {
        app.exiting = true;
        flushQueue(current);
        System.gc();
        renderAll(getDefault());
        if (app.openUrlOnExit) {
            try {
                ((MIDlet) app).platformRequest(app.exitUrl);
            } catch (Exception e) {
            }
        }
        ((MIDlet) app).notifyDestroyed();
    }

    public static final void onKeyReleased(int keyCode, FrameTable buttons) {
        int key = mapKeyCode(keyCode);
        if (key != 0)
            switchTrack(key, true, current);
    }

    // ---- Members the pieces call but none of them held, written from their callers ----

    // The kind-57 rack (kind 12 builds on it): two state shorts and ten pin slots in slots[7].
    private static void initRack(Element rack) {
        rack.shortData[0] = 0;
        rack.shortData[1] = 0;
        rack.slots[7] = new Element[10];
    }

    // Clears the registers and counters a node starts from.
    private static void resetNode(Element node) {
        for (int i = 0; node.values != null && i < node.values.length; i++)
            node.values[i] = 0;
        for (int i = 0; node.shortData != null && i < node.shortData.length; i++)
            node.shortData[i] = 0;
        node.focused = 0;
        node.active = 1;
    }

    // Registered nodes are advanced every frame through the current root's timeline (slots[6]).
    private static void registerNode(Element node) {
        Vector timeline = (Vector) ((Element) getCurrent().slots[6]).slots[0];
        if (!timeline.contains(node))
            timeline.addElement(node);
    }

    private static void initFields(int count, int selected, Object first, Object second, Object third, Element node) {
        node.values[0] = selected;
        node.values[1] = count;
        node.values[2] = 0;
        node.slots[0] = first != null ? first : second != null ? second : third;
    }

    private static void clearRef(Element node) {
        node.slots[0] = null;
        node.slots[1] = null;
    }

    private static void applyFlag(boolean flag, Element node) {
        node.mode = (short) (flag ? 1 : 0);
        markDirty(node);
    }

    // Kind 91 (package): opens the package file and reads its entry offsets into slots[2].
    private static void ensureChild(Element pack) {
        if (pack.slots[0] == null)
            pack.slots[0] = new Element((Element) pack.slots[1], 92);
        Element stream = (Element) pack.slots[0];
        if (pack.slots[2] == null && stream.slots[2] != null) {
            // The table follows the two header ints.
            seekStream(8, stream);
            int count = readInt(stream);
            int[] offsets = new int[count];
            for (int i = 0; i < count; i++)
                offsets[i] = readInt(stream);
            pack.slots[2] = offsets;
        }
    }

    private static void readFully(byte[] buffer, int offset, int length, Element stream) {
        // A stream's readByte reads through its own one-byte buffer (slots[0]), which may be the
        // target: the bytes are collected first.
        byte[] read = new byte[length];
        for (int i = 0; i < length; i++)
            read[i] = readByte(stream);
        System.arraycopy(read, 0, buffer, offset, length);
    }

    // One unsigned byte of the stream.
    private static short getSourceType(Element stream) {
        return (short) (readByte(stream) & 0xFF);
    }

    // Writes into a kind-80 buffer at its cursor values[1].
    private static void writeBytes(byte[] data, int length, Element buffer) {
        System.arraycopy(data, 0, (byte[]) buffer.slots[0], buffer.values[1], length);
        buffer.values[1] += length;
        if (buffer.values[2] < buffer.values[1])
            buffer.values[2] = buffer.values[1];
    }

    // A package entry is loaded once its loader reaches state 6 (loadWidget).
    public static boolean hasFinished(Element node) {
        return (byte) node.active == 6;
    }

    // The game state's last stage is 13.
    private static boolean isFinished(Element state) {
        return state.values[0] >= 13;
    }

    private static void readTail(Element stream) {
        short count = readShort2(stream);
        for (int i = 0; i < count; i++)
            readShort2(stream);
    }

    // Registers a node with a timeline (kind 76: its nodes in a Vector in slots[0]) once.
    private static void addIfAbsent(Element node, Element timeline) {
        Vector nodes = (Vector) timeline.slots[0];
        if (!nodes.contains(node))
            nodes.addElement(node);
    }

    // Containers chain their children from slots[3] (first) through each child's slots[0], keep
    // the last child in slots[2]; a child's parent is its slots[1].
    private static void addToParent(Element node, Element parent) {
        if (node == null || node.slots[1] == parent)
            return;
        setNext(parent, node);
    }

    private static void appendChild(Element child, Element parent) {
        child.slots[0] = null;
        Element last = (Element) parent.slots[2];
        if (last == null)
            parent.slots[3] = child;
        else
            last.slots[0] = child;
        parent.slots[2] = child;
        child.slots[1] = parent;
        markDirty(child);
    }

    private static void removeChild(Element child, Element parent) {
        Element prev = null;
        for (Element walk = (Element) parent.slots[3]; walk != null; walk = (Element) walk.slots[0]) {
            if (walk == child) {
                markDirty(child);
                if (prev == null)
                    parent.slots[3] = child.slots[0];
                else
                    prev.slots[0] = child.slots[0];
                if (parent.slots[2] == child)
                    parent.slots[2] = prev;
                child.slots[0] = null;
                child.slots[1] = null;
                return;
            }
            prev = walk;
        }
    }

    private static void attachParent(Element node, Element parent) {
        appendChild(node, parent);
    }

    private static void releaseNode(Element node) {
        node.active = 0;
        node.slots[1] = null;
    }

    private static void detach(Element node) {
        Element parent = (Element) node.slots[1];
        if (parent != null)
            removeChild(node, parent);
    }

    private static Element childAt(int index, Element parent) {
        Element child = (Element) parent.slots[3];
        for (int i = 0; i < index && child != null; i++)
            child = (Element) child.slots[0];
        return child;
    }

    private static Element findChild(int index, Element parent) {
        return childAt(index, parent);
    }

    private static Element selectSubNode(int index, Element parent) {
        Element child = childAt(index, parent);
        return child != null ? child : parent;
    }

    // The node that takes the focus: a root's top popup (slots[5]) when one is open.
    private static Element resolveTarget2(Element node) {
        if (node.kind == 123 && node.slots[5] != null)
            return (Element) node.slots[5];
        return node;
    }

    private static Element resolveFocus(Element list) {
        for (Element child = (Element) list.slots[3]; child != null; child = (Element) child.slots[0])
            if (child.focused != 0)
                return child;
        return list;
    }

    private static Element currentItem(Element list) {
        return ((Element[]) list.slots[0])[list.values[0]];
    }

    private static boolean hasItems(Element list) {
        return list.values[1] > 0;
    }

    private static boolean isFrozen(Element list) {
        return list.mode != 0;
    }

    private static void setActive2(boolean active, Element item) {
        item.focused = (short) (active ? 1 : 0);
        markDirty(item);
    }

    private static void layoutNode(Element item, boolean resize, Element view) {
        if (resize)
            setLocation(view.height, item.level, item);
        item.mode2 = (short) 0;
        markDirty(item);
    }

    private static void selectMode(int mode, boolean refresh, Element node) {
        node.values[0] = mode;
        if (refresh)
            markDirty(node);
    }

    private static void onFocused(Element node) {
        node.focused = 1;
        markDirty(node);
    }

    private static void commitSelection(Element list) {
        list.values[2] = list.values[0];
        markDirty(list);
    }

    private static void cancelSelection(Element list) {
        list.values[0] = list.values[2] < 0 ? 0 : list.values[2];
        markDirty(list);
    }

    private static void syncSelection(Element node) {
        node.focused = node.height;
        markDirty(node);
    }

    private static void setSelectedIndex(Element list, int index) {
        list.values[2] = index;
        markDirty(list);
    }

    private static void seekTo(int index, Element page) {
        Element child = childAt(index, page);
        if (child != null)
            page.offsetY = child.mode2;
        markDirty(page);
    }

    private static void scrollBy(short dx, short dy, Element node) {
        node.offsetY += dx;
        node.originX += dy;
        markDirty(node);
    }

    private static void resetOffset(Element node) {
        node.offsetY = 0;
        node.originX = 0;
        markDirty(node);
    }

    private static short computeAbsoluteX(Element node) {
        short y = node.bottom;
        for (Element parent = (Element) node.slots[1]; parent != null; parent = (Element) parent.slots[1])
            y += parent.bottom - parent.originX;
        return y;
    }

    private static void setCoordinates(int x, int y, int z, Element node) {
        node.mode2 = (short) x;
        node.bottom = (short) y;
        node.offsetX = (short) z;
        markDirty(node);
    }

    private static void setRectangle(short x, short y, short width, short height, Element node) {
        setFields(x, y, width, height, node);
    }

    // Centres a node vertically in its parent.
    private static void setAnchorY(Element node) {
        Element parent = (Element) node.slots[1];
        if (parent != null)
            setPosition(node.mode2, (short) ((parent.level - node.level) / 2), node);
    }

    private static int columnOffset(int column, Element node) {
        return column * node.height;
    }

    // A font's line height: the height of glyph 0's frame (8 metrics per glyph: x, y, w, h, ...).
    private static int getLineHeight(Element font) {
        return ((short[]) ((Element) font.slots[1]).slots[1])[3];
    }

    private static int getRowHeight(Element node) {
        return node.level;
    }

    // The packed style of a node (4 bytes; colour high, size low).
    private static int getActiveSize(Element node) {
        return node.values[6];
    }

    // A byte 0..255 as a 16.16 fraction 0..1.
    private static int fromByteScale(int value) {
        return (int) (((long) value << 16) / 255);
    }

    private static int normalizeByte(int value) {
        return value < 0 ? 0 : value > 255 ? 255 : value;
    }

    private static int convertChannel(int value) {
        return value & 0xFF;
    }

    // Score sheet (initTable: 13 frames of 3 cells, -1 = empty; setSlotValue writes frame * 3 +
    // cell): cells 0 and 1 are the balls, cell 2 the frame's total.
    private static int getCell(int frame, int ball, Element sheet) {
        return ((int[]) sheet.slots[0])[frame * 3 + ball];
    }

    private static int computeOffset2(int frame, Element sheet) {
        return frame * 3 + 2;
    }

    // Width of one glyph: the font holds the glyph lookup (slots[0]) and the metrics (slots[1]).
    private static int resolveIndex(byte value, boolean first, boolean last, boolean flag, Element font) {
        return computeSpan((Element) font.slots[1], value, first, last, flag, (Element) font.slots[0]);
    }

    private static Element newOverlay(Element root) {
        Element overlay = new Element(16);
        root.slots[5] = overlay;
        return overlay;
    }

    private static void clearAll(Element node) {
        for (int i = 0; i < node.slots.length; i++)
            node.slots[i] = null;
    }

    private static void clearNode(Element node) {
        if (node == null)
            return;
        detach(node);
        node.active = 0;
    }

    private static void clearSurface(Element surface) {
        surface.slots[0] = null;
        surface.values[0] = -1;
    }

    private static void clearView(Element view) {
        view.slots[20] = null;
        view.values[5] = 0;
    }

    private static void dispose(Element node) {
        releaseNode(node);
        clearNode(node);
    }

    private static void disposeNode(Element node) {
        if (node == null)
            return;
        detach(node);
        releaseNode(node);
    }

    private static void releaseBase(Element node) {
        node.slots[1] = null;
        node.active = 0;
    }

    // Stops a player's timeline (prepare), or all of them for -1.
    private static void releaseCurrent(int index, Element player) {
        for (int i = 0; i < player.values[2]; i++)
            if (index == -1 || index == i)
                prepare(((Element[]) player.slots[3])[i]);
    }

    private static void resetBase(Element node) {
        node.values[0] = 0;
        node.values[1] = 0;
        node.active = 1;
    }

    private static void setupBase(int size, Element node) {
        node.values[0] = size;
        node.slots[0] = new byte[size];
    }

    private static void resetSlots(Element node) {
        for (int i = 0; i < node.slots.length; i++)
            node.slots[i] = null;
    }

    private static void resetDefaults(Element node) {
        node.shortData[2] = 0;
        node.values[0] = 0;
    }

    private static void initDefaults(Element node) {
        node.values[0] = 0;
        node.values[1] = -1;
        node.active = 1;
    }

    private static void resetChildren(Element node) {
        for (Element child = (Element) node.slots[3]; child != null; child = (Element) child.slots[0])
            resetOffset(child);
    }

    private static void resetView(Element view) {
        resetOffset(view);
        view.values[0] = 0;
    }

    private static void resetLayout(Element node) {
        node.values[4] = 0;
        markDirty(node);
    }

    private static void reset(Element node) {
        resetBase(node);
        markDirty(node);
    }

    // Kinds 41/63: a keyframe run of (from, to) over duration, in 16.16 values.
    private static void reset(int from, int to, int duration, int delay, Element node) {
        node.values[0] = from;
        node.values[1] = to;
        node.values[2] = duration;
        node.values[3] = delay;
        node.values[4] = 0;
    }

    private static void initChildren(int kind, Element owner) {
        owner.slots[3] = null;
        owner.values[0] = kind;
    }

    // The holder's first side is up (values[0], as resolveTarget and advanceCursor read it).
    private static void initBounds(Element node) {
        node.values[0] = 0;
    }

    private static void initScreen(Element screen) {
        screen.values[0] = 0;
        markDirty(screen);
    }

    private static void drawIcons(Element screen) {
        for (Element child = (Element) screen.slots[3]; child != null; child = (Element) child.slots[0])
            markDirty(child);
    }

    private static void buildLayout(Element owner) {
        updateLayout(owner);
    }

    private static void updateLayout(Element node, Element source) {
        setFields(source.mode2, source.bottom, source.height, source.level, node);
    }

    private static void applyLayout(Element node, Element owner) {
        updateLayout(node, owner);
    }

    private static void adjustLayout(int offset, boolean vertical, Element node) {
        if (vertical)
            node.bottom = (short) offset;
        else
            node.mode2 = (short) offset;
        markDirty(node);
    }

    private static void finishLayoutSlot(Element node) {
        node.level = 1;
        markDirty(node);
    }

    private static void updateNode(Element node) {
        markDirty(node);
    }

    private static void markDone(Element node) {
        node.level = 1;
    }

    private static void updateEntry(Element context) {
        int i = ((byte[]) context.slots[1])[0];
        ((boolean[][]) context.slots[0])[i][0] = false;
    }

    private static void updateFlag(Element node) {
        node.values[4] = node.values[4] == 0 ? 1 : 0;
        markDirty(node);
    }

    private static void updateAll(short mask, Element node) {
        node.mode2 = mask;
        markDirty(node);
    }

    private static void updateState(boolean smooth, Element node) {
        node.mode = (short) (smooth ? 1 : 0);
        markDirty(node);
    }

    private static void updateAnimation(Element node) {
        node.values[0] += node.values[1];
    }

    private static boolean setFrameType(boolean highlight, boolean pressed, Element frame) {
        frame.values[3] = highlight ? pressed ? 9 : 6 : 5;
        return highlight;
    }

    private static void setFrames(int frame, boolean show, Element target) {
        setFrameIndex(frame, target);
        target.active = (short) (show ? 1 : 0);
    }

    private static void startFrames(int count, Element node) {
        node.values[1] = count;
        node.values[0] = 0;
    }

    private static void startAnimation(Element node) {
        node.values[3] = 0;
    }

    private static void startTransition(Element node) {
        node.values[0] = 0;
        node.mode = 1;
    }

    private static void refreshLink(Element node) {
        node.values[0] = 0;
    }

    private static void attachToRoot(Element node) {
        appendChild(node, getCurrent());
    }

    private static void bindIndex(Element owner, int index, Element holder) {
        holder.slots[0] = owner;
        holder.values[0] = index;
    }

    private static void bindTrack(Element node, int start, Element track) {
        track.values[0] = start;
        track.slots[0] = node.slots[7];
    }

    // A player (kind 66) sends command 14 with the code to the node at its end (flush).
    private static void setLink(Element node, int code, Element player) {
        setTarget(node, code, player);
    }

    private static void setLink(Element node, byte index, Element target) {
        setLink(node, (int) index, target);
    }

    private static void setPosition(Element node, int position) {
        setPosition((short) position, node.bottom, node);
    }

    private static void setReady(boolean ready, Element node) {
        node.level = (short) (ready ? 1 : 0);
    }

    private static void setLayer(byte layer, Element node) {
        node.offsetX = layer;
        markDirty(node);
    }

    private static void setColor(int color, Element node) {
        node.values[0] = color;
        markDirty(node);
    }

    private static void setLength(int length, Element text) {
        byte[] old = (byte[]) text.slots[0];
        byte[] bytes = new byte[length + 1];
        System.arraycopy(old, 0, bytes, 0, Math.min(old.length, length));
        text.slots[0] = bytes;
    }

    private static void applyChannel(int channel, Element node) {
        node.values[0] = channel;
    }

    private static void applyState(Element node) {
        node.active = 1;
        markDirty(node);
    }

    private static void relinkItem(int item, Element panel) {
        panel.values[0] = item;
        markDirty(panel);
    }

    private static void highlight(Element group) {
        group.focused = 1;
        markDirty(group);
    }

    private static void refreshCaches(Element node) {
        markDirty(node);
    }

    private static void refreshEntries(Element node) {
        for (int i = 0; i < ((Vector) node.slots[0]).size(); i++)
            markDirty((Element) ((Vector) node.slots[0]).elementAt(i));
    }

    private static void refreshNode(Element source, Element item) {
        item.slots[0] = source;
        markDirty(item);
    }

    // Kind 99: a player whose values[4] = 2 realizes at once.
    public static void refresh(Element node) {
        if (node.kind == 99 || node.kind == 129)
            realizePlayer(node);
        else
            markDirty(node);
    }

    private static void parseEntries(Element node) {
        node.values[3] = node.values[5];
    }

    private static void fillStatsRowHelper(Element element, int row, Element root) {
        element.values[0] = row;
        element.slots[0] = root;
    }

    private static void dispatchAction(int code, Element node) {
        J2MEApp.runCommand(code, false, node);
    }

    private static void dispatchAction(Element node) {
        J2MEApp.runCommand(node.values[0], true, node);
    }

    // A screen's button bar (slots[20]) shows the buttons of a state: the showing half of
    // applyByte.
    private static void sendEvent(byte state, Element bar) {
        if (bar.anchor == 0)
            setStateFlags(state, true, bar);
    }

    private static void postEvent(int code, Element node) {
        J2MEApp.runCommand(code, false, node);
    }

    private static void flushQueue(Element node) {
        if (app != null)
            app.eventCount = 0;
        node.values[1] = 0;
    }

    // The sound manager (kind 55) stops its channels' players (pause, mute, exit); any other
    // node is repainted with its subtree on the next frame.
    public static void renderAll(Element node) {
        if (node.kind == 55) {
            stopPlayback();
            return;
        }
        dirty = true;
        markDirty(getCurrent());
    }

    // The pause half is suspend(); resume clears the suspended flag and repaints.
    public static void setPaused(boolean paused, Element game) {
        if (paused) {
            suspend();
        } else {
            game.mode = 0;
            renderAll(game);
        }
    }

    // Quits the game root's work when the MIDlet is destroyed (quitApp without notifyDestroyed).
    public static void shutdown(Element game) {
        flushQueue(game);
        renderAll(getDefault());
    }

    private static short toggleBit(short bits, short bit) {
        return (short) (bits ^ 1 << bit);
    }

    // A player (kind 66) holds values[2] timelines in slots[3]; the mask starts those whose bit
    // is set (dispatchKey), -1 starting all.
    private static void applyAll(int mask, Element player) {
        for (int i = 0; i < player.values[2]; i++)
            if ((mask & 1 << i) != 0)
                dispatchKey(((Element[]) player.slots[3])[i]);
    }

    // Puts a node on one of the game root's timelines (linkSlot: root.slots[16][slot]).
    private static void linkRange(Element node, Element timeline) {
        addIfAbsent(node, timeline);
    }

    // Players (kinds 99, 129): slots[0] clip, slots[1] Player.
    private static void createPlayer(Element clip) {
        realizePlayer(clip);
    }

    private static void configurePlayer(int setting, Element player) {
        player.values[1] = setting;
    }

    private static void disposePlayer(Element node) {
        // A kind-80 save buffer is committed: CRC-32 of bytes 4.. into bytes 0..3, then one record.
        if (node.kind == 80) {
            byte[] data = (byte[]) node.slots[0];
            int crc = (int) crc32(data, 4, node.values[2] - 4);
            node.values[1] = 0;
            writeInt(crc, node);
            accessRecordStore((Element) node.slots[2], data, node.values[2], true);
            return;
        }
        if (node.slots[1] instanceof Player) {
            ((Player) node.slots[1]).close();
            node.slots[1] = null;
        }
    }

    private static void stopPlayback() {
        Element manager = getDefault();
        Element[] channels = (Element[]) manager.slots[0];
        for (int i = 0; i < channels.length; i++)
            if (channels[i].slots != null && channels[i].slots[0] instanceof Element)
                disposePlayer((Element) channels[i].slots[0]);
    }

    // UTF-16BE chars into a byte buffer.
    private static void encodeUtf16(String text, byte[] target, int offset) {
        for (int i = 0; i < text.length(); i++) {
            target[offset + 2 * i] = (byte) (text.charAt(i) >> 8);
            target[offset + 2 * i + 1] = (byte) text.charAt(i);
        }
    }

    // A length-prefixed table of packed shorts read from the text's stream.
    private static int createTable(Element domain, int start, int end, boolean dx, Element data) {
        byte[] bytes = (byte[]) domain.slots[0];
        int sum = 0;
        for (int i = start; i < end; i++)
            sum += dx ? bytes[i] : bytes[i] & 0xFF;
        data.values[0] = sum;
        return sum;
    }

    // Drops a package entry (kind 131 holds them in slots[1]); it is loaded again on next use.
    private static void removeEntry(int index, Element pack) {
        ((Element[]) pack.slots[1])[index] = null;
    }

    private static void setShown(boolean shown, Element node) {
        node.active = (short) (shown ? 1 : 0);
        markDirty(node);
    }
}
