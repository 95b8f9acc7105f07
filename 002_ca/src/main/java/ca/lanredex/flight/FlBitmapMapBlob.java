/*
 * Static helpers for a bitmap-map blob stored as a short array of 8 shorts per bitmap, so counts
 * and serialized lengths scale by 8.
 */
package ca.lanredex.flight;

public final class FlBitmapMapBlob
{
  public static int GetBitmapCount_(short[] blobData)
  {
    return blobData.length >> 3;
  }
  
  public static short[] OnSerialize_Package$7fd644aa(Package pak)
  {
    int srcSize = pak.SerializeIntrinsic$136bb5() << 3;
    
    return pak.SerializeIntrinsics$1c0a4a28(srcSize);
  }
  
  public static short[] Cast$9a9967b(Object srcObj)
  {
    return (short[])srcObj;
  }
}
