package ca.lanredex.flight;

import javax.microedition.lcdui.Image;

public class ImageTexture extends Texture
{
    private Image image;

    public void load(SaveStream stream) {
        // Read texture metadata
        int totalSize = stream.readInt();
        short paletteSize = stream.readShort();
        short alphaSize = stream.readShort();
        boolean keepData = stream.readBoolean();

        // Calculate total buffer size
        int bufferSize = 0x21; // 33
        int paletteBytes = paletteSize * 3; // RGB palette values

        if (paletteSize > 0) {
            paletteBytes += 0xc; // Fixed palette structure overhead
            bufferSize = paletteBytes + 0x21;
        }

        if (alphaSize > 0) {
            bufferSize += 0xc; // Fixed alpha section overhead
            bufferSize += alphaSize;
            totalSize -= alphaSize + 4;
        }

        bufferSize += (totalSize + 4 - 21) + 10 + 4;
        
        byte[] buffer = new byte[bufferSize];
        int position = 0;

        position = readInto(stream, 0x11, buffer, TextUtil.write("", buffer, position));
        
        position += paletteBytes;
        
        // Alpha channel data if present
        if (alphaSize > 0) {
            buffer[position++] = 0; // Chunk length high bytes
            buffer[position++] = 0;

            buffer[position++] = (byte)(alphaSize >>> 8); // Alpha size high byte
            buffer[position++] = (byte)alphaSize; // Alpha size low byte
            
            position = readInto(stream, alphaSize + 4, buffer, TextUtil.write("", buffer, position));
        }
        
        // Main image data
        int finalSize = totalSize - 21;
        position = readInto(stream, 4, buffer, position);
        position = readInto(stream, finalSize, buffer, TextUtil.write("", buffer, position));
        TextUtil.write("", buffer, position);
        
        // Optional color palette
        Palette colorPalette = (Palette)stream.readReference((byte)33, false, false);
        
        // Decode image with or without palette
        if (colorPalette != null) {
            buildImage(buffer, colorPalette.bytes);
        } else {
            buildImage(buffer, null);
        }
        
        // Keep buffer only if requested
        if (!keepData) {
            buffer = null;
        }
        
        data = buffer;
    }

    public final Image getImage() {
        return image;
    }

    private static int readInto(SaveStream stream, int size, byte[] destination, int offset) {
        // Read the data into the destination buffer
        stream.read(destination, offset, size);
        
        // Return new buffer position
        return offset + size;
    }

    public final void buildImage(byte[] bitmap, byte[] palette) {
        // Add optional color palette
        if (palette != null) {
            int dataSize = palette.length - 4;
            bitmap[33] = 0x0;
            bitmap[34] = 0x0;
            bitmap[35] = (byte)(dataSize >>> 8);
            bitmap[36] = (byte)dataSize;
            TextUtil.write("", bitmap, 0x25);
            System.arraycopy(palette, 0, bitmap, 0x29, palette.length);
        }
        
        // Decode image
        Image decodedImage = Image.createImage(bitmap, 0, bitmap.length);
        
        // Apply properties
        width = (short)decodedImage.getWidth();
        height = (short)decodedImage.getHeight();
        image = decodedImage;
    }
    
}
