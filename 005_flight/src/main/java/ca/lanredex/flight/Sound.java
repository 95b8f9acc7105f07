/*
 * Wraps a sound implementor created with each Sound.
 */
package ca.lanredex.flight;

public final class Sound {
	public MMAPISoundImp mImplementor = new MMAPISoundImp();
}
