/*
 * Acts as the root widget and keyboard tracker: the constructor registers it as the stage, gives
 * it the scene rectangle and makes it the first focus target. handleKey resolves a raw key through
 * keyMap, records it in keyHeld and sends press and release events to topWidget, from where they
 * bubble up the parents. shiftSiblings, called from Widget2.requestFocus, climbs the old and new
 * focus branches to where they meet and sends focus-lost and focus-gained notices. Static helpers
 * read application properties and quit the app.
 */
package ca.lanredex.flight;

import javax.microedition.midlet.MIDlet;

public class FocusManager extends Widget
{  
  public boolean active;
  private ShortPair focusBounds;
  private boolean paused;
  public ObjectGroup eventQueue;
  public int currentKey;
  
  public short[] keyMap = new short[26]; // remapped key codes
  
  public int nextRepeatTime;
  private boolean repeatEnabled;
  /**
   * Per mapped slot, the raw key held there, or 0; indexed by keyMap of the resolved key, so slots
   * run 0 to 25.
   */
  private short[] keyHeld = new short[26];
  
  public Widget2 topWidget;
  public ScreenLink overlay;
  
  public byte state;

  public static ByteString getVersion()
  {
    // Yields the text NULL when the property is absent.
    return new ByteString(getAppProperty2(ByteUtils.toByteString("MIDlet-Version")));
  }

  public static void pause()
  {
    final FocusManager focusManager = J2MEApp.game.stage;
    if (!focusManager.paused) {
      final ScreenLink overlay = focusManager.overlay;
      if (overlay != null) {
        // The overlay is notified only on the first call; paused stays set, so later calls skip
        // the notice but still quit.
        overlay.dispatchEvent(overlay, -115, -1);
      }
      focusManager.paused = true;
    }
    J2MEApp.instance.quit();
  }

  public static ByteString getAppProperty2(ByteString key)
  {
    // Falls back to NULL both when getAppProperty returns null and when a null on the call chain
    // throws NullPointerException.
    String value = "NULL";
    try
    {
      value = ((MIDlet) J2MEApp.game.app).getAppProperty(ByteUtils.decodeString(key));
    }
    catch (NullPointerException e)
    {
    }
    if (value == null) value = "NULL";
    
    return ByteUtils.toByteString(value);
  }

  public final void setActive(boolean active)
  {
    if (this.active != active)
    {
      this.active = active;
      if (active)
      {
        // On activation every held key is sent as a release so nothing stays pressed across the
        // switch; entries of 0 are ignored by handleKey.
        for (int i = 0; i < 26; ++i)
        {
          handleKey(keyHeld[i], true);
        }
        this.focusBounds.assign(getSize());
        onActivated();
        return;
      }
      final short oldWidth = focusBounds.values[0];
      final short oldHeight = focusBounds.values[1];
      final ShortPair size = new ShortPair(getSize());
      if (size.values[0] == oldWidth && size.values[1] == oldHeight)
      {
      }
    }
  }
  
  /** Hands the input focus to the screen on top, or keeps it when no screen is shown. */
  public final void release()
  {
    if (overlay != null) overlay.requestFocus();
    else requestFocus();
  }

  public final void mapKey(int key, int code)
  {
    // Release all held keys before remapping
    clearKeyStates();
    // key must be 0 to 25.
    keyMap[key] = (short)code;
  }
  
  public final void clearKeyStates()
  {
    int i = 26;
    final short[] _keyHeld = this.keyHeld;
 
    while (i-- != 0)
    {
      _keyHeld[i] = 0;
    }
    currentKey = 0;
  }
  
  /**
   * A zero entry means unmapped and the key stands for itself: with mapKey(22, 6), resolveKey(22)
   * is 6 and resolveKey(6) is 6.
   */
  public final int resolveKey(int key)
  {
    if (keyMap[key] != 0)
      return keyMap[key];
    return key;
  }
  
  public final boolean handleKey(int key, boolean released)
  {
    Widget2 receiver;
    if (key == 0)
      return false;
    
    int now = (int)System.currentTimeMillis();
    int src = resolveKey(key);
    // target applies keyMap to the resolved key, giving 0 when that entry is unmapped.
    int target = keyMap[src];
    
    final int keyHeld = this.keyHeld[target];
    
    receiver = topWidget;
    if (released)
    {
      // Only the exact raw key stored in the slot releases it: the slot and a matching currentKey
      // are cleared and event -121 goes out with the resolved code.
      if (keyHeld == key)
      {
        this.keyHeld[target] = 0;
        
        if (currentKey == key)
          currentKey = 0;
        receiver.dispatchEvent(receiver, -121, src);
      }
      else if (repeatEnabled)
      {
        // With repeat enabled, releasing another key releases whichever key holds the slot.
        handleKey(keyHeld, true);
      }
    }
    else if (keyHeld != 0)
    {
      // An occupied slot is first released when the slot is 0 or the held key resolves elsewhere;
      // a key resolving to the same code changes nothing.
      if (target == 0 || resolveKey(keyHeld) != src)
      {
        handleKey(keyHeld, true);
        if (!repeatEnabled)
        {
          // Press the new key if repeating is disabled
          handleKey(key, false);
        }
      }
    }
    else
    {
      // Free slot: store the raw key and make it current, then send -120 and, only if no handler
      // moved the focus, -119.
      this.keyHeld[target] = (short) key;
      
      currentKey = key;
      nextRepeatTime = Integer.MAX_VALUE;
      receiver.dispatchEvent(receiver, -120, src);
      if (topWidget == receiver)
      {
        receiver.dispatchEvent(receiver, -119, src);
      }
    }
    
    // Always consume the event
    return true;
  }

  public void onActivated() {}

  public void onEvent(int type, int param) {}

  public FocusManager()
  {
    currentKey = 0;
    repeatEnabled = true;
    state = 0;
    int now = (int)System.currentTimeMillis();
    
    focusBounds = new ShortPair();
    eventQueue = new ObjectGroup();
    
    // Widget2.invalidate and requestFocus find the stage through this field.
    J2MEApp.game.stage = this;
    topWidget = this;
    
    Rect r = SceneManager.getScene();
    setRect(r.coords[0],
        r.coords[1],
        r.coords[2],
        r.coords[3]);
    
    // Default remaps: 22, 23 and 25 become 6, 20 and 24 become 5.
    mapKey(22, 6);
    mapKey(23, 6);
    mapKey(20, 5);
    mapKey(24, 5);
    mapKey(25, 6);
  }

  public static void shiftSiblings(Widget2 from, Widget2 to, int depth)
  {
    // Recursion ends where both branches meet at the same widget.
    if (from == to) return;
    
    int remaining = depth;
    Widget2 pc = null;
    
    // Step up the deeper branch (or both on equal depth) until they meet;
    // the old branch loses focus on the way up
    if (depth <= 0) {
      from.notifyFocus(false);
      from = from.parent;
      remaining++;
    }
    
    if (depth >= 0) {
      pc = to;
      to = to.parent;
      remaining--;
    }
    
    // depth is the new branch's depth minus the old one's; at 0 both step up together.
    shiftSiblings(from, to, remaining);
    
    // The new branch gains focus from the top down
    if (pc != null) {
      pc.notifyFocus(true);
    }
  }
}
