/*
 * doAsync wraps the receiver weakly, runs the task on e's shared thread pool and returns its
 * Future. Inside the task, uiThread gets the receiver back and runs an action on the main thread.
 * The action runs at once if the caller is already on that thread, and is posted to f's
 * main-looper Handler otherwise.
 */
package org.a.a;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

public final class AsyncKt {
    public static final <T> Future<Unit> doAsync(T receiver, Function1<? super Throwable, Unit> exceptionHandler,
            Function1<? super AnkoAsyncContext<T>, Unit> task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        final AnkoAsyncContext<T> holder = new AnkoAsyncContext<>(new WeakReference<>(receiver));
        // Runs the task in the background; failures go to the handler if one was given
        final class Task extends Lambda implements Function0 {
            Task() {
                super(0);
            }

            @Override
            public Object invoke() {
                execute();
                return Unit.INSTANCE;
            }

            public final void execute() {
                // Because Throwable is caught here, the Future only completes exceptionally if the
                // handler itself throws. With a null handler the error is dropped.
                try {
                    task.invoke(holder);
                } catch (Throwable throwable) {
                    Function1<? super Throwable, Unit> handler = exceptionHandler;
                    if (handler != null) {
                        handler.invoke(throwable);
                    }
                }
            }
        }
        // e.a wraps this in d and submits it, so the returned Future yields Unit.
        return e.a_4.a(new Task());
    }

    // Bit 0 of the mask set means no exception handler was given
    public static Future doAsync$default(Object receiver, Function1 exceptionHandler, Function1 task, int mask, Object superMarker) {
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: doAsync");
        }
        // For example, mask 1 discards any passed handler, while mask 0 keeps it.
        return doAsync(receiver, (mask & 1) != 0 ? null : exceptionHandler, task);
    }

    public static final <T> boolean uiThread(AnkoAsyncContext<T> $receiver, Function1<? super T, Unit> action) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(action, "f");
        // This reads the reference once into a strong local. The same object then reaches the
        // action, and it stays alive until a posted Runnable runs, even if the reference is
        // cleared meanwhile.
        final T target = $receiver.getWeakRef().get();
        if (target != null) {
            if (Intrinsics.areEqual(f.a.b(), Thread.currentThread())) {
                action.invoke(target);
            } else {
                f.a.a().post(new Runnable() {
                    @Override
                    public final void run() {
                        action.invoke(target);
                    }
                });
            }
            // True means the action ran or was queued, not that a queued action has finished.
            return true;
        }
        return false;
    }
}
