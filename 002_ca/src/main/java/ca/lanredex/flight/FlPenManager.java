/*
 * Routes pointer input to the components under it. The public OnPenDown, OnPenUp and OnPenDrag
 * pass trigger 0 to private handlers, which hit-test the point through FlApplication, pack x, y
 * and trigger into one int, and hand a message code to SendPenMsg. SendPenMsg delivers to the hit
 * component, to every listener in mListeners, or to both, depending on its target. Per-trigger
 * state in mLastTouchedComponent and mLastTouchedPosition lets pen up reach the component first
 * touched and lets drag notice leaving a component. Events are ignored while mActived is false.
 */
package ca.lanredex.flight;

public final class FlPenManager 
{
	/**
	 * Components that receive every pen message sent with target 0 or 1, whether or not a
	 * component was hit.
	 */
	public PtrArray_Component mListeners = new PtrArray_Component();

	private void SendDeactivationMsg(byte target) 
	{
		// NB_MAX_PEN_EVENTS_SIMULTANEOUS is 1, so only slot 0 is notified.
		for(int j = 0; j < (NB_MAX_PEN_EVENTS_SIMULTANEOUS); j++)
		{
			// pen inactive message
			SendPenMsg(mLastTouchedComponent[j], (byte) -114, EncodeParam((short)-1, (short)-1, ((byte) j)), target);
			// Targets 0 and 2 reach the component, so its slot is cleared once it has been told;
			// target 1 only informs listeners and keeps the slot.
			if ((target == 0) || (target == 2))
			{
				mLastTouchedComponent[j] = null;
			}
		}
	}

	/**
	 * Target 0 sends to both the component and the listeners, 1 only to the listeners, 2 only to
	 * the component; the component is skipped when null or when forwarding is off, and listeners
	 * get it as the sender argument even when it is null.
	 */
	private void SendPenMsg(Component component, byte message, int param, byte target) 
	{
		if (((target == 0) || (target == 2)) && (component != null) && mEventForwardingToTopComponentEnabled)
		{
			component.SendMsg(component, message, param);
		}
		
		if ((target == 0) || (target == 1))
		{
			for(int i = PtrArray_Component.Start(); i < mListeners.End(); i++)
			{
				Component chain = mListeners.GetAt(i);
				chain.SendMsg(component, message, param);
			}
		}
	}

	/**
	 * Lazily creates the single instance and stores it in FrameworkGlobals, so all callers share
	 * one manager and its touch state.
	 */
	public static FlPenManager Get() 
	{
		FrameworkGlobals frameworkGlobals = FrameworkGlobals.GetInstance();
		if (frameworkGlobals.mFlPenManager == null)
		{
			frameworkGlobals.mFlPenManager = new FlPenManager();
		}
		return frameworkGlobals.mFlPenManager;
	}
	
	public final void OnAppResumed()
	{
		Reset();
	}
	
	/**
	 * Only an active manager is cycled; deactivating sends the inactive message and clears the
	 * touched slots, so a gesture begun before the pause cannot end on a stale component.
	 */
	private void Reset() {
		if (mActived)
		{
			Deactivate();
			Activate();
		}
	}

	public final void Deactivate()
	{
		mActived = false;
		SendDeactivationMsg((byte) 0);
	}

	public final void Activate()
	{
		mActived = true;
	}

	private void OnPenDown(short x, short y, byte triggerID)
	{

		int param = EncodeParam(x, y, triggerID);
		if (mActived)
		{
			// save the current touched position
			mLastTouchedPosition[triggerID] = x;
			mLastTouchedPosition[triggerID + 1] = y;
			// Remembering the hit component lets pen up and drag address it even after the pen has
			// moved away.
			mLastTouchedComponent[triggerID] = FlApplication.GetInstance().GetHitTestComponent(x, y);
			
			// send the pen down event with hit test component in destination point
			SendPenMsg(mLastTouchedComponent[triggerID], (byte) -117, param);
		}
	}

	private void OnPenUp(short x, short y, byte triggerID)
	{

		if (mActived)
		{
			int param = EncodeParam(x, y, triggerID);
			// release the pen on the component which has originally been touched down
			SendPenMsg(mLastTouchedComponent[triggerID], (byte) -118, param);

			// Clearing the slot ends the gesture; a later drag without a pen down sends no
			// drag-out, since SendPenMsg skips a null component.
			mLastTouchedComponent[triggerID] = null;
		}
	}

	private void OnPenDrag(short x, short y, byte triggerID)
	{

		// A drag that repeats the stored position is dropped, so a still pen produces no messages.
		if (mActived && ((mLastTouchedPosition[triggerID] != x) ||(mLastTouchedPosition[triggerID + 1] != y) ))
		{
			mLastTouchedPosition[triggerID] = x;
			mLastTouchedPosition[triggerID + 1] = y;

			Component hitTestComponent = FlApplication.GetInstance().GetHitTestComponent(x, y);
			Component touchedComponent = mLastTouchedComponent[triggerID];
			int param = EncodeParam(x, y, triggerID);
			
			// if the pen is now touching a new component the old one
			// will receive a drag out message
			if (hitTestComponent != touchedComponent)
			{
				// Target 2 sends the drag-out only to the previous component, never to listeners.
				SendPenMsg(touchedComponent, (byte) -115, param, (byte) 2);
				mLastTouchedComponent[triggerID] = hitTestComponent;
			}
			// drag message
			SendPenMsg(hitTestComponent, (byte) -116, param);
		}
	}

	/**
	 * Packs x from bit 18, y from bit 4 and the trigger into bits 0 to 3: x 10, y 20, trigger 0
	 * gives 2621440 | 320 = 2621760, and GetPenPositionX returns (2621760 >> 18) & 0x3FFF = 10.
	 */
	private static int EncodeParam(short x_, short y_, byte triggerID)
	{
		return (x_ << X_OFFSET) | (y_ << Y_OFFSET) | (triggerID << TRIGGER_ID_OFFSET);
	}

	public static short GetPenPositionX(int event)
	{
		return (short) ((event >> X_OFFSET) & X_MASK);
	}

	public static short GetPenPositionY(int event)
	{
		return (short) ((event >> Y_OFFSET) & Y_MASK);
	}

	public static byte GetPenIndex(int event)
	{
		return (byte) ((event >> TRIGGER_ID_OFFSET) & TRIGGER_ID_MASK);
	}

	/**
	 * Starts false, so no pen event is handled until Activate is called.
	 */
	public boolean mActived;

	public Component[] mLastTouchedComponent; // used to know which object receives the pen up when it is on another position
	public short[] mLastTouchedPosition;   // used to have the last position when a new event is received

	private static final int PEN_SOFT_2MEUP = 0;
	private static final int NB_MAX_PEN_EVENTS_SIMULTANEOUS =  1;
	private static final int Y_OFFSET = 4;
	private static final int Y_MASK = 0x3FFF;
	private static final int X_OFFSET = 18;
	private static final int X_MASK = 0x3FFF;
	private static final int TRIGGER_ID_OFFSET = 0;
	private static final int TRIGGER_ID_MASK = 0x0F;
	


	
	/**
	 * When false, messages go only to listeners, never to the hit component.
	 */
	public boolean mEventForwardingToTopComponentEnabled = true;

	
	
	public FlPenManager()
	{ 	
		mLastTouchedComponent = new Component[NB_MAX_PEN_EVENTS_SIMULTANEOUS];
		mLastTouchedPosition = new short[2*NB_MAX_PEN_EVENTS_SIMULTANEOUS];

		for(int i = 0;i < NB_MAX_PEN_EVENTS_SIMULTANEOUS; i++)
		{
			mLastTouchedComponent[i] = null;
		}

	};
	 
	/**
	 * The public entry points always use trigger 0, the only slot the arrays hold.
	 */
	public final void OnPenDown(short x, short y){OnPenDown(x, y, (byte) PEN_SOFT_2MEUP);};
	public final void OnPenUp(short x, short y){OnPenUp(x, y, (byte) PEN_SOFT_2MEUP);};
	public final void OnPenDrag(short x, short y){OnPenDrag(x, y, (byte) PEN_SOFT_2MEUP);};

	/**
	 * Defaults to target 0, which reaches both the component and the listeners.
	 */
	private void SendPenMsg(Component component, byte message, int param)
	{
		SendPenMsg(component, message, param, (byte) 0);
	};


}
