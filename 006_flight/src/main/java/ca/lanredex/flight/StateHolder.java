/*
 * Holds one SoundClip, created with the holder and exposed as a public field.
 */
package ca.lanredex.flight;

public final class StateHolder {
   public SoundClip state = new SoundClip();
}
