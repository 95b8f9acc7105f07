package ca.lanredex.flight;

/**
 * Cursor over an int script exposed by Read(int). mCurrentStep marks the current step's start, and
 * mIterator walks its actions.
 */
public abstract class TutorialSteps extends I_Notifier
{

    // Writes the current step to a stream

    public   void Write(FileSegmentStream theStream)
    {
        // Only the step is persisted. The iterator is rebuilt from it in Read.
        theStream.WriteLong(mCurrentStep);
    }



    // Reads the current step from a stream

    public void Read( FileSegmentStream theStream )
    {
        mCurrentStep = theStream.ReadLong();
        // After loading, actions replay from the start of the step.
        mIterator = mCurrentStep;
    }


    // NAME : Refresh
    // DESC : Rewind the iterator back to mCurrentStep once its actions are done

    public final void Refresh()
    {
        // The iterator rests on -124 once the step's actions are consumed.
        if( Read( mIterator ) == -124 )
        {
            mIterator = mCurrentStep;
        }
    }


    // Ressources

    public abstract int  GetProgressionDialogIntroStringId();
    public abstract int GetProgressionDialogConclusionStringId();
    public abstract int GetAccusationStringId();


    // NAME  : Notifier interface
    // DESC  : Provides the message to display at the controls, tools or concourse screen, when applicable

    public abstract FlString  GetNotification();
    
    // NAME  : Notifier interface
    // DESC  : Tells whether there is a notification to display at this moment

    public abstract boolean HasNotification();
    
    // NAME  : OnDisplayed (Notifier interface)
    // DESC  : Indicates that the specified notification is being displayed
    //

    public abstract void OnDisplayed(); 

    // NAME  : Read(index)
    // DESC  : Reads the content of the steps

    public abstract int Read(int theStep);

    // NAME  : OnEvent ()
    // DESC  : Reacts to events

    public abstract void OnEvent(int /* Event::Type */ theEventType, int theParam1, int theParam2);
    
    // NAME  : HasMoreActions()
    // DESC  : Tells whether there is more actions to execute

    final public boolean HasMoreActions()
    {
        int code = Read(mIterator);
        return code != -124 && code != -123;
    }
    
    // NAME  : NextAction()
    // DESC  : Gets the next action and advances

    public final int NextAction()
    {
        // Pre-increment: each reader consumes exactly one entry. After -125, the entity must be
        // read before the value.
        return Read(++mIterator);
    }

    // NAME  : NextEnabledEntity()
    // DESC  : Extract the id of the entity to advance at the next cursor step

    public final int /* EnabledEntity */ NextEnabledEntity()
    {
        return Read( ++mIterator );
    }


    // NAME  : NextEnabledValue()
    // DESC  : Extract the id of the value to advance at the next cursor step

    public final int NextEnabledValue()
    {
        return Read(++mIterator);
    }

    // NAME  : NextTickerStringId()
    // DESC  : Extract the identifier of the message to display in the ticker
    // 			   at the next cursor step

    public final int /* FlString */ NextTickerStringId()
    {
        return Read(++mIterator);
    }

    // NAME  : IsCorrectAccusation
    // DESC  : Tells whether the specified accusation is the right one

    public final boolean IsCorrectAccusation(int theSuspectId, int theWeaponId, int theRoomId)
    {
        ScenarioContext scenarioContext = GameApp.Get().GetScenarioContext();
        return 	scenarioContext.IsCorrectRoom(theRoomId) && 
        			scenarioContext.IsCorrectSuspect(theSuspectId) && 
        			scenarioContext.IsCorrectWeapon(theWeaponId);
    }

    // Avance à la section next.

    public final void NextStep()
    {
		int code;
		// Scans forward to the next step start (-127) or the script end (-123). The script must
		// end with -123 for this scan to stop.
		do {
			mCurrentStep++;
			code = Read(mCurrentStep);
		} while (code != -127 && code != -123);
		// The iterator restarts at the new step's marker, so the next Update replays that step's
		// actions.
		mIterator = mCurrentStep;
	}

	public final int GetId() { return 4;	}

	public int mCurrentStep;
	public int mIterator;
    
};
