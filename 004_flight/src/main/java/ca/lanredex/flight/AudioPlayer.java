package ca.lanredex.flight;

import javax.microedition.media.Controllable;
import javax.microedition.media.control.VolumeControl;

/**
 * Every state change is made under the GameManager instance lock, and media errors are swallowed.
 */
public final class AudioPlayer
{
   /** The underlying media player. */
   public MediaPlayerWrapper player;

   /** Whether the player is looping. */
   private boolean looping;

   /** The playback volume (0 to 255). */
   private short volume = 255;

   /** Whether the player is paused. */
   private boolean paused;

   /**
    * Stops the player and resets it to the beginning. Ignores any
    * errors from the media API.
    */
   public final void stop() {
      if (player == null)
         return;

      try {
         synchronized (GameManager.getInstance()) {
            if (isStarted()) {
               player.player.stop();
               paused = true;
            }
         }
      }
      catch (Throwable e) {}

      // This is a separate try, so rewinding to time 0 still happens when stop throws.
      try {
         synchronized (GameManager.getInstance()) {
            paused = false;
            player.player.setMediaTime(0L);
         }
      }
      catch (Throwable e) {}
   }

   /**
    * Returns whether the player is currently paused.
    */
   private boolean isPaused() {
      synchronized (GameManager.getInstance()) {
         return paused;
      }
   }

   /**
    * Returns whether the player is currently started.
    */
   private boolean isStarted() {
      synchronized (GameManager.getInstance()) {
         // 400 is Player.STARTED
         return player != null && player.getState() == 400;
      }
   }

   /**
    * Sets a new media player on this audio controller.
    * Stops an already-started or paused player before releasing it.
    * Applies the stored looping flag and volume to the new player.
    */
   public final void setPlayer(final MediaPlayerWrapper newPlayer) {
      synchronized (GameManager.getInstance()) {
         if (player != null) {
            // The old player is stopped before release when it is started or paused.
            if (isStarted() || isPaused())
               stop();
            player.release();
         }
         player = newPlayer;
         if (player != null) {
            // The wrapper is realized only when it holds no platform player yet.
            if (newPlayer.player == null)
               player.realizePlayer();

            boolean hasLooping = looping;
            short volumeLevel = volume;

            synchronized (GameManager.getInstance()) {
               looping = hasLooping;

               if (player != null) {
                  // A loop count of -1 repeats indefinitely, and 1 plays once.
                  player.player.setLoopCount(hasLooping ? -1 : 1);
               }
            }

            short volume = volumeLevel;
            try {
               synchronized (GameManager.getInstance()) {
                  this.volume = volume;

                  if (player != null) {
                     VolumeControl vol = (VolumeControl)(
                        (Controllable)player.player).getControl("VolumeControl");

                     if (vol != null) {
                        // Maps the 0 to 255 range to 0 to 100. For example, 255 gives 100 and 128
                        // gives 50.
                        vol.setLevel(volume * 100 / 255);
                     }
                  }
               }
            }
            catch (Exception e) {}
         }
      }
   }
}
