/*
 * Holds a sound's data blob, format string and Player, starting with an empty format and blob.
 */
package ca.lanredex.flight;

import javax.microedition.media.Player;

public final class MMAPISoundImp
{
public Blob mDataBlob;
public String mSoundFormat;
public Player mPlayer;



public MMAPISoundImp ()
{

	mSoundFormat = 
new String(
)
;
	mDataBlob = 
new Blob(
)
;
	
}




}
