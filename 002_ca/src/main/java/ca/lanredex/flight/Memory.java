/*
 * Byte helpers: an unsigned conversion, and a table-driven CRC-32 over part of an array that uses
 * the reflected polynomial 0xEDB88320.
 */
package ca.lanredex.flight;

public final class Memory
{
	public static int MakeUnsignedByte( byte aByte )
	{
		// Masking undoes sign extension; for example byte -1 becomes 255 instead of -1.
		return ( (int) aByte ) & 0xFF;
	}
	
	/**
	 * Calculates the CRC for a given segment of a byte array.
	 */
	public static long CalculateCRC( byte[] buffer, int offset, int byteCount )
	{
		final long POLYNOME = 0xEDB88320l;

		// The 256-entry table is rebuilt on every call.
		final long[] crcTable = new long[ 256 ];

		long byteIndex;

		for ( byteIndex = 0; byteIndex < crcTable.length; ++byteIndex )
		{
			long crc = byteIndex;

			for ( long bitIndex = 8; bitIndex > 0; --bitIndex )
			{
				if ( ( crc & 0x00000001L ) != 0 )
				{
					crc = ( crc >> 1 ) ^ POLYNOME;
				}
				else
				{
					crc >>= 1;
				}
			}

			crcTable[ (int) byteIndex ] = crc;
		}

		// The CRC starts from all ones, and all bits are inverted again at the end.
		long crc = 0xFFFFFFFFl;

		for ( byteIndex = offset;
				  byteIndex < byteCount + offset;
				  ++byteIndex )
		{
			// Sign extension of the byte only affects bits that the & 0xFF mask removes; the
			// result always fits in 32 bits of the long.
			crc = crcTable[ ( (int) ( crc ^ ( buffer[ (int) byteIndex ] ) ) ) & 0xFF ] ^ ( crc >> 8 );
		}

		crc = crc ^ 0xFFFFFFFFl ;

		return crc ;
	}
}
