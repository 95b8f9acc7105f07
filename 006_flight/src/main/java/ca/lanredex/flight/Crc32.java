/*
 * Computes the CRC-32 of length bytes of buffer starting at from. It uses the reflected polynomial
 * 0xEDB88320, an all-ones start value and a final inversion, and it rebuilds its 256-entry table
 * on every call.
 */
package ca.lanredex.flight;

public final class Crc32
{
	public static long compute( final byte[] buffer, final int from, final int length )
	{
		final long[] table = new long[ 256 ];
	
	
		for ( int i=0; i<table.length; ++i )
		{
			int j;
			long c = (long)i;
	
	
			for ( j=0; j<8; ++j )
			{
				if ( (c & 1) != 0 )
				{
					c = 0xEDB88320L ^ (c >> 1);
				}
				else
				{
					c >>= 1;
				}
			}
		
		
			table[ i ] = c;
		}
	
	
		long crc = 0xFFFFFFFFL;
	
	
		for ( int i=from; i<length+from; ++i )
		{
			crc = table[ (int)(crc ^ buffer[ i ]) & 0xFF ] ^ (crc >> 8);
		}
	
	
		return crc ^ 0xFFFFFFFFL;
	}
}
