/*
 * Holds a fixed-capacity byte segment with a cursor, offering big-endian reads and writes of
 * bytes, booleans, shorts and ints plus a validity flag. It is stored in a FileStream as a 4-byte
 * flag followed by the whole array. mModified records whether any byte or the flag actually
 * changed since the last Read or Write.
 */
package ca.lanredex.flight;

public final class FileSegmentStream
{
	/**
	 * Only a real change of the flag marks the segment modified; setting the same value leaves
	 * mModified as it was.
	 */
	public final void SetValidDataFlag(boolean valid)
	{
		mModified = mValidData != valid || mModified;
		mValidData = valid;
	}

	public final void FillSegmentToCapacity()
	{
		mPosition = mByteArrayCapacity;
	}

	/**
	 * Rewriting an identical byte advances the cursor without marking the segment modified;
	 * writing past capacity throws an array index exception.
	 */
	public final void WriteByte( byte value )
	{
		if( mByteArray[mPosition] != value )
		{
			mByteArray[mPosition] = value;
			mModified = true;
		}
		mPosition++;
	}

	public final void WriteBoolean( boolean value )
	{
		if( value )
		{
			WriteByte( (byte)1 );
		}
		else
		{
			WriteByte( (byte)0 );
		}
	}

	/**
	 * Big-endian: 0x1234 is written as 0x12 then 0x34.
	 */
	public final void WriteShort( short value )
	{
		WriteByte( (byte)(value >> 8) );
		WriteByte( (byte)(value & 0xFF) );
	}

	public final void WriteLong( int value )
	{
		WriteShort( (short)(value >> 16) );
		WriteShort( (short)(value & 0xFFFF) );
	}

	public final boolean ReadBoolean()
	{
		boolean res;
		if( ReadByte() == (byte)1 )
		{
			res = true;
		}
		else
		{
			res = false;
		}
		return res;
	}

	public final short ReadShort()
	{
		return (short)((ReadByte()<<8) | (ReadByte() & 0xFF));
	}

	public FileSegmentStream(int capacity)
	{
		mByteArrayCapacity = capacity;
		mByteArray = new byte[capacity];
	}

	public final void SetMode()
	{
		mPosition = 0;
	} 
	/**
	 * The extra 4 bytes are the validity flag stored before the data.
	 */
	public final int GetSize()
	{
		//valid flag
		return 4 + mByteArrayCapacity;
	}
	public final void Read( FileStream fileStream )
	{
		SetMode();
		// Only a stored flag of exactly 1 counts as valid.
		SetValidDataFlag( (fileStream.ReadLong() == 1) );
		
		fileStream.Read( mByteArray, mByteArrayCapacity );
		
		mModified  = false;
	}

	public final byte ReadByte()
	{
		return mByteArray[mPosition++];
	}

	public final int ReadLong()
	{
		// Masking the high short prevents sign extension; shorts 0xFFFF and 0x0001 yield
		// 0xFFFF0001.
		return (int)((0xFFFF&ReadShort())<<16) | (ReadShort() & 0xFFFF);
	}

	public final void Write( FileStream fileStream )
	{
		
		SetMode();
		fileStream.WriteLong( mValidData ? 1 : 0 );
		
		fileStream.Write( mByteArray, mByteArrayCapacity );
		
		mModified = false;

	}
	
	public boolean mModified;
	public boolean mValidData;
	public int mPosition;				//!< memory stream current position

	public byte[] mByteArray = null;	//!< memory array to hold the file data
	public int mByteArrayCapacity;		//!< capacity of mByteArray
}
