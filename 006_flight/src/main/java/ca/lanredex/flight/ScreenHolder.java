/*
 * Shared static slot holding one TileRenderer, with no accessors or setup of its own.
 */
package ca.lanredex.flight;

public final class ScreenHolder {
  public static TileRenderer activeScreen;
}
