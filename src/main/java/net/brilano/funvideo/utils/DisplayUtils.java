/*
 * Converts dp to whole pixels using the system density: 10 dp at density 2.5 gives 25.
 */
package net.brilano.funvideo.utils;

import android.content.res.Resources;

public class DisplayUtils {
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
