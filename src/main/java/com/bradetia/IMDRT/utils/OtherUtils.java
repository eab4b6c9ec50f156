/*
 * Numeric helpers: rounding half up to a whole number or to two decimals via floor(x + 0.5), and
 * picking the larger of a running maximum and a candidate.
 */
package com.bradetia.IMDRT.utils;

public class OtherUtils
{

    public static double round2(double n)
    {
        return Math.floor(n * 100 + 0.5) / 100;
    }


    public static double round(double n)
    {
        return Math.floor(n + 0.5);
    }

        
    public static float round2f(double n)
    {
        return (float) (Math.floor(n * 100 + 0.5) / 100);
    }


    public static long searchMax(long currMax, long checkTmp)
    {
        long max = currMax;
        if (checkTmp > currMax)
        {
            max = checkTmp;
        }

        return max;
    }
}
