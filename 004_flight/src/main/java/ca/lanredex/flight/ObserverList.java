/*
 * Holds observers in a Vector that grows 32 slots at a time; removal drops the first matching
 * element.
 */
package ca.lanredex.flight;

import java.util.Vector;

public final class ObserverList
{ 
  public Vector items;
  
  public ObserverList() { this(0, 32); }

  private ObserverList(int capacity, int increment) { items = new Vector(capacity, increment); }
   
  public final void remove(ObjectReader observer) { items.removeElement(observer); }
}
