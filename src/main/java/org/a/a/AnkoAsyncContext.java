/*
 * Holds the doAsync receiver only through a weak reference, so a background task never keeps it
 * alive by itself.
 */
package org.a.a;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class AnkoAsyncContext<T> {
    private final WeakReference<T> weakRef;

    public AnkoAsyncContext(WeakReference<T> weakRef) {
        Intrinsics.checkParameterIsNotNull(weakRef, "weakRef");
        this.weakRef = weakRef;
    }

    public final WeakReference<T> getWeakRef() {
        return weakRef;
    }
}
