/*
 * Opens a library file named "/" + dbName + "." and reads its 8-byte header, which gives the
 * segment size and the total library size. The constructor opens segment 0 and, if that produced
 * an input stream, reads the header and fixes the segment and library sizes. For downloaded
 * content it opens and closes the last segment before going back to the first. It ends by setting
 * the position to 0.
 */
package ca.lanredex.flight;

import java.io.InputStream;

public final class LibraryStream extends Stream
{
public byte[] mBuffer;
public int mCurrentSegment;
public int mSizeOfCurrentSegment;
public int mPositionInSegment;
public int mSegmentSize;
public int mLibrarySize;
public boolean mIsDownloadedContent;
public FlString mFileName;
public InputStream mInputStream;






public LibraryStream ( FlString dbName )
{
	mBuffer =
new byte
[
4
]
;
	mFileName = 
new FlString()
;
	mIsDownloadedContent = 
false
;
	// file name is "/" + dbName + "."
	FlString slash = StaticHost0.
ca_lanredex_flight_FlString_FromChar( 
(short)
'/'
);
	FlString slashName = StaticHost0.
ca_lanredex_flight_FlString_Add_SB( 
dbName.mData, slash );
	StaticHost0.
ca_lanredex_flight_FlString_Assign_SB( StaticHost0.
ca_lanredex_flight_FlString_Add_SB( StaticHost0.
ca_lanredex_flight_FlString_FromChar( 
(short)
'.'
).mData, slashName ), mFileName );
	StaticHost0.
ca_lanredex_flight_LibraryStream_OpenSegment_SB(
(int)            0,
(LibraryStream)  this )
;
	// The header is read only when opening segment 0 produced an input stream; otherwise the sizes
	// keep their defaults.
	if ( 
mInputStream
 != 
null
 )
	{
//setting up normal library
		mLibrarySize = 
4096
;
		// A provisional size of 4096 is in place for the two header reads and is replaced right
		// after them.
		mSizeOfCurrentSegment = 
mLibrarySize
;
		
//getting segment data
		int BigSegmentSize = 
StaticHost0.
ca_lanredex_flight_LibraryStream_ReadLong_SB(
(LibraryStream)  this )
;
		int ActualLibrarySize = 
StaticHost0.
ca_lanredex_flight_LibraryStream_ReadLong_SB(
(LibraryStream)  this )
;
		mPositionInSegment += 8;

		// A zero segment size, or one larger than the library, makes the whole library a single
		// segment. For example, a header of 0 and 3000 gives a segment size of 3000.
		if( BigSegmentSize == 0 || ActualLibrarySize < BigSegmentSize )
			BigSegmentSize = ActualLibrarySize;

		mSizeOfCurrentSegment = 
BigSegmentSize
;
		mLibrarySize = 
ActualLibrarySize
;
		mSegmentSize = 
BigSegmentSize
;
		if( 
mIsDownloadedContent
 )
		{
			//open and close the last segment, then go back to the first one
			StaticHost0.
ca_lanredex_flight_LibraryStream_CloseSegment_SB(
(LibraryStream)  this )
;
			// The segment count is rounded up. For a library of 10000 with segments of 4096 the
			// division gives 2, and since 2*4096 = 8192 < 10000 it becomes 3, so segment index 2
			// is opened.
			int totalSegments = mLibrarySize/mSegmentSize;
			
			if( totalSegments*mSegmentSize < mLibrarySize )
				totalSegments++;
			
			StaticHost0.
ca_lanredex_flight_LibraryStream_OpenSegment_SB(
(int)            totalSegments-1,
(LibraryStream)  this )
;
			if ( 
mInputStream
 != 
null
 )
			{
			    StaticHost0.
ca_lanredex_flight_LibraryStream_CloseSegment_SB(
(LibraryStream)  this )
;
			}
			StaticHost0.
ca_lanredex_flight_LibraryStream_OpenSegment_SB(
(int)            0,
(LibraryStream)  this )
;
		}
		// Both paths finish with segment 0 open and the position at 0.
		StaticHost0.
ca_lanredex_flight_LibraryStream_SetPosition_SB(
(int)            0,
(LibraryStream)  this )
;
	}
}




}
