/*
 * Handles the MIDlet lifecycle: the first startApp creates the game canvas, shows it and starts it
 * on its own thread, later startApp calls resume it, and pauseApp pauses it.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CMIDlet extends MIDlet {
	
	static CMIDlet instance;
	private static GameCanvas canvas = null;

	public CMIDlet()
	{
		instance = this;
	}
	
	public void startApp() {
		if(canvas == null){
			canvas = new GameCanvas();
			Display.getDisplay(this).setCurrent(canvas);
			new Thread(canvas).start();
			return;
		}
		canvas.resume();
	}
	
	public void destroyApp(boolean unconditional) {
	}
	
	public void pauseApp() {
		canvas.pause();
	}
}
