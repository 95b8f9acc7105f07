/*
 * Empty abstract base type with no members.
 */
package ca.lanredex.flight;

public abstract class IResource
{
}
