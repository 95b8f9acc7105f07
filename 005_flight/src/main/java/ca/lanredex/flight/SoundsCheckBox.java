/*
 * A CheckBox subclass that adds only a public BaseController reference.
 */
package ca.lanredex.flight;

public final class SoundsCheckBox extends CheckBox{
	
	public BaseController mListener;
}
