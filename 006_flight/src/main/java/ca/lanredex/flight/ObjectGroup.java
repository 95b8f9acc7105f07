package ca.lanredex.flight;

// A subscriber that keeps a list of members and passes the elapsed
// time on to them, optionally scaled by a fixed-point time base.
public class ObjectGroup extends ca.lanredex.flight.Subscriber
{
	/**
	 * RangedGroup's constructor calls members.resize, so this list must exist before a subclass
	 * constructor runs.
	 */
	public ObjectGroup()
	{
		this.members = new ElementList();
	}
	
	// -----------------------------------------------------------
	
	public void readState( ca.lanredex.flight.ObjectReader reader )
	{
		// The read order of time, finished, timeBase and then the member count is the stored
		// layout.
		this.time				= reader.readInt();
		this.finished			= reader.readBoolean();
		this.timeBase			= reader.readBuffer();
	
		
		ElementList members = this.members;
		int n = reader.readInt();
	
	
		// Existing members are dropped before the loaded ones are added.
		members.elements.removeAllElements();
		members.elements.ensureCapacity( n );
	
	
		for ( int i=0; i<n; ++i )
		{
			members.addElement( (Subscriber)reader.readObject( (byte) -1, true, false ) );
		}
		
	
		// Loading starts with dirty cleared, so compact does nothing until remove is called.
		this.dirty = false;
	}
	
	// -----------------------------------------------------------
	
	// Returns true if the group has finished or its time base is zero.
	public final boolean isDone()
	{
		// A zero time base counts as done, so onEvent passes no time to the members.
		if ( !this.finished && !this.timeBase.isEqualTo( FixedPoint.zero( 16 ) ) )
		{
			return false;
		}
	
	
		return true;
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public final void reset()
	{
		this.time		= 0;
		// finished stays true, so onEvent passes no time until it is cleared.
		this.finished	= true;
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public void add( ca.lanredex.flight.Subscriber object )
	{
		// Duplicates are ignored; contains is a linear search.
		if ( !this.contains( object ) )
		{
			
			this.members.addElement( object );
		}
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	// clears the member's slot; compact() removes the empty slots later
	public void remove( ca.lanredex.flight.Subscriber object )
	{
		int index = this.members.indexOfElement( object );
	
		
		if ( index >= 0 )
		{
			
			// Nulling the slot instead of removing it keeps the other members' indexes from
			// shifting.
			this.members.setElement( null, index );
			this.dirty = true;
		}
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public final void removeDirty()
	{
		// Iterates over a copy and removes every member, leaving only null slots for compact.
		ElementList members = new ElementList( this.members );
	
	
		for ( int i=0; i<members.elements.size(); ++i )
		{
			this.remove( members.elementAt( i ) );
		}
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public final boolean contains( ca.lanredex.flight.Subscriber object )
	{
		if ( this.members.indexOfElement( object ) >= 0 )
		{
			
			return true;
		}
	
	
		return false;
	}
	
	// -----------------------------------------------------------
	
	public final void setPosition( FixedPoint value )
	{
		TickCounter.increment();
	
	
		// timeBase gets its own object, so later changes to the caller's value do not affect it.
		FixedPoint copy = new FixedPoint( value );
		copy.raw = value.raw;
		this.timeBase = copy;
	}
	
	// -----------------------------------------------------------
	
	public void onEvent( int flag, int time )
	{
		if ( !this.isDone() )
		{
			// A time base of exactly one passes the time through unscaled and leaves the carried
			// fraction alone.
			if ( !this.timeBase.isEqualTo( FixedPoint.one( 16 ) ) )
			{
				// Example: time 3 with timeBase 0.5 and no carry gives 1.5. The members get 1 and
				// 0.5 is carried; the next such update gives 2.0.
				FixedPoint position = new FixedPoint( FixedPoint.fromInt( time, 16 ).mulFixed( this.timeBase, 16 ).add( this.position ) );
	
	
				TickCounter.increment();
	
	
				// the whole part is passed on, the fraction is kept for the next update
				time			= position.raw >> 16;
				this.position	= position.subtract( FixedPoint.fromInt( time, 16 ) );
			}
			
			
			// this.time accumulates the scaled time, not the raw time.
			this.time += time;
		
			
			this.notifyMembers( this.time, time );
		}
	
	
		// compact runs even when the group is done, so removals still take effect.
		this.compact();
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	// members added during this call get a delta of 0
	public void notifyMembers( int time, int frameDT )
	{
		final int beginSize = this.members.elements.size();
	
	
		// Size is read on every pass, so members appended during the loop are also notified.
		for ( int i=0; i<this.members.elements.size(); ++i )
		{
			final ca.lanredex.flight.Subscriber object = this.members.elementAt( i );
	
			
			if ( object != null )
			{
				// Null slots left by remove are skipped.
				object.onEvent( time, (i >= beginSize) ? 0 : frameDT );
			}
		}
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public void compact()
	{
		if ( this.dirty )
		{
			// loop until no more free spaces can be filled.
			int index;
	
	
			// Holes are filled from the end, so order changes: [A, null, B, C] becomes [A, C, B].
			// A trailing null is simply dropped.
			while ( (index = this.members.indexOfElement( null )) != -1 )
			{
				// overwrite free index with last element.
				this.members.setElement( this.members.elementAt( this.members.elements.size() - 1 ), index );
	
	
				// then remove last element (which is now a duplicate)
				this.members.elements.removeElementAt( this.members.elements.size() - 1 );
			}
			
			
			this.dirty = false;
		}
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public int				time;
	public boolean			finished;
	public ElementList	members;
	
	// ---------------------------------------------------------------------------
	
	private boolean			dirty;
	
	// ---------------------------------------------------------------------------
	
	// scale applied to the elapsed time, and the fraction carried between updates
	private FixedPoint		timeBase		= new FixedPoint( FixedPoint.one( 16 ) );
	private FixedPoint		position		= new FixedPoint( FixedPoint.zero( 16 ) );
}
