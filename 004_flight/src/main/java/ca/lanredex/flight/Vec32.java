/*
 * Holds three short components; the setters and the int constructor keep only the low 16 bits, so
 * 40000 becomes -25536. copyFrom copies another vector into this one and returns this for
 * chaining.
 */
package ca.lanredex.flight;

public final class Vec32 {
    public short[] values = new short[3];

    public Vec32() {}

    public Vec32(int x, int y, int z) {
        this.values[0] = (short) x;
        this.values[1] = (short) y;
        this.values[2] = (short) z;
    }

    public final void setX(int x) {
        this.values[0] = (short) x;
    }

    public final void setY(int y) {
        this.values[1] = (short) y;
    }

    public final void setZ(int z) {
        this.values[2] = (short) z;
    }

    public final Vec32 copyFrom(Vec32 other) {
        this.values[0] = other.values[0];
        this.values[1] = other.values[1];
        this.values[2] = other.values[2];
        return this;
    }
}
