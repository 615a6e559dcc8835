/*
 * Writes an info or debug line to the Android log under the Loggable's tag, only while it is
 * enabled; the message is turned to text by String.valueOf, so null logs as "null".
 */
package com.pelvivia.oneplusscreen.logging;

import android.util.Log;

public final class LoggerKt {

    public static void info$default(Loggable loggable, Object obj, Throwable th, int i, Object obj2) {
        // Bit 2 of the mask marks the throwable as not supplied, so it is replaced with null.
        if ((i & 2) != 0) {
            th = null;
        }
        info(loggable, obj, th);
    }

    public static final void info(Loggable $receiver, Object msg, Throwable th) {
        if ($receiver.isEnabled()) {
            Log.i($receiver.getTag(), String.valueOf(msg), th);
        }
    }

    public static void debug$default(Loggable loggable, Object obj, Throwable th, int i, Object obj2) {
        if ((i & 2) != 0) {
            th = null;
        }
        debug(loggable, obj, th);
    }

    public static final void debug(Loggable $receiver, Object msg, Throwable th) {
        if ($receiver.isEnabled()) {
            Log.d($receiver.getTag(), String.valueOf(msg), th);
        }
    }

}
