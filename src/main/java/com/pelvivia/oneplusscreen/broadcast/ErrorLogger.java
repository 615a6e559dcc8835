/*
 * Error handler for the boot receiver's Anko async task: as a one-argument Kotlin function it
 * prints the stack trace of the thrown error and returns Unit.
 */
package com.pelvivia.oneplusscreen.broadcast;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ErrorLogger extends Lambda<Unit> implements Function1<Throwable, Unit> {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    ErrorLogger() {
        // Declares arity one, matching Function1.
        super(1);
    }

    @Override
    public Unit invoke(Throwable o) {
        printError(o);
        return Unit.INSTANCE;
    }

    public final void printError(Throwable it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        it.printStackTrace();
    }
}
