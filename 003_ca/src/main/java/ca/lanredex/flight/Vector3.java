/*
 * Holds three short coordinates, set by value, by setter or from a save stream.
 */
package ca.lanredex.flight;

public final class Vector3 {
    
    public short[] coords = new short[3];

    public Vector3() {
    }

    /**
     * The casts cut values to 16 bits.
     */
    public Vector3(int x, int y, int z) {
        this.coords[0] = (short)x;
        this.coords[1] = (short)y;
        this.coords[2] = (short)z;
    }

    /**
     * Each coordinate comes from one unsigned byte, so byte 0xFF loads as 255, never -1.
     */
    public final void readFrom(SaveStream stream) {
        this.coords[0] = (short)(stream.readByte() & 255);
        this.coords[1] = (short)(stream.readByte() & 255);
        this.coords[2] = (short)(stream.readByte() & 255);
    }

    public final void setX(int value) {
        this.coords[0] = (short)value;
    }

    public final void setY(int value) {
        this.coords[1] = (short)value;
    }

    public final void setZ(int value) {
        this.coords[2] = (short)value;
    }
}
