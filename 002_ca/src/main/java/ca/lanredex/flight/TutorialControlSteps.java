package ca.lanredex.flight;

/**
 * Controls tutorial script. mCurrentTip equal to 8 means no tip is pending. Otherwise it holds the
 * index of the tip to show.
 */
public final class TutorialControlSteps extends TutorialSteps
{
    public TutorialControlSteps()
    {
        mCurrentIndex = 0;
        mCurrentTip = 8;
    }



    // Reads the content of the steps

    public final int  Read( int theStep )
    {
        return mkControl[theStep];
    }


    public final int  GetProgressionDialogIntroStringId()
    {
        return 157;
    }

    public final int  GetProgressionDialogConclusionStringId()
    {
        return 158;
    }

    public final int  GetAccusationStringId()
    {
        return 156;
    }


    // Reacts to events

    public final void OnEvent( int /* Event::Type */ theEventType, int theParam1, int theParam2 )
    {
        boolean bMoveOn = false;
        // Events advance the script only while no tip is waiting, so one tip is shown per step.
        if( mCurrentTip == 8  )
        {
            switch( theEventType )
            {
                case 9:
                    bMoveOn = theParam1 == 1;
                    break;
    
                case 3:
                    bMoveOn = mCurrentIndex == 6;
                    break;
    
                case 28:
                    bMoveOn = true;
                    break;
    
                case 22:
                    bMoveOn = theParam1 == 9;
                    break;                
    
                case 24:
                    // Script entry -128 means the step cursor has not yet reached the first step.
                    bMoveOn = Read( mCurrentStep ) == -128;
                    break;
    
                default:
                    break;
            }
        }

        if( bMoveOn )
        {
            // The tip shown is the current index. OnDisplayed then sets mCurrentTip back to 8 and
            // advances the index.
            mCurrentTip = mCurrentIndex;
            NextStep();
        }
    }


    // Reads itself from a stream

    public final void Read(FileSegmentStream theStream)
    {
        super.Read(theStream);
        // Must mirror Write. Both values are stored as single bytes, so they must fit in a byte.
        mCurrentIndex = theStream.ReadByte();
        mCurrentTip = theStream.ReadByte();
    }



    // Writes itself to a stream

    public final void Write(FileSegmentStream theStream)
    {
        super.Write(theStream);
        theStream.WriteByte((byte)mCurrentIndex);
        theStream.WriteByte((byte)mCurrentTip);
    }


    // Gets the notification

    public final FlString  GetNotification()
    {
        return ClueUtils.GetTutorialControlTip( mCurrentTip );
    }



    // Tells whether there is a tip to display as notification
    // (Notifier interface)

    public final boolean HasNotification() 
    {
        return mCurrentTip != 8;
    }



    // Indicates that the specified notification is being displayed
    // (Notifier interface)

    public final void OnDisplayed()
    {
        mCurrentTip = 8;
        ++mCurrentIndex;
    }



    public int mCurrentIndex;
    public int  mCurrentTip;


    // Step script: -127 starts a step, -126 is followed by a ticker string id,
    // -125 by an entity and a value to unlock, -124 ends the step's actions
    public static int[]	mkControl =
    {
        -128, 
        -127, -126, 149, -125, 0, 1, -124,
        -127, -126, 150, -125, 0, 0, -124,
        -127, -126, 151, -125, 0, 2, -124,
        -127, -126, 152, -125, 0, 1, -124,
        -127, -126, 153, -125, 0, 0, -124,
        -127, -126, 154, -125, 0, 3, -124,
        -127, -126, 155, -125, 0, 3,
        -125, 13, 0,
        -125, 13, 1,
        -125, 13, 2,
        -124, 
        -123
    };

};
