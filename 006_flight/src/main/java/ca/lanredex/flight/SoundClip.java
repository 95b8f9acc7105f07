/*
 * realize builds a Player from the resource bytes and mimeType and realizes it, and getState
 * reports that player's state. release takes the clip out of the controller's pool and closes it.
 * Each of these locks on the GameController instance, the same lock AudioPlayer holds, so player
 * changes and state checks do not interleave.
 */
package ca.lanredex.flight;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// A sound: its encoded bytes, their MIME type, and the Player
// created from them.
public final class SoundClip
{
	// Returns the state of the player, or 0 if there is none.
	public final int getState()
	{
		int result					= 0;
	
	
		synchronized ( GameController.getInstance() )
		{
			
			if ( this.player != null )
			{
				
				result = this.player.getState();
			}
		}
	
	
		return result;
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public final void realize()
	{
		try
		{
			synchronized ( GameController.getInstance() )
			{
				
				// Failures are swallowed; if createPlayer throws, player keeps its earlier value.
				this.player = Manager.createPlayer( new ByteArrayInputStream( this.resource.bytes ), this.mimeType );
				this.player.realize();
			}
		}
		catch ( Throwable x ) {}
	}
	
	// -----------------------------------------------------------
	
	public final void release()
	{
		synchronized ( GameController.getInstance() )
		{
			GameController.getInstance().pool.remove( this );
	
	
			// Close errors, including having no player, are ignored. player ends null either way,
			// so getState then returns 0.
			try
			{
				this.player.close();
			}
			catch ( Exception x ) {}
			this.player = null;
		}
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public SoundClip()
	{
		this.mimeType	= new String();
		this.resource	= new ByteData();
	}
	
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	
	public 	String									mimeType;
	public 	ByteData								resource;
	
	// -----------------------------------------------------------
	
	Player	player;
}
