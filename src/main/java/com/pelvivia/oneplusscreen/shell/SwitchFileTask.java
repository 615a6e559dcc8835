/*
 * Carries one request to switch a file type, and performs it through RootFileManager when invoked
 * with the async receiver. Disabling backs up only the given type. Enabling first backs up the
 * other two known types and then restores the requested one, so they are saved before it is
 * restored.
 */
package com.pelvivia.oneplusscreen.shell;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.a.a.AnkoAsyncContext;

import com.pelvivia.oneplusscreen.Config;

final class SwitchFileTask extends Lambda implements Function1 {
    final boolean enable;
    final String fileType;

    SwitchFileTask(boolean flag, String str) {
        super(1);
        enable = flag;
        fileType = str;
    }

    @Override
    public Object invoke(Object obj) {
        // The argument is cast to the receiver type, and Unit.INSTANCE is returned because doAsync
        // uses no result.
        execute((AnkoAsyncContext<RootFileManager>) obj);
        return Unit.INSTANCE;
    }

    public final void execute(AnkoAsyncContext<RootFileManager> receiver) {
        RootFileManager rootFileManager;
        RootFileManager rootFileManager2;
        RootFileManager rootFileManager3;
        RootFileManager rootFileManager4;
        RootFileManager rootFileManager5;
        RootFileManager rootFileManager6;
        RootFileManager rootFileManager7;
        RootFileManager rootFileManager8;
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // When disabling, only a backup runs and there is no restore step.
        if (!enable) {
            rootFileManager8 = RootFileManager.instance;
            rootFileManager8.backupFile(fileType);
            return;
        }
        // Order example: for the second type, the third type is backed up, then the first, then
        // the second is restored. An unknown type skips every backup, and its restoreFile call
        // then does nothing.
        if (Intrinsics.areEqual(fileType, Config.getFirstType())) {
            rootFileManager6 = RootFileManager.instance;
            rootFileManager6.backupFile(Config.getSecondType());
            rootFileManager7 = RootFileManager.instance;
            rootFileManager7.backupFile(Config.getThirdType());
        } else if (Intrinsics.areEqual(fileType, Config.getSecondType())) {
            rootFileManager4 = RootFileManager.instance;
            rootFileManager4.backupFile(Config.getThirdType());
            rootFileManager5 = RootFileManager.instance;
            rootFileManager5.backupFile(Config.getFirstType());
        } else if (Intrinsics.areEqual(fileType, Config.getThirdType())) {
            rootFileManager2 = RootFileManager.instance;
            rootFileManager2.backupFile(Config.getSecondType());
            rootFileManager3 = RootFileManager.instance;
            rootFileManager3.backupFile(Config.getFirstType());
        }
        // Runs last on the enable path, after the other types' backups have finished on this same
        // task.
        rootFileManager = RootFileManager.instance;
        rootFileManager.restoreFile(fileType);
    }
}
