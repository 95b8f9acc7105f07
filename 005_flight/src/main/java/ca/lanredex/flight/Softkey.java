/*
 * Holds the selection that serves as a softkey.
 */
package ca.lanredex.flight;

public final class Softkey{
	
	public Selection mSoftkey;
}
