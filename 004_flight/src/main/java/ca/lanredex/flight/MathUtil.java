/*
 * Static integer helpers; nextRandom advances the seed stored on J2MEApp.game, so all callers
 * share one sequence.
 */
package ca.lanredex.flight;

/**
 * 这是一个计算工具类，有些小方法，如随机数
 * 
 */
public final class MathUtil{

	public static int nextRandom()
    {
        // Linear congruential step; the result keeps bits 16 to 30, so it lies in 0..32767.
        J2MEApp.game.seed = (J2MEApp.game.seed * 214013 + 2531011);
        return (int)(((J2MEApp.game.seed >> 16) & 32767));
    }

    public static int abs(int value)
    {
        // Integer.MIN_VALUE has no positive counterpart and comes back unchanged.
        if (value < 0)
            return -value;
        return value;
    }

    public static short minShort(short a, short b)
    {
        if (a < b)
            return a;
        return b;
    }

    public static int minInt(int a, int b)
    {
        if (a < b)
            return a;
        return b;
    }

    public static short maxShort(short a, short b)
    {
        if (a > b)
            return a;
        return b;
    }

    public static int maxInt(int a, int ibRet)
    {
        if (0 > ibRet)
            return 0;
        return ibRet;
    }
}
