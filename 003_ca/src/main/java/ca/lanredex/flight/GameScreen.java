/*
 * Top-level screen that makes itself the current level and turns raw key presses and releases into
 * events for its root. Only one held key is tracked, in state. A press sends -120 and, if root is
 * unchanged, -119, and the matching release sends -121. Static helpers reach the current level
 * through J2MEApp.gameContext.
 */
package ca.lanredex.flight;

public class GameScreen extends Element {
    /**
     * Index 0 is the creation time, 1 the last key activity, and 2 starts at zero.
     */
    public long[] timestamps = null;
   
    public boolean paused;
    public boolean active;
    private boolean finished;
    public int state;
    /**
     * Indexed by raw key code, so only codes 0 to 32 can be mapped; a zero entry means no mapping.
     */
    private short[] keyMap = new short[33];
    public int timeout;
    public InputQueue inputQueue;
    private boolean autoRepeat;
    public Component root;
    public Overlay screen;
    public byte mode;
    
    public void onResume() {
    }
    
    public void onPause() {
    }

    /**
     * The finished flag means the overlay gets -115 at most once, but quitGame runs on every call.
     */
    public static void shutdown() {
        GameScreen level = J2MEApp.gameContext.level;
        if(!level.finished) {
            Overlay overlay;
            if((overlay = level.screen) != null) {
                overlay.handleEvent(overlay, -115, -1);
            }

            level.finished = true;
        }

      // Quit game
      J2MEApp.instance.quitGame();
    }

    public static ByteBuffer getDeviceId() {
        return fetchProperty(TextUtil.toBuffer("DeviceID"));
    }

    /**
     * A new AppContext is made on each call. The shown reader stores the text NULL when the
     * property is absent or reading fails.
     */
    public static ByteBuffer fetchProperty(ByteBuffer key) {
        AppContext context = new AppContext();
        PropertyReader reader = context.properties;
        String name = TextUtil.toText(key);
        reader.store.set(reader.getProperty(name));
        return reader.store;
    }

    public final void handleKey(int key, boolean release) {
        switch(key) {
            case 0:
                return;
            // Keys 11 and 12 act only on press, moving the resource level up or down by 51; the
            // short cast wraps results out of range.
            case 11:
                if(!release) {
                    ResourceManager manager;
                    if((manager = J2MEApp.gameContext.resourceManager) != null) {
                        manager.setLevel((short)(manager.level + 51));
                    }
                }

                return;
            case 12:
                if(!release) {
                    ResourceManager manager;
                    if((manager = J2MEApp.gameContext.resourceManager) != null) {
                        manager.setLevel((short)(manager.level - 51));
                    }
                }

                return;
            default:
                this.recordTimestamp();
                int mapped = this.mapKey(key);
                int current = this.state;
                Component previousRoot = this.root;
                if(release) {
                    if(current == key) {
                        this.state = 0;
                        this.root.handleEvent(this.root, -121, mapped);
                        return;
                    }

                    // Releasing a key other than the held one also releases the held key when
                    // autoRepeat is on. If nothing is held, the recursive call with key 0 returns
                    // at once.
                    if(this.autoRepeat) {
                        this.handleKey(current, true);
                        return;
                    }
                } else {
                    // Holding 5 and pressing 7 with autoRepeat on sends -121 for 5 and drops the
                    // press of 7.
                    if(current != 0) {
                        this.handleKey(current, true);
                        if(!this.autoRepeat) {
                            this.handleKey(key, false);
                        }

                        return;
                    }

                    this.state = key;
                    this.timeout = Integer.MAX_VALUE;
                    this.root.handleEvent(this.root, -120, mapped);
                    // A -120 handler may replace root, and -119 is then skipped.
                    if(this.root == previousRoot) {
                        this.sendEvent(mapped);
                    }
                }
                return;
        }
    }

    public final void setKeyMap(int key, int mapped) {
        // Clears the held key, so its later release no longer matches state.
        this.state = 0;
        this.keyMap[key] = (short)mapped;
    }

    public final int mapKey(int key) {
        if(this.keyMap[key] != 0) {
            key = this.keyMap[key];
        }

        return key;
    }

    public static InputQueue getInputQueue() {
        return J2MEApp.gameContext.level.inputQueue;
    }

    public final void recordTimestamp() {
        this.timestamps[1] = System.currentTimeMillis();
    }

    public GameScreen() {
        this.active = true;
        this.state = 0;
        this.autoRepeat = true;
        this.mode = 0;
        this.inputQueue = new InputQueue();
        // Becomes the level the static helpers act on; the shared View is made only if none exists
        // yet.
        J2MEApp.gameContext.level = this;
        this.root = this;
        RectUtil bounds = DisplayInfo.getBounds();
        this.setBounds(bounds.values[0], bounds.values[1], bounds.values[2], bounds.values[3]);
        GameContext context;
        if((context = J2MEApp.gameContext).view == null) {
            context.view = new View();
        }

        this.timestamps = new long[3];
        this.timestamps[0] = System.currentTimeMillis();
        this.timestamps[1] = this.timestamps[0];
        this.timestamps[2] = 0L;
    }

    public final void sendEvent(int key) {
        this.root.handleEvent(this.root, -119, key);
    }

    /**
     * A depth below zero climbs only from, above zero only to, and zero climbs both; recursion
     * stops when they meet. From-side nodes are deactivated going up, and to-side nodes are
     * activated after the recursive call returns, so ancestors are activated before their
     * children.
     */
    public static void linkRange(Component from, Component to, int depth) {
        if(from != to) {
            Component activated = null;
            int nextDepth = depth;
            if(depth <= 0) {
                from.setActive(false);
                nextDepth = depth + 1;
                from = from.parent;
                if(from == to) {
                    to.setActive(true);
                }
            }

            if(depth >= 0) {
                activated = to;
                to = to.parent;
                --nextDepth;
            }

            linkRange(from, to, nextDepth);
            if(activated != null) {
                activated.setActive(true);
            }
        }
    }
}
