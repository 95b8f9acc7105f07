package ca.lanredex.flight;

import javax.microedition.lcdui.Display;

final public class VibrationManagerJavaImp
{
	/**
	 * All the actual start vibrating is done in this method. 
	 */
	public final void Start(int iDuration)
	{
		// The device factor scales the duration before Display.vibrate. Example: 500 with factor 2
		// vibrates 250.
		int iValue = iDuration / SpecConstants.GetVibrationDivisiveFactor();

		if(mEnabled)
		{
			Display disp = Display.getDisplay(FrameworkGlobals.GetInstance().j2meApp);
			disp.vibrate(iValue);
			// return value is unused
			FlApplication.GetRealTime();
		}
	}
	
	/**
	 * All the actual stop vibrating is done in this method. 
	 */
	public final void Stop(){
		// In MIDP, Display.vibrate(0) stops any running vibration.
		Start(0);
	}

	/**
	 * Sets the VibrationManager on or off.
	 * 
	 * @param On 'on' if the player wants the vibrating on.
	 */
	public final void SetEnabled(boolean On){

		// Only a change of state has any effect.
		if (mEnabled != On){
			if (!On){
				Stop();
			}
			mEnabled = On;
		}

	}

	public boolean mEnabled;
}
