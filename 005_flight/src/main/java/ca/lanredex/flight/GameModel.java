/*
 * Declares an empty class with no fields or methods.
 */
package ca.lanredex.flight;

public final class GameModel {
}
