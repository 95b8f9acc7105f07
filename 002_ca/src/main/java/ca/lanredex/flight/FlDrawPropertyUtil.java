/*
 * Packs drawing flags into a single int draw property: bits 16–18 hold the flip transform (0x10000
 * flip Y, 0x20000 flip X, 0x30000 both), and bits 19–20 hold the horizontal and vertical tile-fill
 * flags. Each setter clears its own field with a keep mask and ORs in the new bits, which leaves
 * all other bits as they were.
 */
package ca.lanredex.flight;

public final class FlDrawPropertyUtil {
    private static int ApplyTile(int drawProperty, int tileMask) {
        ForceInline.increment();
        // Example: a drawProperty of 0x1A0000 with tileMask 0x80000 gives (0x1A0000 & 0xFFE7FFFF)
        // | 0x80000 = 0x20000 | 0x80000 = 0xA0000, so the old Y fill is cleared and the flip-X bit
        // is kept.
        return (drawProperty & CONST_TILE_PROPERTY_KEEP_MASK) | tileMask;
    }

    public static int ApplyTile(int drawProperty, boolean fillXFlag, boolean fillYFlag) {
        int newTileProperty = 0;
        if (fillXFlag) {
            newTileProperty = CONST_FILL_X_PROPERTY_MASK;
        }

        if (fillYFlag) {
            newTileProperty |= CONST_FILL_Y_PROPERTY_MASK;
        }

        return ApplyTile(drawProperty, newTileProperty);
    }

    public static int FlipXYToTransform(boolean flipX, boolean flipY) {
        ForceInline.increment();
        if (!flipX) {
            if(!flipY) {
                return 0x0;
            }
            return CONST_FLIP_Y_PROPERTY_MASK;
        }

        if (flipY) {
            return CONST_FLIP_X_AND_Y_PROPERTY_MASK;
        }

        return CONST_FLIP_X_PROPERTY_MASK;
    }

    public static int TransformToMIDPTransform(int drawProperty) {
        ForceInline.increment();
        // Moves the transform field down to the low bits, so a flip-X property of 0x20000 gives 2.
        // Tile bits above the field move down with it, so 0xA0000 gives 0xA, not 2.
        return drawProperty >>> 16;
    }

    public static boolean IsFlippedX(int drawProperty) {
        int flipModes = GetTransform(drawProperty);
        // The whole 3-bit field is compared, so any other field value, such as 0x40000, counts as
        // not flipped.
        return flipModes == 0x30000 || flipModes == 0x20000;
    }

    public static boolean IsFlippedY(int drawProperty) {
        int flipModes = GetTransform(drawProperty);

        return (flipModes == 0x30000 || flipModes == 0x10000);
    }

    public static int ApplyTransform(int drawProperty, int transform) {
        ForceInline.increment();
        return (drawProperty & CONST_TRANSFORM_PROPERTY_KEEP_MASK) | transform;
    }

    public static int GetTransform(int drawProperty) {
        ForceInline.increment();
        return drawProperty & CONST_TRANSFORM_PROPERTY_MASK;
    }

    public static short GetAlpha$13462b() {
        ForceInline.increment();
        // Always reports full opacity, 0xFF, whatever the property holds.
        return 0xFF;
    }

    private static final int CONST_FILL_X_PROPERTY_MASK = 0x80000;

    private static final int CONST_FILL_Y_PROPERTY_MASK = 0x100000;

    private static final int CONST_TILE_PROPERTY_KEEP_MASK = 0xFFE7FFFF;

    private static final int CONST_FLIP_X_PROPERTY_MASK = 0x20000;

    private static final int CONST_FLIP_Y_PROPERTY_MASK = 0x10000;

    private static final int CONST_FLIP_X_AND_Y_PROPERTY_MASK = 0x30000;

    private static final int CONST_TRANSFORM_PROPERTY_MASK = 0x70000;

    private static final int CONST_TRANSFORM_PROPERTY_KEEP_MASK = 0xFFF8FFFF;

}
