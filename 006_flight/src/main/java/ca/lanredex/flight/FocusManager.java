/*
 * Acts as a screen-level input hub. The constructor stores itself in J2MEApp.context.screen, sizes
 * itself to the active screen frame and maps slots 22 and 23 to 6. select translates a slot
 * through slotValues and keeps at most one held key in selectedId. It sends event codes -121 and
 * -120 to currentTarget when a key is first taken, and -122 when the held key is selected again
 * with keepslot. moveFocus walks two parent chains to send focus status. The static helpers read
 * application properties and shut the app down.
 */
package ca.lanredex.flight;

import javax.microedition.midlet.MIDlet;

public class FocusManager extends SpriteGroup {
	public static void clearCurrent() {
		FocusManager f = J2MEApp.context.screen;
		// handled makes pendingEvent receive -116 at most once; shutdown runs on every call.
		if (!f.handled) {
			Widget cur = f.pendingEvent;
			if (cur != null) {
				cur.dispatchEvent(cur, -116, -0x01);
			}
			f.handled = true;
		}
		J2MEApp.instance.shutdown();
	}
	public static ByteString getDeviceId() {
		return getAppProperty2(StringBytes.encode("DeviceID"));
	}
	public static ByteString getAppProperty2(final ByteString b) {
		String s = "NULL";
		try {
			// A null context app throws NullPointerException, which is caught so the result stays
			// "NULL"; a missing property returns null and gets the same fallback.
			s = ((MIDlet)J2MEApp.context.app).getAppProperty(StringBytes.decodeString(b));
		} catch (NullPointerException e) {}
		
		if (s == null) {
			s = "NULL";
		}
		return StringBytes.encode(s);
	}
	
	/**
	 * One entry per slot; 0 means unmapped, so getSlot returns the slot number itself.
	 */
	private short[]		slotValues = new short[26];
	public  ObjectGroup	inputQueue;
	public  int			idleTimer;
	public  int			selectedId;
	private boolean		holdEnabled;
	private boolean		active;
	private boolean		handled;
	public  Widget		currentTarget;
	public  NavigableScreen	pendingEvent;
	
	public  byte						state;
	
	/** Drops the held key without sending a release event. */
	public final void clearKeys() {
		this.selectedId = 0;
	}
	
	public void onShow() {
	}
	
	public void onActivate() {
		
	}
	
	public void onEvent(int p1, int p2) {
	}
	
	public final void setActive(boolean p1) {
		// Only a real change acts. On activation the held key is selected again with keepslot,
		// which clears it and sends -122; with no key held, select returns at once.
		if (this.active != p1) {
			this.active = p1;
			if (p1) {
				this.select(this.selectedId, true);
				this.onActivate();
			}
		}
	}
	
	public final void setSlot(int i1, int val) {
		this.selectedId = 0;
		// Remapping also drops any held key, without an event.
		this.slotValues[i1] = (short)val;
	}
	
	/** Returns the key mapped to the given slot, or the slot itself when unmapped. */
	public final int getSlot(int s) {
		int ret = 0;
		short val = 0;
		ret = s;
		if (slotValues[s] != 0) {
			val = slotValues[s];
			ret = val;
		}
		return ret;
	}
	
	public final boolean select(final int p1, boolean keepslot) {
		// 0 means no key, so nothing is dispatched and false is returned.
		if (p1 == 0) {
			return false;
		}
		final int _timeNow = (int)(System.currentTimeMillis());
		final int actualKey = this.getSlot(p1);
		final int _selected = this.selectedId;
		final Widget _currentTarget = this.currentTarget;
		
		// With keepslot, the held key itself is cleared with -122; another key only releases the
		// held one, and only while holdEnabled is set.
		if (keepslot) {
			if (_selected == p1) {
				this.selectedId = 0;
				_currentTarget.dispatchEvent(_currentTarget, -122, actualKey);
			} else if (this.holdEnabled) {
				this.select(_selected, true);
			}
		} else if (_selected != 0) {
			this.select(_selected, true);
			if (!this.holdEnabled) {
				this.select(p1, false);
			}
		} else {
			this.selectedId = p1;
			this.idleTimer = 0x7FFFFFFF;
			_currentTarget.dispatchEvent(_currentTarget, -121, actualKey);
			// The second event is skipped if the first dispatch changed currentTarget.
			if (this.currentTarget == _currentTarget) {
				_currentTarget.dispatchEvent(_currentTarget, -120, actualKey);
			}
		}
		
		return true;
	}
	
	public FocusManager() {
		this.selectedId = 0;
		this.holdEnabled = true;
		this.state = 0;
		final int _timeNow = (int)(System.currentTimeMillis());
		
		inputQueue = new ObjectGroup();
		J2MEApp.context.screen = this;
		this.currentTarget = this;
		ShortRect frame = ScreenHolder.activeScreen.frame;
		this.setBounds(frame.coords[0], frame.coords[1], frame.coords[2], frame.coords[3]);
		this.setSlot(22, 6);
		this.setSlot(23, 6);
	}
	
	/** Walks both widgets up their parent chains, leaving p1's side and entering p2's side. */
	public static void moveFocus(Widget p1, Widget p2, int offset) {
		// offset must be p2's depth minus p1's depth. For example, with offset 2, p2 climbs twice
		// alone, then both climb together until they meet. Leave status is sent going up, and
		// enter status is sent after the recursion returns, so outer widgets are entered first.
		if (p1 == p2) {
			return;
		}
		int next = offset;
		Widget entered = null;
		
		if (offset <= 0) {
			p1.dispatchStatus(false);
			p1 = p1.parent;
			next++;
		}
		
		if (offset >= 0) {
			entered = p2;
			p2 = p2.parent;
			next--;
		}
		
		FocusManager.moveFocus(p1, p2, next);
		
		if (entered != null) {
			entered.dispatchStatus(true);
		}
	}
}
