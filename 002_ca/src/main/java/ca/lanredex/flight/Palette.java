/*
 * Represents palettes as raw byte arrays read from a package: an encoded count, followed by 4 + 3
 * × count bytes.
 */
package ca.lanredex.flight;

public final class Palette {
    private static int NumBytesPerColor() {
        return 3;
    }

    private static int GetJavaSizeOfPalette(short pNumColors) {
        return 4 + pNumColors * NumBytesPerColor();
    }

    public static byte[] c_init_() {
        return null;
    }

    public static byte[] Cast$2ce84be5(Object pPtr) {
        return (byte[]) pPtr;
    }

    public static byte[] GetData_(byte[] pPalette) {
        return pPalette;
    }

    public static byte[] OnSerialize_Package(Package pPackage, byte[] pPalette) {
        short lNumInterpolations = pPackage.SerializeIntrinsic$136bb5();

        if (Package.IsReading()) {
            // Example: a count of 16 reads 4 + 48 = 52 bytes.
            pPalette = pPackage.SerializeIntrinsics$1cf9d9ca(GetJavaSizeOfPalette(lNumInterpolations));
        }
        return pPalette;
    }
}
