package org.a.a;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

/**
 * Holds the receiver weakly so a background task does not keep it alive.
 */
public final class a_2<T> {
    private final WeakReference<T> a_4;

    public a_2(WeakReference<T> weakRef) {
        Intrinsics.checkParameterIsNotNull(weakRef, "weakRef");
        a_4 = weakRef;
    }

    public final WeakReference<T> a() {
        return a_4;
    }
}
