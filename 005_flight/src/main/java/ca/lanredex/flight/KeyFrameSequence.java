package ca.lanredex.flight;

/**
 * Key frame data packed into one short array: an 8-element header, then one time key per frame,
 * then the data.
 */
public final class KeyFrameSequence
{
  /*
  /////////////////////////////////////////////////////////////////////////////////
  //    Properties
  /////////////////////////////////////////////////////////////////////////////////
  */
  public short      mValuesArrayLength;
  public short []   mValues = null;
  
  //////////////////////////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////////////////////////
  public KeyFrameSequence(short keyFrameCount, byte keyFrameSize, byte defaultKeyFrameSkip, byte dataCount)
  {
      /*
       * The mValues array holds an 8 element header, followed by the
       * time keys and the data values. The header elements are: 
       * 	0. Total keyframes 
       * 	1. Data count
       * 	2. Key frame size
       * 	3. Key frame skip value
       * 	4. The exponent used to scale the time values 
       * 	5. Value type
       * 	6. period (unscaled) 
       * 	7. -1 by default
       */

  	  short [] tempArray = new short[8 + keyFrameCount + ((keyFrameCount*keyFrameSize*dataCount+1) >> 1)];

      tempArray[0] = keyFrameCount;
      tempArray[2] = keyFrameSize;
      tempArray[3] = defaultKeyFrameSkip;
      tempArray[4] = 0;	// No scaling by default
      tempArray[1] = dataCount;
      // Value type 1 selects the linear branch in KeyFrameController.OnTime.
      tempArray[5] = 1;
      // Period 0 means OnTime does not wrap time.
      tempArray[6] = 0;
      tempArray[7] = -1;
      
      mValues = tempArray;
  }

  //////////////////////////////////////////////////////////////////////////////////
  // Default Constructor
  //////////////////////////////////////////////////////////////////////////////////
  public KeyFrameSequence()
  {
  }
}
