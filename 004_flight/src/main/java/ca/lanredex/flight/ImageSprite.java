package ca.lanredex.flight;

import javax.microedition.lcdui.Image;

public class ImageSprite extends ImageResource {

    private Image image;

    public void load(ObjectReader reader) {
        byte[] rawData = null;
        byte[] headerData = null;
        int headerLen = reader.readInt();
        int vectorLen = reader.readShort();
        int matrixLen = reader.readShort();
        boolean keepRaw = reader.readBoolean();
        int headerSize = 33;
        // the vector area is left in place and skipped over, not read from the stream
        int vectorSize = vectorLen * 3;
        if (vectorLen > 0) {
            vectorSize += 12;
            headerSize = vectorSize + 33;
        }
        if (matrixLen > 0) {
            headerSize += matrixLen + 12;
            headerLen -= matrixLen + 4;
        }
        int totalSize = headerSize + (headerLen + 4 - 21 + 10 + 4);
        headerData = new byte[totalSize];

        int dataPtr = 0;
        // The PNG's own bytes, two to a char: the signature with IHDR's length and name, then the
        // names of tRNS and IDAT, and the rest of IEND's length with its name and CRC.
        dataPtr = readInto(reader, 17, headerData, ByteUtils.writeChars("\u8950\u4E47\u0D0A\u1A0A\0\r\u4948\u4452", headerData, 0)) + vectorSize;
        if (matrixLen > 0) {
            headerData[dataPtr++] = 0;
            headerData[dataPtr++] = 0;
            headerData[dataPtr++] = (byte) (matrixLen >>> 8);
            headerData[dataPtr++] = (byte) matrixLen;
            dataPtr = readInto(reader, matrixLen + 4, headerData, ByteUtils.writeChars("\u7452\u4E53", headerData, dataPtr));
        }
        dataPtr = readInto(reader, 4, headerData, dataPtr);
        dataPtr = ByteUtils.writeChars("\u4944\u4154", headerData, dataPtr);
        dataPtr = readInto(reader, headerLen - 21, headerData, dataPtr);
        ByteUtils.writeChars("\0\u4945\u4E44\uAE42\u6082", headerData, dataPtr);

        ByteHolder holder = (ByteHolder) reader.readObject((byte) 7, false, false);
        rawData = holder.data;
        buildImage(headerData, rawData);
        if (!keepRaw) {
            headerData = null;
        }
        this.data = headerData;
    }

    /**
     * Rebuilds the image from the kept header (keepRaw) with another palette of the same number
     * of entries, as read for a byte array (type 7).
     */
    public final void setPalette(ByteHolder palette) {
        buildImage(this.data, palette.data);
    }

    public final Image getImage() {
        return this.image;
    }

    private static int readInto(ObjectReader reader, int size, byte[] buf, int off) {
        reader.readInto(buf, off, size);
        return off + size;
    }

    public final void buildImage(byte[] buf, byte[] png) {
        int chunkLen = png.length - 4;
        buf[33] = 0;
        buf[34] = 0;
        buf[35] = (byte) (chunkLen >>> 8);
        buf[36] = (byte) chunkLen;
        ByteUtils.writeChars("\u504C\u5445", buf, 37);
        System.arraycopy(png, 0, buf, 41, png.length);
        Image img = Image.createImage(buf, 0, buf.length);
        this.width = (short) img.getWidth();
        this.height = (short) img.getHeight();
        this.image = img;
    }
}
