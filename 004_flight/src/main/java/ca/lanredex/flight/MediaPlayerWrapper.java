/*
 * Wraps an MMAPI Player built from an in-memory byte array and content type, and takes the
 * GameManager instance as the lock for player operations. prefetch realizes the player if needed.
 * It then loops, asking the manager's settings for a slot and recording this wrapper there with a
 * rising priority number, until the player is PREFETCHED (state 300) or no slot is granted.
 * release returns the slot and closes the player.
 */
package ca.lanredex.flight;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MediaPlayerWrapper
{

	Player player;
	public ByteArrayHolder dataSource;
	public String contentType;

	public MediaPlayerWrapper()
	{
		contentType = new String();
		dataSource = new ByteArrayHolder();
	}

	public final void prefetch()
	{
		if (player == null)
		{
			realizePlayer();
		}
		GameManager manager = GameManager.getInstance();
		boolean success = true;
		boolean failed = false;
		while (!failed)
		{
			try
			{
				synchronized (manager)
				{
					if (player.getState() != 300)
					{
						int slot = manager.settings.acquireSlot(success, contentType);
						if (slot != -1)
						{
							player.prefetch();
							synchronized (manager.settings)
							{
								manager.settings.handles[slot] = this;
								manager.settings.priorities[slot] = manager.settings.count++;
							}
						} else
						{
							failed = true;
						}
					} else
					{
						failed = true;
					}
				}
			}
			catch (Throwable t)
			{
				// After a failed attempt, later slot requests pass false and the loop tries again.
				success = false;
			}
		}
	}

	public final void release()
	{
		synchronized (GameManager.getInstance())
		{
			GameManager.getInstance().settings.releaseHandle(this);
			try
			{
				player.close();
			}
			catch (Exception exception) { }
			player = null;
		}
	}

	public final int getState()
	{
		synchronized (GameManager.getInstance())
		{
			return player != null ? player.getState() : 0;
		}
	}

	public final void realizePlayer()
	{
		try
		{
			synchronized (GameManager.getInstance())
			{
				player = Manager.createPlayer(new ByteArrayInputStream(dataSource.bytes), contentType);
				player.realize();
			}
		}
		catch (Throwable t) { }
	}
}
