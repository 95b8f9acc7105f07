/*
 * Controller whose Update does nothing. Its constructor creates a Controllable whose controller is
 * this monitor, so each refers to the other.
 */
package ca.lanredex.flight;

public class Monitor
	extends BaseController
	{
	// --------- Public Methods ---------
	public /*virtual*/ void Update()
	{
	}

	// --------- Member Variables ---------
	public boolean mEnabled;
	public Controllable mTimeControlled;
	public int mPackageId = 111;
	public MetaPackage mMetaPackage;

	// --------- Constructors/Destructor ---------
	public Monitor()
	{
		mTimeControlled = new Controllable();
		mTimeControlled.mController = this;
	}
}
