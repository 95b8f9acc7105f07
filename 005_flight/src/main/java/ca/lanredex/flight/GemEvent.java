/*
 * An Event subclass that adds one field, mEvent, which starts at -1.
 */
package ca.lanredex.flight;

public class GemEvent extends Event {
    public int mEvent = -1;
}
