package ca.lanredex.flight;

import javax.microedition.lcdui.Image;

public class EncodedImage extends ImageSource {
  private Image bitmap;
  
  // Assembles the encoded image bytes from the stream; decodeImage fills in the block at offset 33.
  public void readFrom(ObjectReader paramObjectReader) {
    int i = paramObjectReader.readInt();
    short j = paramObjectReader.readShort();
    short m = paramObjectReader.readShort();
    boolean bool = paramObjectReader.readBoolean();
    int n = 33;
    int k = j * 3;
    if (j > 0) {
      k += 12;
      n = k + 33;
    } 
    if (m > 0) {
      n += m + 12;
      i -= m + 4;
    } 
    byte[] arrayOfByte = new byte[n + (i + 4 - 21 + 10 + 4)];
    int b1 = readBytes(paramObjectReader, 17, arrayOfByte, StringBytes.writeChars("\u8950\u4e47\u0d0a\u1a0a\u0000\r\u4948\u4452", arrayOfByte, 0));
    int b4 = b1 + k;
    if (m > 0) {
      arrayOfByte[b4++] = 0;
      arrayOfByte[b4++] = 0;
      arrayOfByte[b4++] = (byte)(m >>> 8);
      arrayOfByte[b4++] = (byte)m;
      b4 = readBytes(paramObjectReader, m + 4, arrayOfByte, StringBytes.writeChars("\u7452\u4e53", arrayOfByte, b4));
    } 
    int b2 = readBytes(paramObjectReader, 4, arrayOfByte, b4);
    b2 = StringBytes.writeChars("\u4944\u4154", arrayOfByte, b2);
    b2 = readBytes(paramObjectReader, i - 21, arrayOfByte, b2);
    StringBytes.writeChars("\u0000\u4945\u4e44\uae42\u6082", arrayOfByte, b2);
    ByteHolder byteHolder = (ByteHolder)paramObjectReader.readObject((byte)3, false, false);
    decodeImage(arrayOfByte, byteHolder.bytes);
    byte[] arrayOfByte1 = bool ? arrayOfByte : null;
    this.data = arrayOfByte1;
  }
  
  public final Image createImage() {
    return this.bitmap;
  }
  
  private static int readBytes(ObjectReader paramObjectReader, int paramInt1, byte[] paramArrayOfbyte, int paramInt2) {
    paramObjectReader.read(paramArrayOfbyte, paramInt2, paramInt1);
    return paramInt2 + paramInt1;
  }
  
  public final void decodeImage(byte[] paramArrayOfbyte1, byte[] paramArrayOfbyte2) {
    int i = paramArrayOfbyte2.length - 4;
    paramArrayOfbyte1[33] = 0;
    paramArrayOfbyte1[34] = 0;
    paramArrayOfbyte1[35] = (byte)(i >>> 8);
    paramArrayOfbyte1[36] = (byte)i;
    StringBytes.writeChars("\u504c\u5445", paramArrayOfbyte1, 37);
    System.arraycopy(paramArrayOfbyte2, 0, paramArrayOfbyte1, 41, paramArrayOfbyte2.length);
    Image image = Image.createImage(paramArrayOfbyte1, 0, paramArrayOfbyte1.length);
    this.width = (short)image.getWidth();
    this.height = (short)image.getHeight();
    this.bitmap = image;
  }
}
