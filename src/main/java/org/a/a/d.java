/*
 * Adapts a Kotlin Function0 to a Callable, so an ExecutorService can run it and return its result.
 */
package org.a.a;

import kotlin.jvm.functions.Function0;

import java.util.concurrent.Callable;

final class d implements Callable {
    private final Function0 a;

    d(Function0 task) {
        a = task;
    }

    @Override
    public final Object call() {
        return a.invoke();
    }
}
