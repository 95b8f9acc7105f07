/*
 * Keeps a rolling history of at most three clue records built from game events, and renders them
 * as one notification text. OnEvent routes each event id to a handler. Each handler gets a record
 * from GetMemento, fills in its type and ids, enqueues it and logs it. The start-game event raises
 * the notification flag, which HasNotification reports and OnDisplayed clears. Read and Write
 * persist the queue as a count byte followed by each record, oldest first.
 */
package ca.lanredex.flight;

public final class ClueMementoState extends I_Notifier {
   public final int GetId() { return 0; }

   public static final int MAX_CLUES_MEMENTOS = 3;

	public boolean mHasNotification;
	/**
	 * Circular queue with capacity MAX_CLUES_MEMENTOS, where the front is always the oldest
	 * record.
	 */
	public SA_CircularQueue_ClueMemento mMementoQueue = new SA_CircularQueue_ClueMemento(MAX_CLUES_MEMENTOS);
	public FlString mNotification;
	
	
	public ClueMementoState() {
      mNotification = StringUtils.CreateStringPtr("");
   }

	public final void OnDelete() {
		while(!mMementoQueue.IsEmpty())
		{
			ClueMemento memento = mMementoQueue.Dequeue();
			memento.OnDelete();
		}
		mMementoQueue.OnDelete();
		mMementoQueue = null;
		mNotification = null;
	}

	
	public final void OnEvent(int eventId, int iParam1, int iParam2) {
		if (eventId == 24) {
			OnStartGame();
		}
		else if (eventId == 5) {
			OnConfronted(iParam1);
		}
		else if (eventId == 10) {
			OnExtensionTimeEnd();	
		}
		else if (eventId == 13) {
			OnDualGossip(iParam1, iParam2); 
		}
		else if (eventId == 14) {
			OnSingleGossip(iParam1); 
		}
		else if (eventId == 21) {	
			OnRegularTimeEnd();
		}
		else if (eventId == 22) {	
			OnSearched(iParam1); 
		}
		else if (eventId == 28) {
			OnTalked(iParam1); 
		}
	}

	/**
	 * Only the front (oldest) record is checked, so the flag is raised unless that record has type
	 * 7.
	 */
	private boolean HasMementoInfo()
	{
		if (mMementoQueue.IsEmpty())
			return false;
		return (mMementoQueue.Peek().GetType() != 7);
	}

	private ClueMemento GetMemento()
	{
		ClueMemento memento = null;
		// When the queue is full, the oldest record is dequeued and cleared for reuse, which frees
		// the slot the caller's Enqueue needs. For example, a fourth event on a queue of three
		// recycles the first record's object and leaves the count at 3.
		if (!mMementoQueue.IsFull())
		{
			memento = new ClueMemento();
		}
		else
		{
			memento = mMementoQueue.Dequeue();
			memento.Clear();
		}
		return memento;
	}

	
	public final void Read(FileSegmentStream pStream) {
		// Records read here are appended after any already queued, and the count comes from a
		// single byte.
		int count = pStream.ReadByte();
		for (int i = 0 ; i < count ; ++i)
		{
			ClueMemento memento = new ClueMemento();
			memento.Read(pStream);
			mMementoQueue.Enqueue(memento);					
		}
	}

	
	public final void Write(FileSegmentStream pStream) {
		// The count is taken before the loop, so after that many dequeue-and-enqueue rotations the
		// queue is back in its original order.
		int count = mMementoQueue.mCount;
		pStream.WriteByte((byte)count);
		for (int i = 0 ; i < count ; ++i)
		{
			ClueMemento memento = mMementoQueue.Dequeue();
			memento.Write(pStream);					
			mMementoQueue.Enqueue(memento);					
		}
	}

	private void OnTalked(int SuspectId)
	{
		ClueMemento memento = GetMemento();
		memento.SetType(0);
		memento.SetFirstSuspectId(SuspectId);
		mMementoQueue.Enqueue(memento);
		ClueLogger.Log(memento);
	}

	private void OnConfronted(int SuspectId)
	{
		ClueMemento memento = GetMemento();
		memento.SetType(1);
		memento.SetFirstSuspectId(SuspectId);
		mMementoQueue.Enqueue(memento);
		ClueLogger.Log(memento);
	}

	private void OnDualGossip(int SuspectId1, int SuspectId2)
	{
		ClueMemento memento = GetMemento();
		memento.SetType(4);
		memento.SetFirstSuspectId(SuspectId1);
		memento.SetSecondSuspectId(SuspectId2);
		mMementoQueue.Enqueue(memento);
		ClueLogger.Log(memento);
	}

	private void OnSingleGossip(int SuspectId)
	{
		ClueMemento memento = GetMemento();
		memento.SetType(3);
		memento.SetFirstSuspectId(SuspectId);
		mMementoQueue.Enqueue(memento);
		ClueLogger.Log(memento);
	}

	private void OnExtensionTimeEnd()
	{
		ClueMemento memento = GetMemento();
		memento.SetType(6);
		mMementoQueue.Enqueue(memento);
		ClueLogger.Log(memento);
	}

	private void OnRegularTimeEnd()
	{
		ClueMemento memento = GetMemento();
		memento.SetType(5);
		mMementoQueue.Enqueue(memento);
		ClueLogger.Log(memento);
	}

	private void OnSearched(int Item)
	{
		ClueMemento memento = GetMemento();
		memento.SetType(2);
		memento.SetItemId(Item);
		mMementoQueue.Enqueue(memento);
		ClueLogger.Log(memento);
	}
	
	private void OnStartGame()
	{
		if (HasMementoInfo())
			mHasNotification = true;
	}

	
   public final FlString GetNotification()
   {
      // under this method, we are going to dequeue the memento to create String order then reorder it in the same order as before
      // the queue is emptied into tempQueu and refilled from it afterwards.
      SA_CircularQueue_ClueMemento tempQueu = new SA_CircularQueue_ClueMemento(ClueMementoState.MAX_CLUES_MEMENTOS);
      FlString seperator = new FlString(StringUtils.CreateString("\n"));
      FlString temp = new FlString(StringUtils.CreateString(""));
      while(!mMementoQueue.IsEmpty())
      {
         ClueMemento currMemento = mMementoQueue.Dequeue();
         tempQueu.Enqueue(currMemento);
         FlString newClueString = ClueUtils.GetStringFromMemento(currMemento);
         // The separator goes between entries only, never before the first one.
         if (!temp.IsEmpty())
            newClueString.AddAssign(seperator);
         // Each newer record's text is placed before the accumulated text. So queued records A, B,
         // C (oldest first) produce "C\nB\nA", newest on top.
         newClueString.AddAssign(temp);
         temp.Assign(newClueString);
      }
      // The same mNotification object is overwritten and returned on every call.
      mNotification.Assign(temp);

      // reorder queu
      while(!tempQueu.IsEmpty())
         mMementoQueue.Enqueue(tempQueu.Dequeue());
      
      tempQueu.OnDelete();

      return mNotification;
   }

	
   public final boolean HasNotification() {
      return mHasNotification; 
   }
	
   /**
    * The flag stays cleared until the next start-game event finds qualifying memento info.
    */
   public final void OnDisplayed() { 
      mHasNotification = false;
   }
}
