package ca.lanredex.flight;

public final class FileStream extends Stream
{
	public static boolean FileExists( FlString fileName )
	{
		return JavaBasicFileStream.FileExists( fileName );
	}

	public final void Close()
	{
		// Write data to storage
		if( mFileMode != 0 )
		{
			AssignCRC();
			// Write data to storage
			JavaBasicFileStream.WriteFile$53e38fa(this.mFileName, this.mBuffer, this.mDataEndPos );
		}
		
		// Unallocate memory
		mBuffer = null;
		mFileName = null;
	}
	
	public final int Read( byte[] destBuffer, int sizeToRead )
	{
		System.arraycopy(this.mBuffer, this.mCurrentPos, destBuffer, 0, sizeToRead);
		this.mCurrentPos += sizeToRead;
		return sizeToRead;
	}
	
	public final int Write( byte[] sourceBuffer, int sizeToWrite )
	{
		System.arraycopy(sourceBuffer, 0, this.mBuffer, this.mCurrentPos, sizeToWrite);
		this.mCurrentPos += sizeToWrite;
		
		// The end of valid data only grows. Overwriting earlier bytes never shortens the file.
		if( this.mCurrentPos > this.mDataEndPos )
		{
			this.mDataEndPos = this.mCurrentPos;
			this.mNativeFileSize = this.mCurrentPos;
		}
		
		return sizeToWrite;
	}

	public final void WriteLong( int value )
	{
		byte[] buffer = this.mTmpArray;
		// Big-endian order, the same layout ReadLong expects.
		buffer[0] = (byte)( 0xFF & (value >> 24));
		buffer[1] = (byte)( 0xFF & (value >> 16));
		buffer[2] = (byte)( 0xFF & (value >> 8));
		buffer[3] = (byte)( 0xFF & value);

		Write( buffer, 4 );
	}
	
	private void InitReadMode()
	{
		boolean canBeUsed = false;
		
		GetNativeFileSize();
		// A missing or empty file leaves mBuffer null, so mIsCRCValid ends up false.
		mBufferSize = mNativeFileSize; // buffer sized to the file on storage
		if( mBufferSize > 0 )
		{
			mBuffer = new byte[mBufferSize];
		}
		
		if( mBuffer != null )
		{
			if( RefreshBuffer() != -1 )
			{
				mIsCRCValid = VerifyCRC();

				canBeUsed = mIsCRCValid;
			}
		}
		
		if( !canBeUsed )
		{ // set data to indicate invalidness
			mIsCRCValid = false;
		}
	}

	private boolean VerifyCRC()
	{
		boolean isValid = false;

		// A file no longer than the 4-byte CRC header is treated as invalid.
		if( mNativeFileSize > GetHeaderSize() ) // only check the crc if we have enough data to check it
		{
			//! Calculate CRC for actual data
			long crc = Memory.CalculateCRC( mBuffer, GetHeaderSize(), mDataEndPos - GetHeaderSize() );
			
			// Get CRC from file
			mCurrentPos = 0;
			int fileCRC = ReadLong();
			
			// Restore position
			mCurrentPos = GetHeaderSize();

			if( (int )crc == fileCRC )
			{
				isValid = true;
			}
		}

		return isValid;
	}

	private void AssignCRC()
	{
		// Calculate CRC for actual data
		long crc = Memory.CalculateCRC( mBuffer, GetHeaderSize(), mDataEndPos - GetHeaderSize() );
		
		// Assign crc to beginning of buffer
		mCurrentPos = 0;
		WriteLong( (int)crc );
	}

	private int RefreshBuffer()
	{
		int operationResult = -1;
		
		mBuffer = JavaBasicFileStream.ReadFile(this.mFileName);
		
		if( mBuffer != null )
		{
			mBufferSize = mBuffer.length;

			mNativeFileSize = mBufferSize;
			mDataEndPos = mBufferSize;
			mCurrentPos = GetHeaderSize();
			
			operationResult = mBufferSize;
		}
		
		return operationResult;
	}
	
	private int GetNativeFileSize()
	{
		// -1 means not yet queried. A size of 0 or less leaves it at -1, so it is queried again.
		if( mNativeFileSize < 0 )
		{
			final int size = JavaBasicFileStream.GetFileSize(this.mFileName);
			if( size > 0 )
			{
				mNativeFileSize = size;
			}
		}

		return this.mNativeFileSize;
	}
	
	public final int ReadLong()
	{
		byte[] buffer = this.mBuffer;
		final int fourcc =
			((buffer[this.mCurrentPos] & 0xff) << (8*3)) |
			((buffer[this.mCurrentPos + 1] & 0xff) << (8*2)) |
			((buffer[this.mCurrentPos + 2] & 0xff) << (8)) |
			(buffer[this.mCurrentPos + 3] & 0xff);
		
		this.mCurrentPos += 4;
		
		return fourcc;
	}
	
	private static int GetCRCSize()
	{
		return 4;
	}

    private FileStream(FlString fileName, byte mode, int bufferSize, boolean isCompressible)
    {
    	mFileMode = mode;
    	mNativeFileSize = -1;
    	mFileName = new FlString(fileName);

		// switch handles the various file modes
		switch ( mFileMode )
		{
		case 0:
			InitReadMode();
			break;

		case 1:
		case 2:
			final int headerSize = GetHeaderSize();
			// Writes past headerSize + bufferSize throw from System.arraycopy, because the buffer
			// never grows.
			mBufferSize = headerSize + bufferSize;
			mBuffer = new byte[mBufferSize];
			
			mNativeFileSize = headerSize;
			mCurrentPos = headerSize;  // initial position of stream, after the headers;
			mDataEndPos = headerSize;  // position in buffer of valid data, after the headers;

			mIsCRCValid = true;
			break;
		}
    }

    private final int GetHeaderSize()
    {
    	final int headerSize = GetCRCSize(); 
    	
    	return headerSize;
    }
	
    public FileStream(FlString fileName, byte mode, int bufferSize)
    {
    	this(fileName, mode, bufferSize, true);
    }
	
	//! indicate if the crc is valid, valid for read mode only
	public boolean mIsCRCValid;
	
	//! the open mode for objects issued on this file (read/create/rewrite)
	public byte mFileMode;
		
	//! current position on the stream (where to read/write from).
    public int mCurrentPos;
		
	//! position of the end of valid data within in memory buffer, in write mode it is mCurrentPos unless specified otherwise.
	public int mDataEndPos;
		
	//! the name of the file
	public FlString mFileName;
		
	//! internal buffer used for all stream operations; size may vary.
	public byte[] mBuffer;
		
	//! size of the buffer
	public int mBufferSize;
		
	//! the actual file size on disk
	public int mNativeFileSize;
	
	public byte[] mTmpArray = new byte[4];
}
