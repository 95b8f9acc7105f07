/*
 * A viewport that also owns an indexed sprite, created with each instance.
 */
package ca.lanredex.flight;

public class CheckBox extends Viewport
{
  public IndexedSprite mCheckBoxIndexedSprite = new IndexedSprite();
}
