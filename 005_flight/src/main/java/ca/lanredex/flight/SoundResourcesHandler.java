/*
 * Holds one public MetaPackage reference and has no behaviour of its own.
 */
package ca.lanredex.flight;

public final class SoundResourcesHandler {

	public MetaPackage  mMenuSoundsPackage;
}
