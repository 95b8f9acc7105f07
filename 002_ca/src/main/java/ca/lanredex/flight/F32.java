/*
 * Static fixed-point helpers on plain ints, where a precision argument gives the number of
 * fractional bits. Several take their operands in reverse order, so Sub_F32(a, b) is b - a,
 * Div_i(a, b) is b / a and ToInt_i(a, b) shifts b by a. The c_init_ helpers return their argument
 * unchanged.
 */
package ca.lanredex.flight;

public final class F32
{
    public static int Mul_i( final int a, final int b )
    {
        ForceInline.increment();
        return c_init_ii((b * a));
    }

    public static int Mul_F32i( final int a, final int b, final int c )
    {
        ForceInline.increment();
        return c_init_ii((int)((long)c * a >> b));
    }

    public static int c_init_ii( final int a )
    {
        ForceInline.increment();
        return a;
    }

    public static int c_init_F32( final int a )
    {
        ForceInline.increment();
        return a;
    }

    public static int Div_F32i( final int a, final int b, final int c )
    {
        ForceInline.increment();
        return c_init_ii((int)(((long)c << b) / a));
    }

    public static int Div_i( final int a, final int b )
    {
        ForceInline.increment();
        return c_init_ii((b / a));
    }

    public static boolean Equals_F32( final int a, final int b )
    {
        ForceInline.increment();
        if (b == a)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static int Zero()
    {
        ForceInline.increment();
        return c_init_ii(0);
    }

    public static int One( final int a )
    {
        ForceInline.increment();
        return c_init_ii((1 << a));
    }

    public static int FromInt( final int a, final int b )
    {
        ForceInline.increment();
        return c_init_ii((a << b));
    }

    public static int ToInt_i( final int a, final int b )
    {
        ForceInline.increment();
        return b >> a;
    }

    public static int DecreasePrecision_i( final int a, final int b )
    {
        ForceInline.increment();
        c_init_F32(b);
        return b >> a;
    }

    public static int ToFixedPoint_( final int a )
    {
        ForceInline.increment();
        return a;
    }

    public static boolean IsNegative_( final int a )
    {
        ForceInline.increment();
        if (a < 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static int Neg_( final int a )
    {
        ForceInline.increment();
        return c_init_ii((-a));
    }

    public static int Sub_F32( final int a, final int b )
    {
        ForceInline.increment();
        return c_init_i((b - a));
    }

    public static int c_init_i( final int a )
    {
        ForceInline.increment();
        return a;
    }

    public static int Add_F32( final int a, final int b )
    {
        ForceInline.increment();
        return c_init_i((b + a));
    }

    public static int c_init_()
    {
        ForceInline.increment();
        return 0;
    }
}
