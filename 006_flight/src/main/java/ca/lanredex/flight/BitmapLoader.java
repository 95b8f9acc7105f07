/*
 * Reads an image source and a byte holder from the reader, takes the source's width and height,
 * decodes pixels from both, then clears data.
 */
package ca.lanredex.flight;

public final class BitmapLoader extends EncodedImage {

    public final void readFrom(ObjectReader objectReader) {
        ImageSource source = (ImageSource)objectReader.readObject((byte)-22, true, false);
        width = source.width;
        height = source.height;
        ByteHolder holder = (ByteHolder)objectReader.readObject((byte)3, false, false);
        this.decodeImage(source.data, holder.bytes);
        this.data = null;
    }
}
