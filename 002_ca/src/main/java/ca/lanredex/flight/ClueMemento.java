/*
 * Holds four small ints that describe one clue: the type in slot 0, the first and second suspect
 * ids in slots 1 and 2, and the item id in slot 3. Each slot is -1 once cleared. Read and Write
 * move them as four bytes in that slot order.
 */
package ca.lanredex.flight;

public final class ClueMemento
{
	public	 	int[] 		mElements = null;

	public ClueMemento() 
	{ 
		mElements = new int[4];
		Clear(); 
	}
	
	public final void OnDelete()
	{
		mElements = null;		
	}
	
	public final int  GetFirstSuspectId ()							{ return mElements[1];				}
	public final int  GetItemId         ()	 			      		{ return mElements[3];              }
	public final void SetItemId         (int itemID)      		{ mElements[3] = itemID;			} 
	public final void SetFirstSuspectId (int nonTrueZoneID)		{ mElements[1] = nonTrueZoneID;		} 
	public final int  GetSecondSuspectId()							{ return mElements[2];				}
	public final void SetSecondSuspectId(int nonTrueZoneID)		{ mElements[2] = nonTrueZoneID;		}
	public final int  GetType           ()							{ return mElements[0];               }

	public final void Read 				(FileSegmentStream stream) 
	{
		for (int i = 0; i < 4; i++ ) mElements[i] = stream.ReadByte();
	}
	
	public final void Write				( FileSegmentStream stream)	
	{
		// The byte cast keeps only the low 8 bits, so values outside a byte's range do not come
		// back unchanged.
		for (int i = 0; i < 4; i++ ) stream.WriteByte( (byte)(mElements[i]) ) ;
	}
	
	public final void SetType           (int clueType)          
	{ 
		mElements[0] = clueType;
	} 
		
	/**
	 * Each slot gets its own cleared memento, and a num of 0 gives an empty array.
	 */
	public static ClueMemento[] InstArrayClueMemento(int num)
	{	
		ClueMemento[] array = new ClueMemento[num];	
	
		 for (int i = 0; i < num; i++)
		 {
			array[i] = new ClueMemento();
		}

		return array;
	}
	
	public final void Clear() 				
	{	
		for(int i = 0; i < mElements.length; i++)
		{
		/*nullify fields*/
		mElements[i] = /*GroundTypeBase::mType_NONE*/ -1;			
		}
	}
}
