/*
 * Abstract base with no members of its own; it is the type of FlFont.mFontBlob.
 */
package ca.lanredex.flight;

public abstract class FlFontBlob {

}
