/*
 * Drives a set of time-controlled objects from one clock: OnTime scales the incoming elapsed time
 * by a fixed-point flow speed, adds it to its own running total and passes both to each registered
 * entry through SendOnTime. A TimeSystem is itself TimeControlled, so one can be registered inside
 * another, and RefreshAllControllersIncluded walks that tree recursively. UnRegister only nulls a
 * slot and sets mDirty, and CleanUpTimeTable compacts the array at the end of every OnTime call,
 * so removals made during dispatch never shift the indices being iterated.
 */
package ca.lanredex.flight;

import java.util.Vector;

final public class TimeSystem extends ca.lanredex.flight.TimeControlled
{
    /**
     * Fixed-point speed multiplier; One(16) is real time and skips the scaling in OnTime, while
     * zero makes IsPaused report true.
     */
    public int mTimeFlowSpeed;

    public TimeSystem()
    {
        // mPaused keeps Java's default of false, so a new system advances on OnTime before any
        // Start call.
        mTotalTime = 0;
        mDirty = false;
        mDeltaError = F32.c_init_F32( F32.Zero() );
        mTimeFlowSpeed  = F32.c_init_F32( F32.One(16) );
        mTimeControlleds = PtrArray_TimeControlled.c_init_();
    }
    
    // ------------------------------------------------------------------------

    private void SendOnTime( int iTotalTime, int iElapsedTime )
    {        
        // Count taken before dispatch; End_ is re-read on each pass, so entries added while
        // callbacks run are still reached, but any slot at or past this count gets zero elapsed
        // time on this tick.
        int iLastSurvivor = PtrArray_TimeControlled.End_( mTimeControlleds );
        for( int i=0; i < PtrArray_TimeControlled.End_( mTimeControlleds ); i++)
        {
            TimeControlled pTCs = PtrArray_TimeControlled.GetAt_i( i, mTimeControlleds );
            
            // Slots nulled by UnRegister stay in place until CleanUpTimeTable runs.
            if( null == pTCs )
                continue;
            
            if ( i >= iLastSurvivor )
                iElapsedTime = 0;
            
            pTCs.OnTime( iTotalTime, iElapsedTime );
        }
    }
    
    // ------------------------------------------------------------------------

    public final boolean IsRegistered( TimeControlled theTimeControlled )
    {
        int iPos = PtrArray_TimeControlled.Find_TimeControlled( theTimeControlled, mTimeControlleds);
        return iPos >= 0;
    }
    
    // ------------------------------------------------------------------------

    private void CleanUpTimeTable()
    {
        // Entry order is not kept. When the null is in the last slot it is copied onto itself and
        // then removed, so the array still shrinks and the loop ends.
        if ( mDirty )
        {
            // fill each emptied slot with the last entry, then drop the last entry
            while ( true ) 
            {
                int index = PtrArray_TimeControlled.Find_TimeControlled(null, mTimeControlleds);
                if (index == -1) break;
                PtrArray_TimeControlled.SetAt_TimeControlledi(PtrArray_TimeControlled.GetAt_i(
                			PtrArray_TimeControlled.End_(mTimeControlleds) - 1, mTimeControlleds), 
                            index, mTimeControlleds);
                PtrArray_TimeControlled.RemoveAt_i(PtrArray_TimeControlled.End_(mTimeControlleds) - 1, mTimeControlleds);
            }
            mDirty = false;
        }
    }
    
    // ------------------------------------------------------------------------

    public final void Start()
    {
        mPaused = false;
    }
    
    // ------------------------------------------------------------------------

    public final void Stop()
    {
        // Stop also zeroes the running total while Start leaves it, so Stop then Start counts
        // again from 0.
        mPaused = true;
        mTotalTime = 0;
    }
    
    // ------------------------------------------------------------------------
    
    public final boolean IsPaused()
    {
        return mPaused || F32.Equals_F32( F32.Zero(), mTimeFlowSpeed );
    }
    
    // ------------------------------------------------------------------------

    public final void Register( TimeControlled theTimeControlled )
    {
        // Duplicates are ignored, so an object gets at most one OnTime per tick from this system.
        if(!IsRegistered(theTimeControlled))
            PtrArray_TimeControlled.Insert_TimeControlled( theTimeControlled, mTimeControlleds );
    }
    
    // ------------------------------------------------------------------------

    public final void UnRegister( TimeControlled theTimeControlled )
    {
        int iPos = PtrArray_TimeControlled.Find_TimeControlled(theTimeControlled, mTimeControlleds );
        if(iPos >= 0)
        {
            // Nulled rather than removed so that an UnRegister made from inside an OnTime callback
            // does not shift later entries during SendOnTime.
            PtrArray_TimeControlled.SetAt_TimeControlledi( null, iPos, mTimeControlleds );
            mDirty = true;
        }
    }
    
    // ------------------------------------------------------------------------

    public final void OnTime( int iTotalTime, int iElapsedTime )
    {
        if(!IsPaused())
        {
            // scale the elapsed time by the flow speed, carrying the rounding error
            if( !F32.Equals_F32( F32.One(16), mTimeFlowSpeed ) )
            {
                int fElapsed = F32.FromInt( iElapsedTime, 16 );
                // At half speed an elapsed 3 scales to 1.5; ToInt_i of the accumulated value gives
                // the integer passed on, and the difference is stored back in mDeltaError for
                // later ticks.
                int fCorrected = F32.Mul_F32i( mTimeFlowSpeed, 16, fElapsed );
                mDeltaError = F32.c_init_F32( F32.Add_F32( mDeltaError, fCorrected ) );

                iElapsedTime = F32.ToInt_i( 16, mDeltaError );
                mDeltaError = F32.Sub_F32( F32.FromInt( iElapsedTime, 16 ), mDeltaError );
            }

            // The incoming iTotalTime is not used; entries receive this system's own total.
            mTotalTime += iElapsedTime;

            SendOnTime( mTotalTime, iElapsedTime );
        }
        // Runs even while paused, so pending removals are still compacted.
        CleanUpTimeTable();
    }

    // ------------------------------------------------------------------------

    public final void OnSerialize( Package thePkg )
    {
        // The call order on thePkg fixes the stored layout; mDeltaError is left unchanged and
        // mDirty is cleared.
        mTotalTime = thePkg.SerializeIntrinsic$134621();
        mPaused = thePkg.SerializeIntrinsic$138603();
        mTimeFlowSpeed = thePkg.SerializeIntrinsic$285a253f();
        PtrArray_TimeControlled.OnSerialize_Package(thePkg, mTimeControlleds);
        mDirty = false;
    }

    // ------------------------------------------------------------------------

    public final void SetTimeFlowSpeed( int iTimeFlowSpeed )
    {
        mTimeFlowSpeed = F32.DecreasePrecision_i( 0, iTimeFlowSpeed );
    }

    // ------------------------------------------------------------------------
    static public TimeSystem Cast$3b277f7b( Object theTimeControlled )
    {
        // Plain cast: anything that is not a TimeSystem throws ClassCastException.
        return (TimeSystem) theTimeControlled;
    }
    
    // ------------------------------------------------------------------------

    // REFRESHES ALL CONTROLLERS THAT ARE TOLD TO THE SYSTEM
    
    public final void RefreshAllControllersIncluded( )
    {
    	int iPos = PtrArray_TimeControlled.Start_();
        for(; iPos < PtrArray_TimeControlled.End_(mTimeControlleds); iPos++)
        {
        	TimeControlled ptc = PtrArray_TimeControlled.GetAt_i( iPos, mTimeControlleds );
            if( null == ptc )
                continue;
            
            // Entries that are neither Controller nor TimeSystem are skipped.
            if (ptc instanceof Controller)
            	((Controller)ptc).Refresh();
            else if (ptc instanceof TimeSystem)
            	((TimeSystem)ptc).RefreshAllControllersIncluded();
        }
    }
    
    // ====================[[ DATA MEMBERS ]]==================================
    
    public int mTotalTime;
    public Vector mTimeControlleds;
    
    public boolean mPaused;
    public boolean mDirty;
    
    public int mDeltaError;
};
