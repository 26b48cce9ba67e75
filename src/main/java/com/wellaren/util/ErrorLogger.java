/*
 * Logs at error level under the tag ErrorLogger, with the exception's text and its stack trace.
 */
package com.wellaren.util;

import android.util.Log;

public final class ErrorLogger {
    /** Writes the exception to Android's log. */
    public static void log(Exception e) {
        Log.e("ErrorLogger", String.valueOf(e), e);
    }
}
