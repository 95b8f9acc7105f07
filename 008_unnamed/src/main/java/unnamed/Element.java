package unnamed;

import ca.lanredex.flight.J2MEApp;

public final class Element {
    public static boolean dirty;

    public static short[] shortTable;

    public short anchor;

    public static boolean[] flags;

    public static String[][] texts = null;

    public short active;

    public static int counter;

    public static int limit;

    public static boolean dirty2;

    public static int[] indices;

    public static boolean pending;

    public short mode;

    public static int total;

    public short level;

    public static Element root;

    public static J2MEApp app;

    public short bottom;

    public static Element current;

    public static Element[] nodePool;

    public short kind;

    public int[] values;

    public static int[] colors;

    public short focused;

    public static Thread[] threads;

    public short offsetX;

    public short offsetY;

    public short originX;

    public static int[] colorTable;

    public static J2MEApp mainApp;

    public short height;

    public short[] shortValues;

    public Object[] slots;

    public short state;

    public static Registry registry;

    public static Element current2;

    static {
        new Object();
        pending = false;
        dirty2 = false;
        dirty = true;
        limit = 20;
        // The pool is filled in a local array and published only after all 100 constructions
        // finish, so nodePool stays null while any Element(49) constructor runs.
        Element[] pool = new Element[100];
        for (int index = 0; index < 100; index++) {
            pool[index] = new Element(49);
        }
        nodePool = pool;
        total = -1;
        indices = new int[8];
        counter = 0;
        threads = new Thread[3];
        flags = new boolean[3];
        colors = new int[3];
        colorTable = new int[3];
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
        // Holds 140 entries, so valid indices run from 0 to 139.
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
                (short) 52, (short) -1, (short) 72, (short) -1, (short) -1, (short) 130, (short) -1, (short) -1, (short) 106, (short) -1};
    }

    /**
     * Compares by text only when this element's kind is 114 and the other element's kind passes
     * isLinked against 114. Every other case, including a null argument, falls back to Object
     * identity.
     */
    public final boolean equals(Object obj) {
        if (kind == 114) {
            // sameText receives the argument first and this element second.
            return obj instanceof Element && isLinked(((Element) obj).kind, (short) 114) ? Element.sameText((Element) obj, this) : false;
        }
        return super.equals(obj);
    }

    private Element(int size, int count, int flag) {
        initNode((short) 93, 0, 0, 2, this);
        // values must hold at least two entries once initNode returns, or these writes throw.
        values[0] = size;
        values[1] = count;
    }
}
