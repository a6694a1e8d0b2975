/*
 * Converts dp and sp sizes to pixels using density and scaledDensity, which are read once from
 * ResourceUtil's display metrics when the class loads.
 */
package com.fenvatec.library.util;

/**
 * 屏幕工具类
 */
public final class DensityUtil {

    private static float density = ResourceUtil.getDisplayMetrics().density;
    private static float scaledDensity = ResourceUtil.getDisplayMetrics().scaledDensity;

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     */
    public static int dpToPx(int dp){
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive sizes, e.g. 3dp
        // at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dp * density + 0.5f);
    }

    public static int spToPx(float sp){
        return (int) (sp * scaledDensity + 0.5f);
    }

    public static int dipToPx(int dp){
        return dpToPx(dp);
    }
}
