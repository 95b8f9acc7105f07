/*
 * Three shorts kept in an array. The int constructor and setters narrow by cast, so out-of-range
 * values wrap: 40000 becomes -25536. copyFrom copies the three elements into this vector and
 * returns it for chaining.
 */
package ca.lanredex.flight;

public final class Vec3 {
    public short[] values;

    public Vec3() {
        values = new short[3];
    }

    public Vec3(int x, int y, int z) {
        values = new short[3];
        values[0] = (short)x;
        values[1] = (short)y;
        values[2] = (short)z;
    }

    public final void setX(int value) {
        values[0] = (short)value;
    }

    public final void setY(int value) {
        values[1] = (short)value;
    }

    public final void setZ(int value) {
        values[2] = (short)value;
    }

    public final Vec3 copyFrom(Vec3 rhs) {
        values[0] = rhs.values[0];
        values[1] = rhs.values[1];
        values[2] = rhs.values[2];
        return this;
    }
}
