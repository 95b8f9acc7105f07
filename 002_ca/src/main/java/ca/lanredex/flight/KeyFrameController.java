package ca.lanredex.flight;

/**
 * \brief  Defines keyframes to create an interpolated motion.
 *
 * Defines keyframes on a looping or a ping pong timeline.
 */
public final class KeyFrameController extends Controller {

	//======================
	// PUBLIC METHODS
	//======================
	
	public final void  OnTime(int timeOffset_, int frameOffset_)
	{
	    // Without a controllee the time tick is ignored.
	    if(mControllee == null)
	    {
	        return;
	    }
	
	    // Interpolates the sequence at this time into mValueBuffer before DefaultOnTime$255f295
	    // runs.
	    KeyFrameSequence.GetObjectValue_ii(timeOffset_, mValueBuffer, mKeySequence);
	
	    DefaultOnTime$255f295();
	}
	
	public final void  OnSerialize(Package package_)
	{
	    super.OnSerialize(package_);

	    mKeySequence = KeyFrameSequence.Cast$3f4f481f(package_.SerializePointer((byte)89, false, false));
	}

	static public KeyFrameController Cast$62806029( Object o)
	{
     return (KeyFrameController)o;
	}

	//======================
	// PUBLIC VARIABLES
	//======================
	
	/// The sequence of keyframes to interpolate.
	public short[]  mKeySequence;
	
}
