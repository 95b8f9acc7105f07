/*
 * One playable note: its visual, timing and hit state. The constructor creates its own time system
 * and sustain visual and passes that visual to the NoteVisual, which writes the trail coordinates
 * into it on each OnTime call.
 */
package ca.lanredex.flight;

public final class Note
{
	// --------- Member Variables ---------
    public NoteVisual  mNoteVisual;
    public TimeSystem     mNoteTimeSystem;
    public SustainVisual       mSustainVisual;
    public InstrumentGemEvent  mGemEvent;
    public Viewport                    mNotesViewport;
    public Viewport                    mSustainsViewport;

    public int                       mAnimationDuration;
    public boolean                           mPlayed;
    public boolean                           mHit;
	
	// Constructor
    public Note()
    {
        mNoteTimeSystem = new TimeSystem();
        mSustainVisual = new SustainVisual();
        
        //lane 0, sharing this note's sustain visual
        mNoteVisual = new NoteVisual(0, mSustainVisual);
    }
}
