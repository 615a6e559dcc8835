/*
 * At class load, keeps a Handler bound to the main Looper and that looper's thread. Callers can
 * then check whether they are on the main thread and post to it.
 */
package org.a.a;

import android.os.Handler;
import android.os.Looper;

final class f {
    public static f a = null;
    private static Handler b = null;
    private static Thread c = null;

    static {
        new f();
    }

    private f() {
        a = this;
        b = new Handler(Looper.getMainLooper());
        c = Looper.getMainLooper().getThread();
    }

    public final Handler a() {
        return b;
    }

    public final Thread b() {
        return c;
    }
}
