package ca.lanredex.flight;

import javax.microedition.media.Controllable;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// One playback channel. Holds at most one SoundClip and drives its
// Player through prefetch, start and stop, using the GameController
// instance as the lock.
public final class AudioPlayer
{
	// Returns true if the clip has been marked as stopped.
	private boolean isStopped()
	{
		boolean result;
	
	
		synchronized ( GameController.getInstance() )
		{
			result = this.stopped;
		}
	
	
		return result;
	}
	
	// Returns true if the clip is playing.
	private boolean isPlaying()
	{
		boolean result;
	
	
		synchronized ( GameController.getInstance() )
		{
			result = this.clip != null && this.clip.getState() == Player.STARTED;
		}
	
	
		return result;
	}
	
	// -----------------------------------------------------------
	
	// Stops playback if something is playing, then rewinds the clip.
	public final void stop()
	{
		if ( this.clip == null )
		{
			return;
		}
	
	
		try
		{
			synchronized ( GameController.getInstance() )
			{
				// isPlaying takes the controller lock again; Java monitors are reentrant, so this
				// nesting does not block.
				if ( this.isPlaying() )
				{
					this.clip.player.stop();
					this.stopped = true;
				}
			}
		}
		catch ( Throwable x ) {}
	
	
		try
		{
			synchronized ( GameController.getInstance() )
			{
				
				// stopped is cleared before the rewind, so after stop() returns with a clip it is
				// always false.
				this.stopped = false;
				this.clip.player.setMediaTime( 0 );
			}
		}
		catch ( Throwable x ) {}
	}
	
	// -----------------------------------------------------------
	
	// Starts playback. A realized clip is first prefetched for as long
	// as the controller's queue hands out a slot for it; after a failed
	// attempt the queue is asked again with first set to false.
	public final void play()
	{
		if ( this.clip == null )
		{
			return;
		}
	
	
		// Setting the same clip again stops it if needed, releases its player, realizes a fresh one
		// and reapplies loop and volume.
		this.setClip( this.clip );
	
	
		if ( this.clip.getState() == Player.REALIZED )
		{
			final SoundClip clip = this.clip;
	
	
			if ( clip.player == null )
			{
				clip.realize();
			}
	
	
			final GameController controller = GameController.getInstance();
			boolean first = true;
	
	
			// The loop ends only when the player is prefetched or nextSlot returns -1. A
			// successful pass assigns the slot, so the next pass sees PREFETCHED. A throw retries
			// with first false.
			while ( true )
			{
				try
				{
					synchronized ( controller )
					{
						int index;
	
	
						if ( clip.player.getState() == Player.PREFETCHED )
						{
							
							break;
						}
	
	
						index = controller.pool.acquire( first, clip.mimeType );
						if ( index == -1 )
						{
							
							break;
						}
	
	
						clip.player.prefetch();
						controller.pool.put( clip, index );
					}
				}
				catch ( Throwable x )
				{
					first = false;
				}
			}
		}
	
	
		try
		{
			synchronized ( GameController.getInstance() )
			{
				if ( this.clip.getState() == Player.PREFETCHED )
				{
					
					// While the controller is paused the clip stays prefetched and is not started.
					if ( !GameController.getInstance().paused )
					{
						
						this.clip.player.start();
					}
				}
			}
		}
		catch ( Throwable x ) {}
	}
	
	// -----------------------------------------------------------
	
	// Swaps in a new clip, realizing it if needed and carrying
	// this channel's loop and volume settings across.
	public final void setClip( SoundClip clip )
	{
		synchronized ( GameController.getInstance() )
		{
			if ( this.clip != null )
			{
				if ( this.isPlaying() || this.isStopped() )
				{
					
					this.stop();
				}
				this.clip.release();
			}
	
	
			this.clip = clip;
	
	
			if ( this.clip != null )
			{
				if ( clip.player == null )
				{
					
					this.clip.realize();
				}
	
	
				this.setLoop( this.looping );
				this.setVolume( this.volume );
			}
		}
	}
	
	// A loop count of -1 loops the clip forever.
	private void setLoop( final boolean value )
	{
		synchronized ( GameController.getInstance() )
		{
			this.looping = value;
	
	
			if ( this.clip != null )
			{
				// A loop count of 1 plays the clip once.
				this.clip.player.setLoopCount( value ? -1 : 1 );
			}
		}
	}
	
	// Volume runs from 0 to 255 and is scaled to the 0..100 range of VolumeControl.
	private void setVolume( final short value )
	{
		try
		{
			synchronized ( GameController.getInstance() )
			{
				this.volume = value;
	
	
				if ( this.clip != null)
				{
					VolumeControl control = (VolumeControl) ((Controllable) this.clip.player ).getControl( "VolumeControl" );
	
	
					if ( control != null )
					{
						// Integer scaling: 255 gives 100, 128 gives 50 (12800 / 255), and 0 gives
						// 0.
						control.setLevel( value * 100 / 255 );
					}
				}
			}
		}
		catch ( Exception x ) {}
	}
	
	// -----------------------------------------------------------
	
	private boolean						stopped;
	private boolean						looping;
	private short							volume				= 255;
	public  ca.lanredex.flight.SoundClip	clip;
}
