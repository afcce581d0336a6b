/*
 * Forwards debug and error messages to android.util.Log under the given tag.
 */
package com.jalvora.id_339595192870897094a.application.util;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
