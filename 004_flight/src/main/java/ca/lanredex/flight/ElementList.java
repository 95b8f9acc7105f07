/*
 * Wraps a Vector that starts empty and grows 32 slots at a time, holding EventListener items and
 * casting them on get.
 */
package ca.lanredex.flight;

import java.util.Vector;

public final class ElementList
{ 
  public Vector elements;
  
  public ElementList() { this(0, 32); }

  private ElementList(int capacity, int increment) { elements = new Vector(capacity, increment); }

  public final void add(EventListener e) { elements.addElement(e); }
  
  public final EventListener get(int i) { return (EventListener) elements.elementAt(i); }
  
  /**
   * setSize pads with nulls or drops trailing items.
   */
  public final void setCount(int s) { elements.setSize(s); }
  
  public final void setAt(EventListener value, int i) { elements.setElementAt(value, i); }
  
  public final int indexOf(EventListener e) { return elements.indexOf(e); }
}
