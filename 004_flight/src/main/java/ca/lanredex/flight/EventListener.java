/*
 * Base for receivers on the global stage's event queue. Both handleEvent overloads do nothing, so
 * subclasses override the one they need, and register/unregister add or remove this object.
 */
package ca.lanredex.flight;

public class EventListener {
	public void handleEvent(int eventId, int value) { }

	public void handleEvent(int eventId, boolean fromParent, Entity entity) { }

	public final void register() {
		 J2MEApp.game.stage.eventQueue.addChild(this);
	}

	public final void unregister() {
		 J2MEApp.game.stage.eventQueue.removeChild(this);
	}
}
