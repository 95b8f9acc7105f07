/*
 * Wraps one ObserverList, created with the holder; the field can be replaced.
 */
package ca.lanredex.flight;

public final class ObjectHolder {
  public ObserverList data = new ObserverList();
}
