/*
 * a converts a dp value to pixels by multiplying it by the display density. The int cast truncates
 * toward zero, so 10.5 dp at density 2.0 gives 21, and 10.3 dp gives 20.
 */
package org.a.a;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

public final class h {
    private static final int a_4 = 120;
    private static final int b = 160;
    private static final int c_3 = 240;
    private static final int d = 213;
    private static final int e = 320;
    private static final int f = 480;
    private static final int g = 640;
    private static final int h = 65534;

    public static final int a(Context $receiver, float dp) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        return (int) ($receiver.getResources().getDisplayMetrics().density * dp);
    }
}
