/*
 * An abstract base type with no members, used only as a common type.
 */
package ca.lanredex.flight;

public abstract class I_Resource {
}
