package ca.lanredex.flight;

/**
 * Forwards every call to VibrationManagerJavaImp, which holds the enabled flag.
 */
final public class VibrationManager
{
	/**
	 * Starts vibrating for the given duration. 
	 */
	public final void Start(int iDuration)
	{
		mImplementor.Start(iDuration);
	}
	
	/**
	 * Stops vibrating. 
	 */
	public final void Stop(){
		mImplementor.Stop();
	}

	/**
	 * Sets the VibrationManager on or off.
	 * 
	 * @param On 'on' if the player wants the vibrating on.
	 */
	public final void SetEnabled(boolean On){
		mImplementor.SetEnabled(On);
	}

	/**
	 * Queries the state of the VibrationManager, whether it is on or off. 
	 */
	public final boolean IsEnabled(){
		return mImplementor.mEnabled;
	}
	
	/**
	 * One instance is created on first use and kept in FrameworkGlobals.
	 */
	public static VibrationManager Get()
	{
		if(FrameworkGlobals.GetInstance().vibrationManager == null)
		{
			FrameworkGlobals.GetInstance().vibrationManager = new VibrationManager();
		}

		return FrameworkGlobals.GetInstance().vibrationManager;
	}

	public VibrationManager()
	{
		mImplementor = new VibrationManagerJavaImp();
	}

	public VibrationManagerJavaImp mImplementor;
}
