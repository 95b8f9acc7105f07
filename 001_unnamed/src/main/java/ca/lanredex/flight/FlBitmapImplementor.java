/*
 * Turns indexed-colour bitmap data into MIDP Image objects. An image can come from a resource
 * path, a copy of another bitmap, palette indices expanded to ARGB, or PNG bytes. Those PNG bytes
 * are either read from a Package and rebuilt around a palette, or built from scratch with stored
 * deflate blocks. OnSerialize is the main entry: a leading boolean picks the raw-index path, which
 * also builds mirrored variants through the CreateFlipped methods, or the PNG path, which ends in
 * CreateImage. mDataWidth, mDataHeight and mData are shared across these methods, and most
 * builders set the width and height from the image they create.
 */
package ca.lanredex.flight;

import javax.microedition.lcdui.Image;

public class FlBitmapImplementor extends FlBitmap
{
    /**
     * 0x5B is 91, the same value GetTypeID returns.
     */
    public static final byte typeNumber = 0x5B;
    public static final byte typeID = 0x5B;
    public static final boolean supportsDynamicSerialization = true;
    /**
     * Stays null until one of the create methods or Clone succeeds; the path constructor leaves it
     * null when loading fails.
     */
    public Image mImage;
    static final String PNG_HEADER = "";
    static final int PNG_HEADER_SIZE = 16;
    static final int PNG_HEADER_DATA = 17;
    static final String PNG_PLTE = "";
    static final int PNG_PLTE_SIZE = 4;
    static final String PNG_TRNS = "";
    static final int PNG_TRNS_SIZE = 4;
    static final int PNG_IDATSIZE_SIZE = 4;
    static final String PNG_IDAT = "";
    static final int PNG_IDAT_SIZE = 4;
    static final String PNG_IEND = "";
    static final int PNG_IEND_SIZE = 10;
    static final int PNG_EMBEDDED_DATA_SIZE = 30;
    static final int PNG_BYTECOUNT_OVERHEAD = 4;
    static final int PNG_CRC_OVERHEAD = 4;
    /**
     * Equals the literal 12 that OnSerialize and CreatePNGBuffer add for each chunk, the sum of
     * the byte-count and CRC overheads plus four more bytes.
     */
    static final int PNG_CHUNK_OVERHEAD = 12;
    static final int PNG_HEADER_SIZE_IN_PACKAGE = 21;
    /**
     * Matches the factor of 3 used to turn a colour index into a palette offset throughout the
     * class.
     */
    static final int PNG_PALETTE_SIZE_PER_COLOR = 3;
    static final int PNG_PALETTE_FOOTER_SIZE = 4;
    /**
     * Matches the fixed offset 33 where CreateImage writes the palette chunk, and the base
     * bufferSize of 33 in OnSerialize.
     */
    static final int PNG_PALETTE_POSITION_IN_PNG = 33;

    /**
     * Plain unchecked cast: a null obj comes back as null, and an object of another type throws
     * ClassCastException.
     */
    public static FlBitmapImplementor Cast(final Object obj, final FlBitmapImplementor type) {
        return (FlBitmapImplementor) obj;
    }

    public byte GetTypeID() {
        return 91;
    }

    public static Class AsClass() {
        return null;
    }

    public FlBitmapImplementor() {
        super();
    }

    /**
     * Loads the image from an application resource named by str and takes the bitmap size from it.
     */
    public FlBitmapImplementor(final FlString str) {
        String path = new String(StringUtils.CreateJavaString(str));
        // Makes the path absolute by adding a leading slash; an empty string throws here, before
        // the try block is reached.
        if (path.charAt(0) != '/') {
            path = "/" + path;
        }
        try {
            this.mImage = Image.createImage(path);
        } catch (Exception ex) {
        }
        // When createImage failed, the exception is swallowed, so mImage stays null and the data
        // width and height keep their previous values.
        if (this.mImage != null) {
            this.mDataWidth = (short) this.mImage.getWidth();
            this.mDataHeight = (short) this.mImage.getHeight();
        }
    }

    public void destruct() {
    }

    public void SetSize(final short width, final short height) {
    }

    public int GetPixelFormat() {
        return super.GetPixelFormat();
    }

    /**
     * Image.createImage(Image) gives an immutable copy of the other bitmap's image; the size,
     * flags and colour key then come from its attributes, not from the copied image.
     */
    public void Clone(final FlBitmap flBitmap) {
        flBitmap.GetWidth();
        flBitmap.GetHeight();
        this.mImage = Image.createImage(flBitmap.getImage());
        this.CloneAttributes(flBitmap);
    }

    public void Duplicate(final FlBitmap flBitmap) {
    }

    /**
     * The same code path serves both directions, since each SerializeIntrinsic call takes the
     * current value and returns the value to keep. The first boolean picks the format: true means
     * raw palette indices, false means a stripped PNG.
     */
    public void OnSerialize(final Package pkg) {
        this.mIsFlipping = pkg.SerializeIntrinsic(this.mIsFlipping);
        if (this.mIsFlipping) {
            this.mDataWidth = pkg.SerializeIntrinsic(this.mDataWidth);
            this.mDataHeight = pkg.SerializeIntrinsic(this.mDataHeight);
            this.mFlags = pkg.SerializeIntrinsic(this.mFlags);
            if (this.IsColorKeyed()) {
                this.mColorKey.OnSerialize(pkg);
            }
            // The pixel buffer holds mDataHeight rows of GetBytesPerLine bytes, so the width,
            // height and flags must already be set before this call.
            this.mData = pkg.SerializeIntrinsics(this.mData, this.mDataHeight * this.GetBytesPerLine());
            final FlPalette palette = FlPalette.Cast(pkg.SerializePointer((byte) 33, false, false), null);
            if (this.IsColorKeyed()) {
                this.CreateImageFromRawData(this.mData, palette.GetData(), this.mDataWidth, this.mDataHeight, this.mColorKey);
            } else {
                this.CreateImageFromRawData(this.mData, palette.GetData(), this.mDataWidth, this.mDataHeight);
            }
            // Each mirrored variant is built from the same index data and palette; when
            // IsOnlyFlippingRepalettized is set, they are left for CreateImageForRepalettization
            // to make.
            if (this.IsFlippingX() && !this.IsOnlyFlippingRepalettized()) {
                this.CreateFlippedXBitmap(this.mData, palette);
            }
            if (this.IsFlippingY() && !this.IsOnlyFlippingRepalettized()) {
                this.CreateFlippedYBitmap(this.mData, palette);
            }
            if (this.IsFlippingXY() && !this.IsOnlyFlippingRepalettized()) {
                this.CreateFlippedXYBitmap(this.mData, palette);
            }
            // The index data is kept only for repalettized bitmaps, because
            // CreateImageForRepalettization later reads it from another bitmap's mData.
            if (!this.IsRepalettized()) {
                this.mData = null;
            }
        }
        if (!this.mIsFlipping) {
            // Rebuild a full PNG file from the stripped chunks stored in the package
            int pngSize = pkg.SerializeIntrinsic(0);
            final short colorCount = pkg.SerializeIntrinsic((short) 0);
            final short transparencySize = pkg.SerializeIntrinsic((short) 0);
            final boolean keepData = pkg.SerializeIntrinsic(false);
            // The buffer starts with 33 bytes, and the palette chunk (colorCount*3 plus 12) is
            // reserved right after them; CreateImage fills that space later at offset 33. For
            // example, 16 colours reserve 60 bytes, giving 93.
            int bufferSize = 33;
            int paletteChunkSize = colorCount * 3;
            if (colorCount > 0) {
                paletteChunkSize += 12;
                bufferSize += paletteChunkSize;
            }
            int transparencyChunkSize = transparencySize;
            if (transparencySize > 0) {
                transparencyChunkSize += 12;
                bufferSize += transparencyChunkSize;
                // pngSize stops counting the transparency payload and its four CRC bytes, since
                // that part is read on its own below. For example, with transparencySize 16 the
                // chunk adds 28 bytes to bufferSize and pngSize drops by 20.
                pngSize -= transparencySize + 4;
            }
            // The extra space works out to pngSize - 3 bytes, for the IDAT length, its data and
            // the trailing bytes.
            byte[] pngData = new byte[bufferSize + (4 + pngSize - 21 + 10 + 4)];
            // Reads 17 bytes after the leading string, then skips the palette space so the
            // transparency chunk lands after it.
            int offset = this.Library_loadBytes(pkg, 17, pngData, StringUtils.StringToBytes("", pngData, 0)) + paletteChunkSize;
            if (transparencySize > 0) {
                // Big-endian chunk length: two zero bytes followed by the 16-bit transparencySize.
                pngData[offset++] = 0;
                pngData[offset++] = 0;
                pngData[offset++] = (byte) (transparencySize >>> 8);
                pngData[offset++] = (byte) (transparencySize & 0xFF);
                offset = this.Library_loadBytes(pkg, transparencySize + 4, pngData, StringUtils.StringToBytes("", pngData, offset));
            }
            // The writes run from the inside out: 4 IDAT-length bytes, a string, pngSize - 21 data
            // bytes, then a trailing string, with each step starting at the offset returned by the
            // one before.
            StringUtils.StringToBytes("", pngData, this.Library_loadBytes(pkg, pngSize - 21, pngData, StringUtils.StringToBytes("", pngData, this.Library_loadBytes(pkg, 4, pngData, offset))));
            final FlPalette palette = FlPalette.Cast(pkg.SerializePointer((byte) 33, false, false), null);
            // Without a palette, the reserved palette space is left at its zero default and the
            // PNG is decoded as stored.
            if (palette != null) {
                this.CreateImage(pngData, palette.GetData());
            } else {
                this.CreateImage(pngData, null);
            }
            // mData keeps the rebuilt PNG only when the package asked for it; otherwise it is
            // cleared.
            if (!keepData) {
                pngData = null;
            }
            this.mData = pngData;
        }
    }

    public FlPalette GetPalette() {
        return null;
    }

    public void SetPalette(final FlPalette flPalette) {
    }

    /**
     * Forwards to Image.getRGB with offset as the start index in rgbData and scanlength as the row
     * stride.
     */
    public void GetRGB(final int[] rgbData, final int dataOffset, final int offset, final int scanlength, final int x, final int y, final int width, final int height) {
        this.mImage.getRGB(rgbData, offset, scanlength, x, y, width, height);
    }

    public void CreateEmptyImage(final short width, final short height) {
        this.SetPixelFormat(35072);
        // Image.createImage(int, int) gives a mutable image of the given size.
        this.mImage = Image.createImage(width, height);
        this.mDataWidth = width;
        this.mDataHeight = height;
    }

    public void CreateImageFromPNGData(final byte[] imageData, final int imageOffset, final int imageLength) {
        this.mImage = Image.createImage(imageData, imageOffset, imageLength);
        this.mDataWidth = (short) this.mImage.getWidth();
        this.mDataHeight = (short) this.mImage.getHeight();
    }

    public void CreateImageFromDepalettizedRawData(final int[] rgbData, final int pixelFormat, final short mDataWidth, final short mDataHeight, final FlColor colorKey, final boolean processAlpha) {
        // processAlpha decides whether the top byte of each pixel is honoured or all pixels are
        // treated as opaque.
        this.mImage = Image.createRGBImage(rgbData, mDataWidth, mDataHeight, processAlpha);
        this.mDataWidth = mDataWidth;
        this.mDataHeight = mDataHeight;
    }

    /**
     * Pixels that are exactly zero stay fully transparent; every other pixel keeps its RGB and has
     * its own alpha scaled by alpha/255. For example, source alpha 0xFF with alpha 128 gives
     * 255*128/255 = 128.
     */
    public void CreateAlphaImageFromRawData(final int[] sourceData, final short width, final short height, final int alpha, final FlColor colorKey) {
        final int[] rgbData = new int[width * height];
        for (int i = 0; i < rgbData.length; ++i) {
            if (sourceData[i] != 0) {
                // Scale the pixel's own alpha by the requested alpha
                rgbData[i] = ((sourceData[i] & 0xFF000000) >>> 24) * (alpha & 0xFF) / 255 << 24 | (sourceData[i] & 0xFFFFFF);
            }
        }
        this.CreateImageFromDepalettizedRawData(rgbData, 51456, width, height, colorKey, true);
    }

    public void CreateImageFromRawData(final byte[] pixels, final byte[] paletteData, final short width, final short height) {
        // A transparentIndex of -1 never matches a colour index, because indices come from a byte
        // masked to 0..255.
        this.CreateImageFromRawData(pixels, paletteData, width, height, -1);
    }

    /**
     * Expands one palette index per pixel into opaque ARGB, using three palette bytes per colour.
     * Index 2 reads bytes 6, 7 and 8, and pixels equal to transparentIndex become 0. The pixels
     * array must hold at least width*height entries, and it is walked from the last entry to the
     * first.
     */
    public void CreateImageFromRawData(final byte[] pixels, final byte[] paletteData, final short width, final short height, final int transparentIndex) {
        final boolean hasTransparency = transparentIndex != -1;
        final int[] rgbData = new int[width * height];
        int index = rgbData.length;
        while (--index >= 0) {
            final int colorIndex = pixels[index] & 0xFF;
            if (colorIndex == transparentIndex) {
                rgbData[index] = 0;
            } else {
                final int paletteOffset = colorIndex * 3;
                rgbData[index] = (0xFF000000 | ((paletteData[paletteOffset + 0] & 0xFF) << 16 | (paletteData[paletteOffset + 1] & 0xFF) << 8 | (paletteData[paletteOffset + 2] & 0xFF)));
            }
        }
        this.CreateImageFromDepalettizedRawData(rgbData, 51456, width, height, null, hasTransparency);
    }

    /**
     * Finds the first palette entry whose RGB equals the colour key and makes it the transparent
     * index; with no match the image is fully opaque.
     */
    public void CreateImageFromRawData(final byte[] pixels, final byte[] paletteData, final short width, final short height, final FlColor colorKey) {
        int transparentIndex = -1;
        final int colorCount = paletteData.length / 3;
        for (int i = 0; i < colorCount; ++i) {
            if ((paletteData[i * 3 + 0] & 0xFF) == colorKey.GetRed() && (paletteData[i * 3 + 1] & 0xFF) == colorKey.GetGreen() && (paletteData[i * 3 + 2] & 0xFF) == colorKey.GetBlue()) {
                transparentIndex = i;
                break;
            }
        }
        this.CreateImageFromRawData(pixels, paletteData, width, height, transparentIndex);
    }

    /**
     * Builds a complete indexed-colour PNG in memory. The image data sits uncompressed inside the
     * PNG, and each chunk's CRC covers its type and data. For a 10x2 image, the filtered data is
     * 22 bytes in one block, so the buffer is 75 + palette length + 20 + 2 + 5 bytes.
     */
    public byte[] CreatePNGBuffer(final byte[] pixels, final byte[] paletteData, final short width, final short height, final int transparentIndex) {
        // Image data is stored uncompressed in deflate blocks of at most 252 bytes
        final int blockCount = (251 + (width * height + height)) / 252;
        int bufferSize = 75 + paletteData.length + width * height + height + 5 * blockCount;
        final int colorCount = paletteData.length / 3;
        if (transparentIndex != -1) {
            bufferSize += 12 + colorCount;
        }
        final byte[] buffer = new byte[bufferSize];
        final int headerOffset = StringUtils.StringToBytes("", buffer, 0);
        // 13 is the IHDR payload length: 4 bytes of width, 4 of height, two single bytes and three
        // skipped bytes. Offset 11 is the low byte of the length word that comes before the chunk
        // type at 12.
        buffer[11] = 13;
        final int headerChunkStart = 12;
        int offset = Memory.WriteIntToByteArray(height, buffer, Memory.WriteIntToByteArray(width, buffer, headerOffset));
        buffer[offset++] = 8;
        buffer[offset++] = 3;
        // The three bytes left at zero are the compression, filter and interlace fields, relying
        // on Java's zero-filled new array.
        offset += 3;
        offset = Memory.WriteIntToByteArray((int) Memory.CalculateCRC(buffer, headerChunkStart, offset - headerChunkStart), buffer, offset);

        offset = Memory.WriteIntToByteArray(paletteData.length, buffer, offset);
        final int paletteChunkStart = offset;
        offset = StringUtils.StringToBytes("", buffer, offset);
        System.arraycopy(paletteData, 0, buffer, offset, paletteData.length);
        offset += paletteData.length;
        offset = Memory.WriteIntToByteArray((int) Memory.CalculateCRC(buffer, paletteChunkStart, offset - paletteChunkStart), buffer, offset);

        if (transparentIndex != -1) {
            // Every palette entry is opaque except the transparent one
            offset = Memory.WriteIntToByteArray(colorCount, buffer, offset);
            final int transparencyChunkStart = offset;
            offset = StringUtils.StringToBytes("", buffer, offset);
            for (int i = 0; i < colorCount; ++i) {
                // -1 is 0xFF, an opaque alpha for every palette entry; the transparent index is
                // then set to 0.
                buffer[offset + i] = -1;
            }
            buffer[offset + transparentIndex] = 0;
            offset += colorCount;
            offset = Memory.WriteIntToByteArray((int) Memory.CalculateCRC(buffer, transparencyChunkStart, offset - transparencyChunkStart), buffer, offset);
        }

        // The IDAT length is the filtered data plus a two-byte stream header, the four-byte
        // Adler-32 and five header bytes per block. For 100x10 that is 1010 + 2 + 4 + 25.
        offset = Memory.WriteIntToByteArray(width * height + 2 + 4 + height + 5 * blockCount, buffer, offset);
        final int dataChunkStart = offset;
        offset = StringUtils.StringToBytes("", buffer, offset);
        buffer[offset++] = 24;
        buffer[offset++] = 25;

        // Each scanline is prefixed with a zero filter byte
        int rawOffset = 0;
        final byte[] rawData = new byte[(width + 1) * height];
        for (int row = 0; row < height; ++row) {
            rawData[rawOffset++] = 0;
            System.arraycopy(pixels, row * width, rawData, rawOffset, width);
            rawOffset += width;
        }
        final int rawSize = rawOffset;
        int blockSize = 252;
        int isFinalBlock = 0;
        // Every block but the last holds 252 bytes. Each block header holds the final-block flag,
        // a little-endian length and its ones' complement, so 252 is written as 252, 0, 3, 255.
        for (int position = 0; rawSize - position > 0; position += blockSize) {
            if (rawSize - position <= 252) {
                isFinalBlock = 1;
                blockSize = rawSize - position;
            }
            buffer[offset++] = (byte) isFinalBlock;
            buffer[offset++] = (byte) blockSize;
            buffer[offset++] = 0;
            buffer[offset++] = (byte) (255 - blockSize);
            buffer[offset++] = -1;
            System.arraycopy(rawData, position, buffer, offset, blockSize);
            offset += blockSize;
        }

        // Adler-32 checksum of the uncompressed data
        int adlerLow = 1;
        int adlerHigh = 0;
        for (int i = 0; i < rawData.length; ++i) {
            // 65521 is the Adler-32 modulus; both sums run over the filtered data, including the
            // filter bytes.
            adlerLow = (adlerLow + (rawData[i] & 0xFF)) % 65521;
            adlerHigh = (adlerHigh + adlerLow) % 65521;
        }
        // The checksum is written big-endian, with the high sum first.
        buffer[offset++] = (byte) ((adlerHigh & 0xFF00) >> 8);
        buffer[offset++] = (byte) (adlerHigh & 0xFF);
        buffer[offset++] = (byte) ((adlerLow & 0xFF00) >> 8);
        buffer[offset++] = (byte) (adlerLow & 0xFF);
        offset = Memory.WriteIntToByteArray((int) Memory.CalculateCRC(buffer, dataChunkStart, offset - dataChunkStart), buffer, offset);
        // Two bytes are left at their zero default before the trailing string is written.
        offset += 2;
        StringUtils.StringToBytes("", buffer, offset);
        return buffer;
    }

    public void CloneAttributes(final FlBitmap flBitmap) {
        this.mDataWidth = flBitmap.GetDataWidth();
        this.mDataHeight = flBitmap.GetDataHeight();
        this.mFlags = flBitmap.GetFlags();
        // Assign copies into the existing mColorKey object, so mColorKey must not be null.
        this.mColorKey.Assign(flBitmap.GetColorKey());
    }

    public Image getImage() {
        return this.mImage;
    }

    /**
     * Reads length bytes from the package into buffer at offset and returns the next free offset,
     * so calls can be chained.
     */
    public int Library_loadBytes(final Package pkg, final int length, final byte[] buffer, final int offset) {
        pkg.ReadBufferAtOffset(buffer, offset, length);
        return offset + length;
    }

    /**
     * Rebuilds this bitmap's images from another bitmap's raw index data with a new palette. This
     * bitmap's own size and colour key are used, so they must already match the source.
     */
    public void CreateImageForRepalettization(final FlBitmap flBitmap, final FlPalette flPalette) {
        this.SetIsFlippingX(flBitmap.IsFlippingX());
        this.SetIsFlippingY(flBitmap.IsFlippingY());
        this.SetIsFlippingXY(flBitmap.IsFlippingXY());
        // The flipping flag is derived from the three mirror flags here, and it also chooses
        // between the raw-index path and the PNG path.
        this.mIsFlipping = (this.IsFlippingX() || this.IsFlippingY() || this.IsFlippingXY());
        if (this.mIsFlipping) {
            if (this.IsColorKeyed()) {
                this.CreateImageFromRawData(flBitmap.mData, flPalette.GetData(), this.mDataWidth, this.mDataHeight, this.mColorKey);
            } else {
                this.CreateImageFromRawData(flBitmap.mData, flPalette.GetData(), this.mDataWidth, this.mDataHeight);
            }
            if (this.IsFlippingX()) {
                this.CreateFlippedXBitmap(flBitmap.mData, flPalette);
            }
            if (this.IsFlippingY()) {
                this.CreateFlippedYBitmap(flBitmap.mData, flPalette);
            }
            if (this.IsFlippingXY()) {
                this.CreateFlippedXYBitmap(flBitmap.mData, flPalette);
            }
        } else {
            // On the PNG path the source's mData must hold the PNG bytes that OnSerialize kept,
            // because CreateImage writes the palette into it in place.
            this.CreateImage(flBitmap.mData, flPalette.GetData());
        }
        this.mData = null;
    }

    public void ReallocateData(final short mDataWidth, final short mDataHeight) {
        // When the size is unchanged the existing buffer is kept as it is, contents included.
        if (this.mDataWidth == mDataWidth && this.mDataHeight == mDataHeight) {
            return;
        }
        this.mData = null;
        this.mDataWidth = mDataWidth;
        this.mDataHeight = mDataHeight;
        // The bytes-per-line value is narrowed to short before multiplying, so it must fit in a
        // short.
        this.mData = new byte[mDataHeight * (short) this.GetBytesPerLine()];
    }

    public void CreateImage(final byte[] pngData, final byte[] paletteData) {
        // The palette length written is four less than paletteData.length, so the last four bytes
        // of the palette data are copied in after the colour entries. The PNG buffer must already
        // have the space OnSerialize reserves from offset 33.
        if (paletteData != null) {
            // Write the palette chunk into its reserved place in the PNG buffer
            final int paletteLength = paletteData.length - 4;
            pngData[33] = 0;
            pngData[34] = 0;
            pngData[35] = (byte) (paletteLength >>> 8);
            pngData[36] = (byte) (paletteLength & 0xFF);
            StringUtils.StringToBytes("", pngData, 37);
            System.arraycopy(paletteData, 0, pngData, 41, paletteData.length);
        }
        final Image image = Image.createImage(pngData, 0, pngData.length);
        this.mDataWidth = (short) image.getWidth();
        this.mDataHeight = (short) image.getHeight();
        this.mImage = image;
    }

    /**
     * Mirrors each row left to right. sourceIndex starts one past the end of the first row and
     * counts down; after each row it is at that row's start, so adding twice the width lands one
     * past the end of the next row. With width 3, the reads go 2,1,0, then 5,4,3.
     */
    public void CreateFlippedXBitmap(final byte[] sourceData, final FlPalette flPalette) {
        final FlBitmapImplementor flBitmapImplementor = new FlBitmapImplementor();
        // The mirrored copy gets its own buffer from ReallocateData and is stored in
        // mFlippedXBitmap.
        flBitmapImplementor.mIsDynamic = true;
        flBitmapImplementor.ReallocateData(this.GetWidth(), this.GetHeight());
        final byte[] mData = flBitmapImplementor.mData;
        int sourceIndex = this.GetWidth();
        int destIndex = 0;
        for (int i = 0; i < this.GetHeight(); ++i) {
            for (int j = 0; j < this.GetWidth(); ++j) {
                --sourceIndex;
                mData[destIndex] = sourceData[sourceIndex];
                ++destIndex;
            }
            sourceIndex += this.GetWidth() * 2;
        }
        if (this.IsColorKeyed()) {
            flBitmapImplementor.CreateImageFromRawData(mData, flPalette.GetData(), this.mDataWidth, this.mDataHeight, this.mColorKey);
        } else {
            flBitmapImplementor.CreateImageFromRawData(mData, flPalette.GetData(), this.mDataWidth, this.mDataHeight);
        }
        this.mFlippedXBitmap = flBitmapImplementor;
    }

    public void CreateFlippedYBitmap(final byte[] sourceData, final FlPalette flPalette) {
        final FlBitmapImplementor flBitmapImplementor = new FlBitmapImplementor();
        flBitmapImplementor.mIsDynamic = true;
        flBitmapImplementor.ReallocateData(this.GetWidth(), this.GetHeight());
        final byte[] mData = flBitmapImplementor.mData;
        // Copies whole rows from the last row to the first, turning the image upside down.
        int sourceIndex = this.GetWidth() * (this.GetHeight() - 1);
        int destIndex = 0;
        for (int i = 0; i < this.GetHeight(); ++i) {
            System.arraycopy(sourceData, sourceIndex, mData, destIndex, this.GetWidth());
            sourceIndex -= this.GetWidth();
            destIndex += this.GetWidth();
        }
        if (this.IsColorKeyed()) {
            flBitmapImplementor.CreateImageFromRawData(mData, flPalette.GetData(), this.mDataWidth, this.mDataHeight, this.mColorKey);
        } else {
            flBitmapImplementor.CreateImageFromRawData(mData, flPalette.GetData(), this.mDataWidth, this.mDataHeight);
        }
        this.mFlippedYBitmap = flBitmapImplementor;
    }

    public void CreateFlippedXYBitmap(final byte[] sourceData, final FlPalette flPalette) {
        final FlBitmapImplementor flBitmapImplementor = new FlBitmapImplementor();
        flBitmapImplementor.mIsDynamic = true;
        flBitmapImplementor.ReallocateData(this.GetWidth(), this.GetHeight());
        final byte[] mData = flBitmapImplementor.mData;
        int sourceIndex = this.GetWidth() * this.GetHeight();
        // Reversing the whole index array flips both axes at once, the same as turning the image
        // half a turn.
        for (int i = 0; i < this.GetWidth() * this.GetHeight(); ++i) {
            --sourceIndex;
            mData[i] = sourceData[sourceIndex];
        }
        if (this.IsColorKeyed()) {
            flBitmapImplementor.CreateImageFromRawData(mData, flPalette.GetData(), this.mDataWidth, this.mDataHeight, this.mColorKey);
        } else {
            flBitmapImplementor.CreateImageFromRawData(mData, flPalette.GetData(), this.mDataWidth, this.mDataHeight);
        }
        this.mFlippedXYBitmap = flBitmapImplementor;
    }

    /**
     * Every slot is filled with a new instance, so no entry is null; a size of zero gives an empty
     * array, and a negative size throws NegativeArraySizeException.
     */
    public static FlBitmapImplementor[] InstArrayFlBitmapImplementor(final int size) {
        final FlBitmapImplementor[] array = new FlBitmapImplementor[size];
        for (int i = 0; i < size; ++i) {
            array[i] = new FlBitmapImplementor();
        }
        return array;
    }

    /**
     * Builds a full grid of size1 by size2 new instances, each slot holding its own object.
     */
    public static FlBitmapImplementor[][] InstArrayFlBitmapImplementor(final int size1, final int size2) {
        final FlBitmapImplementor[][] array = new FlBitmapImplementor[size1][];
        for (int i = 0; i < size1; ++i) {
            array[i] = new FlBitmapImplementor[size2];
            for (int j = 0; j < size2; ++j) {
                array[i][j] = new FlBitmapImplementor();
            }
        }
        return array;
    }

    /**
     * Same as the two-dimensional form, one level deeper; every slot at the innermost level holds
     * a new instance.
     */
    public static FlBitmapImplementor[][][] InstArrayFlBitmapImplementor(final int size1, final int size2, final int size3) {
        final FlBitmapImplementor[][][] array = new FlBitmapImplementor[size1][][];
        for (int i = 0; i < size1; ++i) {
            array[i] = new FlBitmapImplementor[size2][];
            for (int j = 0; j < size2; ++j) {
                array[i][j] = new FlBitmapImplementor[size3];
                for (int k = 0; k < size3; ++k) {
                    array[i][j][k] = new FlBitmapImplementor();
                }
            }
        }
        return array;
    }
}
