/*
 * Builds a pool of 50 ready Notes. The constructor clears whatever the DataPool_Note constructor
 * set up. It then allocates 50-entry data and used-flag arrays and fills every slot with a new
 * Note marked unused, so no slot is null.
 */
package ca.lanredex.flight;

public final class NoteGenerator
{
    // --------- Member Variables ---------
   public DataPool_Note mNotePool;
    // --------- Constructors/Destructor ---------
    public NoteGenerator()
    {
        mNotePool = new DataPool_Note();
        //Release previous storage
        DataPool_Note temp = mNotePool;
        for (int i = 0; i < temp.mMaxCount; i++)
        {
        	temp.mData[i] = null;
        }
        temp.mData = null;
        temp.mIsUsed = null;
        temp.mCount = 0;
        temp.mMaxCount = 0;
        //Allocate
        temp.mMaxCount = 50;
        temp.mData = new Note[temp.mMaxCount];
        temp.mIsUsed = new boolean[temp.mMaxCount];
        //Init
        for (int i = 0; i <temp.mMaxCount; i++)
        {
        	temp.mData[i] = new Note();
        	temp.mIsUsed[i] = false;
        }
    }
}
