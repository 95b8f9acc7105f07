/*
 * Holds three playline buttons, all created in the constructor, and an initialization flag.
 */
package ca.lanredex.flight;

public final class Playline {

	public Playline() {
		mButtons = new PlaylineButton[3];
		for (int i = 0; i < 3; i++) {
			mButtons[i] = new PlaylineButton();
		}
	}

	public PlaylineButton[] mButtons;

	public boolean mInitialized;

}
