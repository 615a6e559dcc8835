package org.a.a;

import a.f_2;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

public final class c {
    public static final <T> Future<f_2> a(T receiver, a.c.a.b<? super Throwable, f_2> exceptionHandler,
            a.c.a.b<? super a_2<T>, f_2> task) {
        a.c.b.c.b(task, "task");
        // The task only gets this weak holder, never the receiver itself.
        final a_2<T> holder = new a_2<>(new WeakReference<>(receiver));
        // Runs the task in the background; failures go to the handler if one was given
        final class Task extends a.c.b.d implements a.c.a.a_2 {
            Task() {
                super(0);
            }

            @Override
            public Object a() {
                execute();
                return f_2.a;
            }

            public final void execute() {
                // A throwing task is caught here, so the returned Future completes normally even
                // when the task fails.
                try {
                    task.a(holder);
                } catch (Throwable throwable) {
                    a.c.a.b<? super Throwable, f_2> handler = exceptionHandler;
                    if (handler != null) {
                        handler.a(throwable);
                    }
                }
            }
        }
        return e.a_4.a((a.c.a.a_2) new Task());
    }

    // Bit 0 of the mask set means no exception handler was given
    public static Future a(Object receiver, a.c.a.b exceptionHandler, a.c.a.b task, int mask, Object superMarker) {
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: doAsync");
        }
        return a(receiver, (mask & 1) != 0 ? (a.c.a.b) null : exceptionHandler, task);
    }

    public static final <T> boolean a(a_2<T> $receiver, a.c.a.b<? super T, f_2> action) {
        a.c.b.c.b($receiver, "$receiver");
        a.c.b.c.b(action, "f");
        // If the receiver was already collected, the action never runs and false is returned.
        final T target = $receiver.a().get();
        if (target != null) {
            // On the main thread the action runs at once; elsewhere it is posted, so true only
            // means it was scheduled.
            if (a.c.b.c.a(f.a.b(), Thread.currentThread())) {
                action.a(target);
            } else {
                f.a.a().post(new Runnable() {
                    @Override
                    public final void run() {
                        action.a(target);
                    }
                });
            }
            return true;
        }
        return false;
    }
}
