package ca.lanredex.flight;

import javax.microedition.lcdui.Image;

public class FlBitmapImplementor extends FlBitmap {

    public Image mImage;

    public void OnSerialize(Package package_0) {
        // Read encoding header
        final int compressedDataSize = StaticHost0.ca_lanredex_flight_LibraryStream_ReadLong_SB(package_0.mStream);

        final short paletteSize =
            StaticHost0.ca_lanredex_flight_Package_SerializeShortWithEncoding_SB(package_0);

        final short transparencySize = 
            StaticHost0.ca_lanredex_flight_Package_SerializeShortWithEncoding_SB(package_0);

        final int lzEncoded =
            (StaticHost0.ca_lanredex_flight_LibraryStream_ReadByte_SB(package_0.mStream) != 0) ? 1 : 0;

        int filePos = 33;
        
        int paletteDataSize = paletteSize * 3;
        if (paletteSize > 0) {
            // Add palette header size of 12 bytes + palette chunk
            paletteDataSize += 12;
            filePos += paletteDataSize;
        }

        int uncompressedDataSize = compressedDataSize;

        int transparencyDataSize = 0;
        if (transparencySize > 0) {
            // Add transparency header size of 12 bytes + transparency chunk
            transparencyDataSize = transparencySize + 4;
            filePos += transparencySize;
            filePos += 12;
            uncompressedDataSize -= transparencyDataSize;
        }

        uncompressedDataSize -= 4;
        uncompressedDataSize -= 17;

        filePos += 4;
        filePos += uncompressedDataSize;
        filePos += 10;
        filePos += 4;

        byte[] uncompressedData = new byte[filePos];

        filePos = StaticHost0.ca_lanredex_flight_FlBitmapImplementor_Library_loadBytes_SB$2de8e4ac(package_0, 17, uncompressedData,
            StaticHost0.ca_lanredex_flight_StringUtils_StringToBytes("\u8950\u4e47\u0d0a\u1a0a\u0000\r\u4948\u4452", uncompressedData, 0)) + paletteDataSize;

        if (transparencySize > 0) {
            // Transparency chunk length as a 32-bit big-endian value
            uncompressedData[filePos++] = 0x00;
            uncompressedData[filePos++] = 0x00;
            uncompressedData[filePos++] = (byte) (transparencySize >>> 8);
            uncompressedData[filePos++] = (byte) transparencySize;

            filePos = StaticHost0.ca_lanredex_flight_FlBitmapImplementor_Library_loadBytes_SB$2de8e4ac(package_0, transparencyDataSize, uncompressedData,
                StaticHost0.ca_lanredex_flight_StringUtils_StringToBytes("\u7452\u4e53", uncompressedData, filePos));
        }

        StaticHost0.ca_lanredex_flight_StringUtils_StringToBytes(
            "\u0000\u4945\u4e44\uae42\u6082", uncompressedData, StaticHost0.ca_lanredex_flight_FlBitmapImplementor_Library_loadBytes_SB$2de8e4ac(package_0, uncompressedDataSize, uncompressedData,
                StaticHost0.ca_lanredex_flight_StringUtils_StringToBytes("\u4944\u4154", uncompressedData,
                    StaticHost0.ca_lanredex_flight_FlBitmapImplementor_Library_loadBytes_SB$2de8e4ac(package_0, 4, uncompressedData, filePos))));

        byte[] compressedData = 
        (byte[])StaticHost0.ca_lanredex_flight_Package_ReadObjectPointer_SB((byte) 33, false, false, package_0);

        if (compressedData != null) {
            StaticHost0.ca_lanredex_flight_FlBitmapImplementor_CreateImage_SB(uncompressedData, compressedData, this);
        } else {
            StaticHost0.ca_lanredex_flight_FlBitmapImplementor_CreateImage_SB(uncompressedData, null, this);
        }

        if (lzEncoded == 0) {
            uncompressedData = null;
        }

        mData = uncompressedData;
    }

    public FlBitmapImplementor(FlString filename) {
        String pngFilename = new String(StaticHost0.ca_lanredex_flight_StringUtils_CreateJavaString(filename, 0, StaticHost0.ca_lanredex_flight_StringUtils_StringLen(filename.mData)));
        if (pngFilename.charAt(0) != '/') {
            pngFilename = new StringBuffer().append('/').append(pngFilename).toString();
        }

        try {
            mImage = Image.createImage(pngFilename);
        } catch (Exception e) {}

        if (mImage != null) {
            mDataWidth = (short)mImage.getWidth();
            mDataHeight = (short)mImage.getHeight();
        }
    }

    public FlBitmapImplementor() {}

    public void SetPalette(byte[] bs) {
        // intentionally blank
    }

}
