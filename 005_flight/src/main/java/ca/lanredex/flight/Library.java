package ca.lanredex.flight;

public final class Library
{
// Public Variables //
public FlString mFilename;
/**
*
* Positions of the files in the library
*
*/
public int[] mFilePositions;
public LibraryStream mStream;






/**
*
* Constructor
*
* @param       filename:   the library name
*
*/
public Library ( FlString filename )
{
	mFilePositions = null;
	mFilename =
new FlString(
filename
)
;
	// The name is copied first, so the open call receives this object with mFilename already set.
	StaticHost0.
ca_lanredex_flight_Library_Open_SB(
(Library)        this )
;


}




}
