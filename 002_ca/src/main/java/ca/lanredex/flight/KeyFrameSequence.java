package ca.lanredex.flight;

/**
 * \brief  Holds an interpolated sequence of data created by controllers.
 *
 * Interpolates and ping pongs or repeats the keyframe sequence.
 * This class' static functions are called by the KeyFrameController
 * to retrieve the next data when requested.
 *
 * Header layout: [0] keyframe count, [1] value count, [2] byte size of a value,
 * [4] time factor (shift), [5] interpolation flag, [6] repeat, [7] previous index,
 * [8..] keyframe times followed by the keyframe values.
 */
public final class KeyFrameSequence {

/**
 * Writes header[1] values for timeOffset_ into buffer_. It uses the shared static mValueBuffer,
 * slots 0-3 for the first keyframe and 4-7 for the second, so at most 4 values fit and concurrent
 * calls clash.
 */
public static void GetObjectValue_ii(int timeOffset_, 
                                        int[] buffer_, 
                                         short[] keyframeHeader_) 
	{
	    int valueCount_ = keyframeHeader_[1];
	    int repeatCount_ = keyframeHeader_[6];
	    // Example: repeat 25 with shift 2 gives a 100 ms loop. A repeat of 0 means the time never
	    // wraps.
	    int loopMSecs_ = repeatCount_ << keyframeHeader_[4];

	    int[] valueBuffer_ = mValueBuffer;
	    int keyframeIndex_;
	
	    
	    //
	    // 1 - Set timeOffset_ to a value in the sequence range.
	    //
	
	    if(loopMSecs_ != 0) 
		{ 
			// With a 100 ms loop, a time of 250 becomes 50.
			timeOffset_ = FlMath.Modulo(timeOffset_, loopMSecs_); 
		}
	
	    //
	    // 2 - Get index of the second keyframe between wich we will interpolate.
	    //
	
	    keyframeIndex_ = GetKeyFrameIndex_i(timeOffset_, keyframeHeader_);
	
	    //
	    // 3 - Load values of the first key frame.
	    //
	
	    GetKeyFrameValue_iii(keyframeIndex_, valueBuffer_, 0, keyframeHeader_);
	
	    //
	    // 4 - Load values of the second key frame and do the linear interpolation with the
	    //     values of the first keyframe if Interpolation is wanted.
	    //
	
	    if(keyframeHeader_[5] == 1)
	    {
	        // Interpolation is wanted, so we have to load the second keyframe.
	        GetKeyFrameValue_iii(keyframeIndex_ + 1, valueBuffer_, 4, keyframeHeader_);
	
	        // Time base of first and second are extracted from keyframe times.
			int firstCorrectedIndex_ = GetCorrectedIndex_i(keyframeIndex_, keyframeHeader_);
	        int secondCorrectedIndex_ = GetCorrectedIndex_i(keyframeIndex_ + 1, keyframeHeader_);
	
	        int firstTime_  = keyframeHeader_[8 + firstCorrectedIndex_ ] << keyframeHeader_[4];
	        int secondTime_ = keyframeHeader_[8 + secondCorrectedIndex_] << keyframeHeader_[4];
	
	        //
	        // Special case for ping-pong sequences. If the index of the second key frame is lower,
	        // we are on a ping-pong and we want to have the times on a "look ahead" basis.
	        //
			if(firstCorrectedIndex_ > secondCorrectedIndex_)
	        {
	            // Wrapping from the last keyframe to the first moves the second time one loop
	            // later. Example: times 80 and 20 with a 100 ms loop and offset 10: the offset
	            // becomes 110, the second time 120, and the point is 3/4 of the way.
	            if(timeOffset_ < secondTime_)
	            {
	                timeOffset_ += loopMSecs_;
	            }
	            secondTime_ += loopMSecs_;
	        }
	
	        // Equal times keep the first keyframe's values unchanged.
	        int dividend_ = (secondTime_ - firstTime_);
	
	        if(dividend_ != 0)
	        {
				int halfDividend_ = FlMath.Absolute(dividend_ >> 1);
	
	            for(int valueIndex_ = 0; valueIndex_ < valueCount_; ++valueIndex_)
	            {
					// Do the lineat interpolation
	                int newValue_ = (secondTime_ - timeOffset_) * valueBuffer_[valueIndex_] + (timeOffset_ - firstTime_) * valueBuffer_[4 + valueIndex_];
	
	                // We want to round the numbers so that interpolations are more accurate in case of intrinsic data format
					int rounding_ = (newValue_ < 0) ? (-halfDividend_ + 1) : halfDividend_;
	
	                // Rounds to the nearest instead of truncating. Example: values 10 and 20 over
	                // times 0..100 at 25 give 75*10+25*20=1250, then (1250+50)/100=13. The
	                // products are computed in int.
	                valueBuffer_[valueIndex_] = (newValue_ + rounding_) / dividend_;
	            }
	        }
	    }
	
	    //
	    // 5 - Copy the calculated value in the specified output buffer.
	    //
	
	    for(int valueIndex_ = 0; valueIndex_ < valueCount_; ++valueIndex_)
	    {
	        // Only the first valueCount_ slots are copied out.
	        buffer_[valueIndex_] = valueBuffer_[valueIndex_];
	    }
	}
	
    // Get the index of the first key frame between which we will interpolate.
	private static int GetKeyFrameIndex_i(int timeOffset_, 
                                              short[] keyframeHeader_) 
	{
	    // 1 - We first check if the search can be done quickly by using the
	    //     previous index.
	
	    short previousIndex_ = keyframeHeader_[7];
	
	    // header[7] caches the last index found, with -1 meaning none. This interval and the next
	    // one are tried before any search.
	    if(previousIndex_ != -1)
	    {
	        short nextIndex_ = (previousIndex_ < keyframeHeader_[0] - 1) ? (short)(previousIndex_ + 1) : 0;
	
	        // Look if the previous index represents the time range we are searching for.
	
	        int firstTime_  = keyframeHeader_[8 + previousIndex_ ] << keyframeHeader_[4];
	        int nextTime_ = keyframeHeader_[8 + nextIndex_] << keyframeHeader_[4];
	
	        // When the next index wraps to 0, the last keyframe covers every later time.
	        if(firstTime_ <= timeOffset_ && (nextIndex_ == 0 || nextTime_ > timeOffset_))
	        {
	            return previousIndex_;
	        }
	
	        // Look if the next index represents the time range we are searching for.
	
	        short nextNextIndex_ = (nextIndex_ < keyframeHeader_[0] - 1) ? (short)(nextIndex_ + 1) : 0;
	
	        firstTime_  = keyframeHeader_[8 + nextIndex_ ] << keyframeHeader_[4];
	        nextTime_ = keyframeHeader_[8 + nextNextIndex_] << keyframeHeader_[4];
	
	        if(firstTime_ <= timeOffset_ && (nextNextIndex_ == 0 || nextTime_ > timeOffset_))
	        {
	            // Store in keyframe header.
	            keyframeHeader_[7] = nextIndex_;
	            return nextIndex_;
	        }
	    }
	
	    // 2 - Previous guess is not right. Do a binary search in the keyframe timings.
	
	    int upperBound_ = keyframeHeader_[0] - 1;
	    int lowerBound_ = 0;
	    // The search narrows until the bounds meet. The result is lowerBound_, or the exact match
	    // when one is found.
	    int middleIndex_ = (keyframeHeader_[0] >> 1);
	    int middleTime_;
	
	    while(upperBound_ != lowerBound_)
	    {
	        // Get time of key frame.
	
	        middleTime_ = keyframeHeader_[8 + middleIndex_] << keyframeHeader_[4];
	
	        if(middleTime_ < timeOffset_)
	        {
				// Must step right. We want to go much further if the result is not
	            // close.
	            int delta = (upperBound_ - middleIndex_)>> 1;
	
	            lowerBound_ = middleIndex_;
	            // A step of at least 1 keeps the search moving when middle sits next to the upper
	            // bound.
	            middleIndex_ += (delta > 0) ? delta : 1;
	        }
	        else if(middleTime_ > timeOffset_)
	        {
	            // Must step left.
	            upperBound_ = middleIndex_ - 1;
				int delta = (upperBound_ - lowerBound_)>> 1;
	            middleIndex_ = upperBound_ - delta;
	        }
	        else
	        {
	            // We found the exact time offset.
	            // middleIndex_ is what we are looking for.
	            keyframeHeader_[7] = (short)middleIndex_;
	            return middleIndex_;
	        }
	    }
	
	    // We are looking for a key frame which is before the input time.
	    if((lowerBound_ == 0) && (keyframeHeader_[8] << keyframeHeader_[4] > timeOffset_))
	    {
	        // The offset is before the first keyframe, so the cache is cleared. A -1 result maps
	        // to the last keyframe when repeating and to the first otherwise.
	        keyframeHeader_[7] = -1;
	
	        // If the repeat value is set and differs from the time offset,
	        // search again at the repeat value.
	        if(keyframeHeader_[6] != 0 && keyframeHeader_[6] != timeOffset_)
	        {
	            // This recurses at most once, because a second miss has timeOffset_ equal to
	            // header[6] and returns -1.
	            return GetKeyFrameIndex_i(keyframeHeader_[6], keyframeHeader_);
	        }
	        else
	        {
	            return -1;
	        }
	    }
	
	    // Store in keyframe header.
	    keyframeHeader_[7] = (short)lowerBound_;
	    return lowerBound_;
	}

	// Get the values of a specific key frame index.
	private static void GetKeyFrameValue_iii(int keyframeIndex_, 
                                                 int[] buffer_, 
                                                 int bufferOffset_,
                                                 short[] keyframeHeader_) 
{
    
    int keyframeCount_ = keyframeHeader_[0];
    int dataByteSize_ = keyframeHeader_[2];
    int valueCount_ = keyframeHeader_[1];
    
    // Values start after the 8 header shorts and one time per keyframe.
    int dataStart_ = 8 + keyframeCount_; // skip the first chunk which contains the header and keyframe times

    // Example: index 3 with 2 values of 2 bytes gives 12 bytes. That is 6 shorts after dataStart_,
    // which is why the offset is halved here. For 1-byte values the offset stays counted in bytes.
    int dataOffset_ = GetCorrectedIndex_i(keyframeIndex_, keyframeHeader_)*dataByteSize_*valueCount_;
    if(dataByteSize_ > 1)
    {
        dataOffset_ = (dataOffset_ >> 1) + dataStart_;
    }
    
    for(int valueIndex_ = 0; valueIndex_ < valueCount_; ++valueIndex_)
    {
        if(dataByteSize_ == 2)
        {
            buffer_[valueIndex_ + bufferOffset_] = keyframeHeader_[dataOffset_++];
        }
        else
        {
            // Byte values are packed two per short, high byte first
            int iShiftValue_ = (~(dataOffset_ & 1) & 0x1) << 0x3;
            // An even byte offset takes the high byte (shift 8) and an odd one the low byte. The
            // byte cast sign-extends.
            buffer_[valueIndex_ + bufferOffset_] = (byte)(keyframeHeader_[dataStart_ + (dataOffset_>> 1)] >> iShiftValue_);
            ++dataOffset_;
        }
    }
	}

	private static int GetCorrectedIndex_i(int index_, 
			short[] keyframeHeader_) 
{
    int keyframeCount_ = keyframeHeader_[0];
    boolean shouldRepeat_ = keyframeHeader_[6] != 0;
    
    // Out-of-range indexes wrap when repeating and clamp otherwise. With 5 keyframes, 5 becomes 0
    // or 4, and -1 becomes 4 or 0.
    if(index_ < 0)
    {
        return (shouldRepeat_) ? keyframeCount_ - 1 : 0;
    }
    else if(index_>= keyframeCount_)
    {
        return (shouldRepeat_) ? 0 : keyframeCount_ - 1;
    }
    else
    {
        return index_;
    }
}


public static  short[] Cast$3f4f481f(Object obj){ return  (short[]) obj;				}
public static  short[] OnSerialize_Package$7fd644aa(Package package_)
{
    // The first serialized intrinsic gives the array length.
    return package_.SerializeIntrinsics$1c0a4a28(package_.SerializeIntrinsic$136bb5()); 
}


//======================
// PUBLIC VARIABLES
//======================

public static  int[] mValueBuffer = new int[8];

	
	
};
