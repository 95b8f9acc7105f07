/*
 * Drives a controlled object from a key frame sequence. OnTime wraps the timestamp into the period
 * and finds the preceding key frame. It then fills the controller's value buffer by holding that
 * frame, blending linearly toward the next frame, or blending with a squared ratio, as mValues[5]
 * selects. Both frames are read into one shared static buffer (lower from index 0, upper from
 * index 4). The result goes to the controllee through ControlValue, and a second call with true
 * follows only when a value changed.
 */
package ca.lanredex.flight;

public final class KeyFrameController extends Controller
{
    //////////////////////////////////////////////////////////////////////////////////
    //    Properties
    //////////////////////////////////////////////////////////////////////////////////
    public KeyFrameSequence mKeySequence;

    //////////////////////////////////////////////////////////////////////////////////
    // Default Constructor
    //////////////////////////////////////////////////////////////////////////////////
    public KeyFrameController()
    {
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Constructor
    //////////////////////////////////////////////////////////////////////////////////
    public KeyFrameController(final KeyFrameSequence keyFrameSequence)
    {
        mKeySequence = keyFrameSequence;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // function KeyFrameController::OnTime
    //////////////////////////////////////////////////////////////////////////////////
    public final void OnTime(int absoluteTimeStamp, int param2)
    {
        // Whether the controlled values have changed.
        boolean valueHasChanged; 

        // Number of values in a key frame
        short dataCount; 

        // Index of the current key frame in the sequence. lower limit 
        int index1;

        int value;
        int i, j; 

        // If the controlled object is no longer used...
        if (mControllee == null)
        {
            return;
        }

        final KeyFrameSequence keySequence          = mKeySequence;
        final int []           controlledValueCode  = this.mValueBuffer;
        int                    valueWrapper         = absoluteTimeStamp;

        // Number of values per key frame and of buffer slots every branch writes; more than four
        // would make the upper frame overlap the lower in the shared buffer.
        dataCount = keySequence.mValues[1];

        // This is the exact value of the period in milliseconds
        int sequencePeriod = keySequence.mValues[6] << keySequence.mValues[4]; 

        // Keyframe value at lower limit, stored from index 0
        int [] localValueAtLower = StaticHost0.ca_lanredex_flight_KeyFrameSequence_mValueBuffer;

        // Keyframe value at upper limit, stored from index 4 of the same buffer
        int [] localValueAtUpper = localValueAtLower;

        // Wrap the time into the sequence period.
        if (sequencePeriod != 0)
        {
            // Java % keeps the dividend's sign, hence the fix-up. With period 1000 (125 << 3),
            // time 2250 wraps to 250 and -250 to 750; a period of 0 leaves the time unwrapped.
            valueWrapper %= sequencePeriod; 

            // If the value was negative...
            if (valueWrapper < 0)
            {
                // Make it positive.
                valueWrapper += sequencePeriod;
            }
        }

        // First determine the key frame that precedes the given time
        index1 = StaticHost0.ca_lanredex_flight_KeyFrameSequence_GetKeyFrameIndex_SB(valueWrapper, keySequence);

        // Get values of indexes 1 and 2
        StaticHost0.ca_lanredex_flight_KeyFrameSequence_GetKeyFrameValue_SB(index1, localValueAtLower, 0, keySequence);

        // Type 1 blends linearly, types 5 and 6 blend with the squared time ratio, and any other
        // type holds the preceding frame.
        if (keySequence.mValues[5] == 1)
        {
            StaticHost0.ca_lanredex_flight_KeyFrameSequence_GetKeyFrameValue_SB(index1 + 1, localValueAtUpper, 4, keySequence);

            // The ratio is scaled so 0x10000 means the upper frame: ratio 0x8000 with values 100
            // and 200 gives (100*0x8000 + 200*0x8000) >> 16 = 150, computed in long.
            if (keySequence.mValues[2] > 2)              
            {
                int interpolationRatio = StaticHost0.ca_lanredex_flight_KeyFrameSequence_GetTimeRatio_SB(valueWrapper, index1, index1 + 1, keySequence);

                for (i = 0; i < dataCount; ++i)
                {
                    controlledValueCode[i] = (int) (( ( ( localValueAtLower[i] * (0x10000L - interpolationRatio) )
                            + ( (long) localValueAtUpper[4 + i] * interpolationRatio ) ) >> 16) );
                }
            }
            else
            {
                // Get index in data array for index1 and index2
                int index1PTI = StaticHost0.ca_lanredex_flight_KeyFrameSequence_GetCorrectedIndex_SB(index1, keySequence);
                int index2PTI = StaticHost0.ca_lanredex_flight_KeyFrameSequence_GetCorrectedIndex_SB((index1 + 1), keySequence);

                // Now get the time values at each of these indexes
                int timeAtLower	= keySequence.mValues[8 + index1PTI] << keySequence.mValues[4]; 
                int timeAtUpper	= keySequence.mValues[8 + index2PTI] << keySequence.mValues[4];

                // A lower index above the upper means the pair spans the period's wrap, so the
                // times move one period ahead. Example: period 1000, keys at 900 and 100, time 50
                // gives time 1050, upper 1100 and interval 200.
                if (index1PTI > index2PTI)
                {
                    if (valueWrapper < timeAtUpper)
                    {
                        valueWrapper += sequencePeriod;
                    }

                    timeAtUpper += sequencePeriod; 
                }

                final int totalTime = timeAtUpper - timeAtLower;

                // Check that we do not divide by zero.
                if (0 != totalTime)
                {
                    // Interpolate linearly between the two key frames, with rounding
                    final int  timeAtUpperMinusCurTime = timeAtUpper - valueWrapper;
                    final int  curTimeMinusTimeAtLower = valueWrapper - timeAtLower;
                    final int  halfInterval            = (totalTime >> 1);
                    final int  halfInterval2           = (halfInterval < 0 ? -halfInterval : halfInterval);

                    for (i = 0; i < dataCount; ++i)
                    {
                        // Adding half the interval before dividing rounds the blend. Values 0 and
                        // 10 over 0..100 at time 25 give (250 + 50)/100 = 3, while a sum of -250
                        // gives (-250 - 49)/100 = -2; a zero interval keeps the lower values.
                        final int roundNumerator = timeAtUpperMinusCurTime*localValueAtLower[i] + curTimeMinusTimeAtLower*localValueAtUpper[4+i];
                        localValueAtLower[i] = (roundNumerator + (roundNumerator < 0 ? 1-halfInterval2    : halfInterval2)) / totalTime;
                    }
                }

                for (i = 0; i < dataCount; ++i)
                {
                    controlledValueCode[i] = localValueAtLower[ i ];
                }
            }
        }
        else if (keySequence.mValues[5] == 5)
        {
            StaticHost0.ca_lanredex_flight_KeyFrameSequence_GetKeyFrameValue_SB(index1 + 1, localValueAtUpper, 4, keySequence);

            int interpolationRatio = StaticHost0.ca_lanredex_flight_KeyFrameSequence_GetTimeRatio_SB(valueWrapper, index1, index1 + 1, keySequence);

            for (i = 0; i < dataCount; ++i)
            {
                // Squaring the ratio eases in: 0x8000 squares to 0x4000, so values 100 and 200
                // give 100*0.75 + 200*0.25 = 125.
                controlledValueCode[i] = (int) ( (localValueAtLower[i] * (0x10000L - (((long) interpolationRatio * interpolationRatio) >> 16)) +
                        localValueAtUpper[4 + i ] * (((long) interpolationRatio * interpolationRatio) >> 16)) >> 16 );
            }

        }
        else if (keySequence.mValues[5] == 6)
        {
            StaticHost0.ca_lanredex_flight_KeyFrameSequence_GetKeyFrameValue_SB(index1 + 1, localValueAtUpper, 4, keySequence);

            int interpolationRatio = StaticHost0.ca_lanredex_flight_KeyFrameSequence_GetTimeRatio_SB(valueWrapper, index1, index1 + 1, keySequence);

            for (i = 0; i < dataCount; ++i)
            {
                controlledValueCode[i] = (int) ( (localValueAtLower[i] * (0x10000L - (((long) interpolationRatio * interpolationRatio) >> 16)) +
                        localValueAtUpper[4 + i] * (((long) interpolationRatio * interpolationRatio) >> 16)) >> 16 );
            }
        }
        else
        {
            for (i = 0; i < dataCount; ++i)
            {
                controlledValueCode[i] = localValueAtLower[ i ];
            }
        }

        if (mControllee == null)
        {
            return;
        }

        // Set the property at the first time.
        if (mStartState == 0)
        {
            // When mStartState is 0, the controllee gets the value once before the change check.
            mControllee.ControlValue(mControlledValueCode, false, this);
            mStartState = 1;
        }

        // Apply the controller value to the controllee
        valueHasChanged = false;

        if (mAbsolute == 1)
        {
            StaticHost0.ca_lanredex_flight_Controller_CopyValue_SB(8, 4, this);	
        }

        mControllee.ControlValue(mControlledValueCode, false, this);

        // Slots 0 to 3, offset by slot 8 in absolute mode, are compared with slots 4 to 7 as they
        // stand after ControlValue; all four are checked whatever dataCount is.
        for (j = 0; j < 4; ++j)
        {
            value = mValueBuffer[j];

            if (mAbsolute == 1)
            {
                value += mValueBuffer[8];
            }

            if (mValueBuffer[4 + j] != value)
            {
                valueHasChanged = true;
            }
        }

        if (mAbsolute == 1)
            {
            StaticHost0.ca_lanredex_flight_Controller_CopyValue_SB(4, 8, this);  
        }

        if (valueHasChanged)
        {
            mControllee.ControlValue(mControlledValueCode, true, this);
        }
    }
}
