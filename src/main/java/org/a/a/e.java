/*
 * Singleton built in the static initializer that owns one shared scheduled thread pool. a() wraps
 * a Kotlin function in d and submits it, and the returned Future yields the function's result.
 */
package org.a.a;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

public final class e {
    public static e a_4 = null;
    private static ExecutorService b;

    static {
        new e();
    }

    private e() {
        a_4 = this;
        // The pool size is twice the processor count, so 4 processors give 8 threads. The pool is
        // created once, when the class loads.
        ScheduledExecutorService service = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors()
                * 2);
        Intrinsics.checkExpressionValueIsNotNull(service, "Executors.newScheduledTh\u2026().availableProcessors())");
        b = service;
    }

    public final <T> Future<T> a(Function0<? extends T> task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        ExecutorService executor = e.b;
        Future future = executor.submit((Callable) (task == null ? null : new d(task)));
        Intrinsics.checkExpressionValueIsNotNull(future, "executor.submit(task)");
        return future;
    }
}
