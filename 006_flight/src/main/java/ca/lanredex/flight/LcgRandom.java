package ca.lanredex.flight;

// A linear congruential generator (seed * 214013 + 2531011).
// The bounds are not used; the result is always in 0..6.
public final class LcgRandom
{
	public final short nextValue( final short start, final short stop )
	{
		// int arithmetic wraps modulo 2^32, which this generator relies on.
		this.seed = 0x343FD * this.seed + 0x269EC3;
	
	
		// Bits 16..30 give 0..32767, which is then reduced modulo 7.
		return (short)( ( (this.seed >> 16) & 0x7FFF ) % 7 );
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	private LcgRandom( int value ) {}
	
	public LcgRandom()
	{
		// The argument is not used. seed starts at 0, so every new instance yields the same
		// sequence.
		this( 0 );
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public int							seed				= 0;
};
