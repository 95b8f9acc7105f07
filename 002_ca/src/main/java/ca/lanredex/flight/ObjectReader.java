/*
 * Creates an object of the type named by a one-byte tag from a package's serialized data. Tags 1,
 * 2, 3 and 5 box a boolean, byte, short or int read directly from the package. Most other tags
 * construct an empty object and let its OnSerialize fill it from the package, while a few use a
 * static reader or an init-then-fill helper instead. An unknown tag yields null, so callers must
 * check the result.
 */
package ca.lanredex.flight;

public final class ObjectReader {
    public static Object Read(Package pkg, byte eType) {
        switch (eType) {
            case 1:
                return new Boolean(pkg.SerializeIntrinsic$138603());
            case 2:
                return new Byte(pkg.SerializeIntrinsic$132bd3());
            case 3:
                return new Short(pkg.SerializeIntrinsic$136bb5());
            case 5:
                return new Integer(pkg.SerializeIntrinsic$134621());

            case 35:
                {
                    // Object cases follow one pattern: construct with no arguments, then let
                    // OnSerialize read the fields from pkg and return the instance.
                    FlString o = new FlString();
                    o.OnSerialize(pkg);
                    return o;
                }
            case 37:
                {
                    FlBitmapMap o = new FlBitmapMap();
                    o.OnSerialize(pkg);
                    return o;
                }
            case 52:
                {
                    // Bitmap map blobs come from a static reader that returns the finished object,
                    // so no instance is created here.
                    return FlBitmapMapBlob.OnSerialize_Package$7fd644aa(pkg);
                }
            case 36:
                {
                    FlFont o = new FlFont();
                    o.OnSerialize(pkg);
                    return o;
                }
            case 51:
                {
                    FlBitmapFontBlob o = new FlBitmapFontBlob();
                    // Unlike the other cases, this returns the value that OnSerialize gives back
                    // rather than the new instance itself.
                    return o.OnSerialize(pkg);
                }
            case 53:
                {
                    Sprite o = new Sprite();
                    o.OnSerialize(pkg);
                    return o;
                }
            case 43:
                {
                    RepalettizedBitmap o = new RepalettizedBitmap();
                    o.OnSerialize(pkg);
                    return o;
                }
            case 90:
                {
                    IndexedSprite o = new IndexedSprite();
                    o.OnSerialize(pkg);
                    return o;
                }
            case 76:
                {
                    Shape o = new Shape();
                    o.OnSerialize(pkg);
                    return o;
                }
            case 83:
                {
                    Sound o = new Sound();
                    o.OnSerialize(pkg);
                    return o;
                }
            case 68:
                {
                    Viewport o = new Viewport();
                    o.OnSerialize(pkg);
                    return o;
                }
            case 93:
                {
                    Array_int o = new Array_int();
                    o.OnSerialize(pkg);
                    return o;
                }
            case 97:
                {
                    Selection o = new Selection();
                    o.OnSerialize(pkg);
                    return o;
                }
            case 98:
                {
                    Scroller o = new Scroller();
                    o.OnSerialize(pkg);
                    return o;
                }
            case 96:
                {
                    Selector o = new Selector();
                    o.OnSerialize(pkg);
                    return o;
                }
            case 71:
                {
                    Text o = new Text();
                    o.OnSerialize(pkg);
                    return o;
                }
            case 85:
                {
                    TimeSystem o = new TimeSystem();
                    o.OnSerialize(pkg);
                    return o;
                }
            case 88:
                {
                    KeyFrameController o = new KeyFrameController();
                    o.OnSerialize(pkg);
                    return o;
                }
            case 89:
                {
                    // Key frame sequences also use a static reader that returns the finished
                    // object.
                    return KeyFrameSequence.OnSerialize_Package$7fd644aa(pkg);
                }
            case 91:
                {
                    FlBitmapImplementor o = new FlBitmapImplementor();
                    o.OnSerialize(pkg);
                    return o;
                }
            case 20:
                {
                    // the color array is filled in place
                    short[] o = Color888.c_init_();
                    Color888.OnSerialize_Package(pkg, o);
                    return o;
                }
            case 33:
                // The byte array from Palette.c_init_ is passed to the palette reader, and the
                // reader's result is returned.
                return Palette.OnSerialize_Package(pkg, (byte[]) Palette.c_init_());
            default:
                // Any tag not listed above gives null, and nothing is read from the package.
                return null;
        }
    }
}
