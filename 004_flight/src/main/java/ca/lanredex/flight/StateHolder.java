/*
 * Creates one MediaPlayerWrapper on construction and exposes it as a public field.
 */
package ca.lanredex.flight;

public final class StateHolder {
	public StateHolder() {
		state = new MediaPlayerWrapper();
	}
	
	public MediaPlayerWrapper state;	
}
