/*
 * Weighs the channels as 0.299R + 0.587G + 0.114B on a 0 to 255 scale. For example, #3F51B5 gives
 * about 87, which is below 128, so the result is white.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
    /** The colour that reads on the given one: Color.WHITE on a dark colour, Color.BLACK on a light one. */
    public static int getContrastColor(int color) {
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance < 128 ? Color.WHITE : Color.BLACK;
    }
}
