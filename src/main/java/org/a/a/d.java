package org.a.a;

import java.util.concurrent.Callable;

/**
 * Adapts a task to Callable so the executor can submit it.
 */
final class d implements Callable {
    private final a.c.a.a_2 a;

    d(a.c.a.a_2 task) {
        a = task;
    }

    @Override
    public final Object call() {
        return a.a();
    }
}
