package com.pelvivia.oneplusscreen.shell;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.a.a.AnkoAsyncContext;

/**
 * Background task that runs one root command through RootFileManager.instance.
 */
final class RunCommand extends Lambda implements Function1 {
    final String command;

    RunCommand(String str) {
        super(1);
        command = str;
    }

    @Override
    public Object invoke(Object obj) {
        // Adapter from the generic one-argument callback; the unit value Unit.INSTANCE is returned
        // because no result is used.
        execute((AnkoAsyncContext<RootFileManager>) obj);
        return Unit.INSTANCE;
    }

    public final void execute(AnkoAsyncContext<RootFileManager> receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        RootFileManager.instance.runRootCommand(command);
    }
}
