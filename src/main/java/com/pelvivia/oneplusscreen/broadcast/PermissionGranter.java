/*
 * Background task body for the boot receiver. It takes the permission result captured on the
 * caller's thread, plus a context, and asks RootFileManager to run a pm grant of
 * WRITE_SECURE_SETTINGS for the app's own package.
 */
package com.pelvivia.oneplusscreen.broadcast;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.content.pm.PackageManager;

import org.a.a.AnkoAsyncContext;

import com.pelvivia.oneplusscreen.shell.RootFileManager;

final class PermissionGranter extends Lambda<Unit> implements Function1<AnkoAsyncContext<BootBroadcastReceiver>, Unit> {

    /**
     * Captured when the task is built, so a permission change after that point is not seen.
     */
    final int permissionResult;
    final Context context;

    PermissionGranter(int permissionResult, Context context) {
        super(1);
        this.permissionResult = permissionResult;
        this.context = context;
    }

    @Override
    public Unit invoke(AnkoAsyncContext<BootBroadcastReceiver> receiver) {
        grantWriteSecureSettings(receiver);
        return Unit.INSTANCE;
    }

    public final void grantWriteSecureSettings(AnkoAsyncContext<BootBroadcastReceiver> receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        boolean rootAvailable = RootFileManager.instance.isRootAvailable();
        // The grant runs only when the permission is not already held and root is available;
        // otherwise nothing happens.
        if (permissionResult != PackageManager.PERMISSION_GRANTED && rootAvailable) {
            RootFileManager.instance.executeAsync("pm grant "
                    + context.getPackageName() + " "
                    + "android.permission.WRITE_SECURE_SETTINGS");
        }
    }
}
