package ca.lanredex.flight;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a library stored as numbered resource segments. It tracks the segment index and the offset
 * inside it. The header of segment 0 holds two big-endian ints: segment size and library size.
 */
public class LibraryStream extends Stream
{
	public static final byte kSizeOfReadByte = 1;
	public static final byte kSizeOfReadInt = 4;
	public static final byte kSizeOfReadChar = 2;
	public static final byte kSizeOfReadShort = 2;
	public static final byte kEofValue = (byte)-1;
			
		public void destruct()
		{
			Close();
			
		}
	
		public static boolean FileExists( final FlString _fileName )
		{
			// The stream is opened only to test for presence, then closed. The name is used
			// exactly as given, with no leading "/".
			final InputStream is = GetResourceAsStream( StringUtils.CreateJavaString( _fileName ));
			boolean retVal = (is == null) ? false : true;
			if( retVal )
			{
				try
				{
					is.close();
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
			}
			
			return retVal;
		}
	
		public static byte[] GetResourceAsByteArray( final String _resource )
		{
			// Reads one byte at a time into a growing array. A read error ends the loop early and
			// returns the bytes read so far.
			final InputStream is = GetResourceAsStream( "/" + _resource );
			int b;
			final Array_byte output = new Array_byte();

			try
			{
				b = is.read();
			}
			catch ( IOException e )
			{
				// A read error is treated as the end of the stream
				b = -1;
			}


			while ( b != -1 )
			{
				output.Insert( (byte)b );

				try
				{
					b = is.read();
				}
				catch ( IOException e )
				{
					// A read error is treated as the end of the stream
					b = -1;
				}

			}

			try
			{
				is.close();
			}
			catch ( IOException e )
			{
				e.printStackTrace();
			}

			final byte[] outputArray = new byte[ output.End() ];
			output.CopyInto( outputArray, output.End() );
			return outputArray;
		}
	
		public InputStream mInputStream;
		public FlString mFileName;
		public int mError;
		public int mSegmentSize;
		public int mLibrarySize;
		public int mCurrentSegment;
		public int mPositionInSegment;
		public int mSizeOfCurrentSegment;
		public int mCurrentDecompressionSegIndex;
		
		public LibraryStream(final FlString _fileName) {
			this.mFileName = new FlString();
			Create(_fileName);
		}

		public static InputStream GetResourceAsStream(final String _javaStr)
		{
			// A name starting with "/" is resolved from the root of the class path.
			return System.out.getClass().getResourceAsStream(_javaStr);
		}

		
		public void Skip(int _skipLength)
		{
			int currPosition = GetPosition();
			SetPosition(currPosition + _skipLength);
		}
		
		public int Read( byte[] _buf, int _offset, int _length)
		{
			int startOffset = _offset;
			int bytesToRead = _length;
			// The destination index is readPointer - bytesToRead + bytes read. For example, with
			// offset 10 and length 6 but 4 bytes left in the segment, bytes go to 10..13 and the
			// next segment fills 14..15.
			int readPointer = startOffset + _length;
			
		    do {
		        int spaceInCurrentSegment = mSizeOfCurrentSegment - mPositionInSegment;
	
		        // At the end of the current segment, the next one is opened and its full size
		        // becomes available.
		        if (spaceInCurrentSegment <= 0) {
		            CloseSegment();
	
		            mCurrentSegment++;
		            OpenSegment(mCurrentSegment);
		            spaceInCurrentSegment = mSizeOfCurrentSegment;
		        }

		        //Read  = when there is enough space take all bytes to read, else take what's in the current segment
		        int byteToProcessInCurrentSegment = FlMath.Minimum(bytesToRead , spaceInCurrentSegment);
		        
				try
				{
					int totalNumOfBytesRead = 0;
					
					do 
					{				
						// Short reads are retried. A -1 at end of stream can drive the total
						// negative, which ends the loop.
						totalNumOfBytesRead +=
							mInputStream.read( _buf, readPointer - bytesToRead + totalNumOfBytesRead,
							byteToProcessInCurrentSegment - totalNumOfBytesRead);
					} while (totalNumOfBytesRead != byteToProcessInCurrentSegment && totalNumOfBytesRead >= 0);
					
					if( totalNumOfBytesRead != byteToProcessInCurrentSegment )
					{
						throw new IOException();
					}
				}
				catch ( Exception e )
				{
					return _length - bytesToRead;
				}
				
		        // Reflect the taken space in the current segment
		        mPositionInSegment  += byteToProcessInCurrentSegment; 
	
		        // Adjust offsets
		        bytesToRead     -= byteToProcessInCurrentSegment;

			} while (bytesToRead > 0);
			
			return _length;
		}


		public int Read( byte[] _buf, int _offset )
		{
			final int currPos = GetPosition();
			return Read( _buf, 0, _offset );
		}
	
		public int Write(byte[] _buf, int _offset) {
			// Not implemented
			return 0;
		}
		
		public int ReadLong() {
			
			
			// mBuffer is shared by ReadLong, ReadShort and ReadByte. Each call overwrites it.
			byte[] temp_buffer = mBuffer;
			Read( temp_buffer, 0,4 );
			
			// Big-endian. For example, bytes 00 00 01 00 give 256.
			int res = 	(int)((temp_buffer[ 0 ] & 0xFF) << 24) |
						(int)((temp_buffer[ 1 ] & 0xFF) << 16) | 
						(int)((temp_buffer[ 2 ] & 0xFF) << 8) |
						(int)((temp_buffer[ 3 ] & 0xFF));
			
			return res;
		}
		
		public static int ReadLong(byte[] _buf, int _offset) {
			int res = 	(int)((_buf[ _offset ] & 0xFF) << 24) |
						(int)((_buf[ _offset + 1 ] & 0xFF) << 16) | 
						(int)((_buf[ _offset + 2 ] & 0xFF) << 8) |
						(int)((_buf[ _offset + 3 ] & 0xFF));
			return res;
		}

		public short ReadShort() {

			
			byte[] temp_buffer = mBuffer;
			Read( temp_buffer, 0, 2 );

			// The high byte keeps its sign. For example, bytes FF FE give -2.
			short res = (short)((int)((temp_buffer[ 0 ]) << 8) | (int)(temp_buffer[ 1 ] & 0xFF));

			return res;
	}

	
		public byte ReadChar() {
			return ReadByte();
		}

	 public  byte ReadByte() 
	{
		
		if (mPositionInSegment >= mSizeOfCurrentSegment)
		{
			CloseSegment();
			mCurrentSegment++;
			OpenSegment(mCurrentSegment);
		}

		
		
		byte[] buffer = mBuffer;

		try
		{
			int nbRead;

			// Retry while nothing was read
			do
			{
				// If the read fails, kEofValue is returned, but the position still advances.
				nbRead = mInputStream.read( buffer, 0, 1 );
			} while( nbRead == 0 );

			if( nbRead < 0 )
			{
				throw new IOException();
			}

		}
		catch (Exception e)
		{
			// A failed read yields kEofValue
			buffer[0] = kEofValue;
		}

		
		mPositionInSegment++;
		
		return buffer[0];
	}
	
	      	 

		public int GetSize() {
			return mLibrarySize;
		}	

		public void SetPosition(int _pos)
		{
		    int librarySize = GetSize();
		    int localPosition;
		    int localSegmentIndex;
		    int segmentSize = mSegmentSize;

		    if (_pos >= librarySize) 
		    {
		        // The position is clamped to the end of the library.
		        localSegmentIndex = (int)((librarySize - 1) / segmentSize);
		        localPosition     = (int)(librarySize - (localSegmentIndex * segmentSize));
		    } 
		    else
		    {
		        // Example: position 5000 with segment 4096 gives segment 1, offset 904.
		        localSegmentIndex = (int)(_pos / segmentSize);
		        localPosition     = (int)(_pos % segmentSize);
		    }

		    // Streams only skip forward, so a different segment or an earlier offset reopens the
		    // segment from its start. Otherwise only the delta is skipped.
		    if ( localSegmentIndex != mCurrentSegment || localPosition < mPositionInSegment )
		    {
		        mCurrentSegment = localSegmentIndex;
		        
		        CloseSegment();
		        OpenSegment(mCurrentSegment);
		    }
		    else
		    { // Skip the delta
		        localPosition -= (int)mPositionInSegment;
		    }

		    // Skip forward until the target is reached or nothing more can be skipped.
		    int currPosition  = 0;
		    int curSkipLength = -1;
		    try
			{
				// skip may move less than asked. The loop stops when the target is reached or skip
				// returns 0.
				while (currPosition < localPosition && curSkipLength != 0)
				{
					curSkipLength = (int)mInputStream.skip(localPosition - currPosition);
			
					currPosition += curSkipLength;
				}
			}
			catch (Exception e)
			{
				mError = 1;
				e.printStackTrace();
			}	    
		    
		    // After a reopen the offset is 0, so this adds the full skip. Otherwise it adds only
		    // the delta.
		    mPositionInSegment += currPosition;
		}

	
		public int GetPosition() {
			int pos;
			// Example: segment 2 of size 4096 at offset 100 gives 8292.
			pos = mPositionInSegment + mCurrentSegment * mSegmentSize;
			return pos;
		}
	
		public boolean IsEndOfFile() {
		    return GetPosition() == GetSize();
		}
	
		public boolean IsOpen() {
			return ( mInputStream != null );
		}
	
		public boolean IsValid() {
			boolean retVal = true;
	
			if( mInputStream == null )
			{
				retVal = false;
			}
	
			return retVal;
		}
		
		public int GetLastError() {
			return mError;
		}
	
		public void Close() {
			CloseSegment();
		}
	
		
		/**
		 * Opens the first segment of the library and reads its header
		 * (segment size and library size).
		 */
		public void Create(final FlString _libraryFileName) {
			// The name becomes "/" + name + ".", and the segment index is appended when each
			// segment is opened.
			mFileName.Assign( FlString.FromChar( (byte)'/' ).Add( _libraryFileName ).Add( FlString.FromChar( (byte)'.' ) ) );
			
			OpenSegment(0);
			if (IsOpen()) {
				// Temporary sizes so that the header can be read.
				mLibrarySize = 4096;
		
				mSizeOfCurrentSegment = mLibrarySize;
		
				// Get the size of a segment
				int segSize = ReadLong();
		
				// Get and verify the library size
				int libSize = ReadLong();
		
				mPositionInSegment += 8;
	
				// A zero segment size, or one larger than the library, means the whole library is
				// a single segment.
				if ((segSize == 0) || (libSize < segSize)) {
					// In this case, take the library size...
					segSize = libSize;
				}
		
				mSizeOfCurrentSegment = segSize;
	
				mLibrarySize = libSize;
	
				mSegmentSize = segSize;
		
				// The recorded offset is past 0, so segment 0 is reopened. Position 0 is the first
				// header byte.
				SetPosition(0);
			}
		}
	
	public void CloseSegment() 
	{
		
		try
		{
			mInputStream.close();
		}
		
		catch (Exception e)
		{
			mError = 1;
			e.printStackTrace();
		}
		
		mInputStream = null;
		
	}
	
    /**
     * Opens the segment with the given index, computes its size and
     * sets the error flag if the segment cannot be opened.
     */
	public void OpenSegment(int _segmentIndex) 
	{
		
		
		// Compute the size of the segment: full size unless it is the last one
		int segSize =mSegmentSize;
		if (segSize > 0) {
			int lastSegmentIndex = (int)((mLibrarySize / segSize));	
			// Example: library 10000 and segment 4096 make segment 2 hold 1808 bytes. An exact
			// multiple, such as 8192, gives index 2 a size of 0.
			mSizeOfCurrentSegment = (_segmentIndex < lastSegmentIndex) ? segSize : (mLibrarySize - lastSegmentIndex * segSize);
		}
		// Initialize the position in the current segment
		mPositionInSegment = 0;
	
	
		final InputStream is = GetInputStreamOnSegment( _segmentIndex );
	
		// A missing resource leaves no open stream and sets mError to 1.
		if( is == null )
		{
			mInputStream = null;
			mError = 1;
		}
		else
		{
			mInputStream = is;
			mError = 0;
		}
	
		
	}
	
		
	 public InputStream GetInputStreamOnSegment( final int _segmentIndex )
	{
		return GetResourceAsStream( StringUtils.CreateJavaString(mFileName.Add(new FlString(_segmentIndex))));
	}		

	 /**
	  * Four bytes, the size of the largest fixed read, ReadLong.
	  */
	 public byte[] mBuffer = new byte[4];
}
