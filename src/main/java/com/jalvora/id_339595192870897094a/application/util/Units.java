/*
 * Reads the display size in pixels from the context's resources into an immutable pair, with x as
 * the width and y as the height. The values come from the current display metrics, so they follow
 * the orientation at the time of the call.
 */
package com.jalvora.id_339595192870897094a.application.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class Units {

    public static ScreenSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new ScreenSize(metrics.widthPixels, metrics.heightPixels);
    }

    public static class ScreenSize {
        private final int x;
        private final int y;

        ScreenSize(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }
}
