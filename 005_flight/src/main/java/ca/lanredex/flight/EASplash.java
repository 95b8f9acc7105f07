/*
 * A splash screen whose setup adds nothing to the Splash base class.
 */
package ca.lanredex.flight;

public final class EASplash extends Splash {
    public EASplash(int i, int i2, int i3) {
        super(i, i2, i3);
    }

    public final void Initialize() {
        super.Initialize();
    }
}
