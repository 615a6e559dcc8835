package com.pelvivia.oneplusscreen.shell;

import a.c.b.c;
import a.f_2;

/**
 * Background task that runs one root command through RootFileManager.instance.
 */
final class RunCommand extends a.c.b.d implements a.c.a.b {
    final String command;

    RunCommand(String str) {
        super(1);
        command = str;
    }

    @Override
    public Object a(Object obj) {
        // Adapter from the generic one-argument callback; the unit value f_2.a is returned because
        // no result is used.
        execute((org.a.a.a_2<RootFileManager>) obj);
        return f_2.a;
    }

    public final void execute(org.a.a.a_2<RootFileManager> receiver) {
        RootFileManager rootFileManager;
        c.b(receiver, "$receiver");
        rootFileManager = RootFileManager.instance;
        rootFileManager.runRootCommand(command);
    }
}
