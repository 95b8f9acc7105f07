/*
 * Keeps one shared DisplayContext in a static field and forwards rendering and screen-rect queries
 * to it; Initialize must run first, because the other methods read that field without a null
 * check.
 */
package ca.lanredex.flight;

public final class DisplayManager {

	// reference to ui renderer 
	public static DisplayContext displayContext;

	public static DisplayContext GetMainDisplayContext() {
		return displayContext;
	}

	public static void RenderApplication() {
		displayContext.RenderApplication();
	}

	public static short[] GetVideoModeRect() {
		return displayContext.mScreenRect;
	}

	private static boolean InitializeContext(final int[] videoMode) {
		DisplayContext dsps = DisplayContext.CreateContext(videoMode);
		displayContext = null;
		displayContext = dsps;
		// CreateContext always builds a new object, so this is true whenever creation returns
		// normally.
		return (null != displayContext);
	}

	public static boolean Initialize(final int[] videoMode) {
		return InitializeContext(videoMode);
	}
}
