package ca.lanredex.flight;

/**
 * Three ints. The copy constructor copies values, so two vectors never share an array.
 */
public final class Vec3
{
   /** The vector components. */
   public int[] coords = new int[3];

   /** Constructs a zero vector. */
   public Vec3() {}

   /**
    * Constructs a vector by copying another.
    */
   public Vec3(final Vec3 other)
   {
      coords[0] = other.coords[0];
      coords[1] = other.coords[1];
      coords[2] = other.coords[2];
   }

   /**
    * Constructs a vector from three component values.
    */
   public Vec3(int a, int b, int c)
   {
      coords[0] = a;
      coords[1] = b;
      coords[2] = c;
   }
}
