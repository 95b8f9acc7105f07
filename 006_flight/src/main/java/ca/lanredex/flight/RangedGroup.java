/*
 * Members sit in fixed slots, and slot i keeps its start in ranges[2i] and its length in
 * ranges[2i+1]. addRanged fills the first empty slot and remove only nulls slots, while add and
 * compact are overridden to do nothing. As a result slots never move and stay aligned with their
 * ranges. The slot count comes from the sized constructor or from readState.
 */
package ca.lanredex.flight;

// ObjectGroup variant in which each member has a start and a length,
// and only gets the part of the elapsed time that falls into that range.
public final class RangedGroup extends ca.lanredex.flight.ObjectGroup
{
	public final void add( ca.lanredex.flight.Subscriber object ){}
	
	// -----------------------------------------------------------
	
	public final void remove( ca.lanredex.flight.Subscriber object )
	{
		// Every slot holding the object is cleared. Its range entries stay and are overwritten by
		// the next addRanged that lands there.
		for ( int i=0; i<this.members.elements.size(); ++i )
		{
			if ( this.members.elementAt( i ) == object )	
			{
				this.members.setElement( null, i );
			}
		}
	}
	
	// -----------------------------------------------------------
	
	public final void addRanged( ca.lanredex.flight.Subscriber object, int start, int length )
	{
		int i;
	
	
		// When no slot is empty, i ends at the list size and the object goes there, so ranges must
		// already have room for that pair.
		for ( i=0; i<this.members.elements.size(); ++i )
		{
			if ( this.members.elementAt( i ) == null )
			{
				break;
			}
		}
	
	
		this.members.setElement( object, i );
		
		
		// Both values are cut to short; slot 3 stores them in ranges[6] and ranges[7].
		ranges[  i << 1 	] = (short)start;
		ranges[ (i << 1) + 1] = (short)length;
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public final void readState( ca.lanredex.flight.ObjectReader reader )
	{
		super.readState( reader );
	
	
		short rangesSize	= reader.readShort();
				
		this.ranges = reader.readShorts( rangesSize );
	
	
		// rangesSize counts shorts, two per slot, so 8 shorts give 4 slots.
		this.members.resize( rangesSize / 2 );
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public final void compact(){}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public RangedGroup() {}
	
	public RangedGroup( int size )
	{
		this.ranges = new short[ size << 1 ];
		
		
		this.members.resize( size );
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	// a length of 0x7FFF means the range has no end
	public final void notifyMembers( int time, int frameDelta )
	{
		if ( this.ranges.length == 0 )
		{
			super.notifyMembers( time, frameDelta );
		}
		else
		{
			for ( int i=0; i<this.members.elements.size(); ++i )
			{
				final ca.lanredex.flight.Subscriber object = this.members.elementAt( i );
				
				
				if ( object != null )
				{
					short begin = this.ranges[ i << 1 ];
					short length = this.ranges[ (i << 1) + 1 ];
					short end = (short)( (length != 0x7FFF) ? begin + length : 0x7FFF );
	
	
					// last is when the frame began and first is when it ends. Example: begin 100
					// and length 50 give end 150; time 170 and delta 30 give last 140 and first
					// 170. The frame overlaps, first is clamped to 150, and the member gets time
					// 50 and delta 10.
					int last = time - frameDelta;
					int first = time;
				 
					// the frame overlaps the member's range
					if ( ((first >= begin) && ((last <= end) || (end == 0x7FFF))) ||
						((last >= begin) && ((first <= end) || (end == 0x7FFF))) )
					{
						if ( begin > last )
						{
							last = begin;
						}
						if ( (end != 0x7FFF) && (end < first) )
						{
							first = end;
						}
						
						
						object.onEvent( first - begin, first - last );
					}
				}
			}
		}
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	private short[]						ranges				= null;
}
