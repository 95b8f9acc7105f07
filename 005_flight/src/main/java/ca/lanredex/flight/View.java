/*
 * Declares no members of its own beyond those of Controllable.
 */
package ca.lanredex.flight;

public class View extends Controllable {
}
