/*
 * Handles the boot-completed broadcast and ignores every other broadcast. It starts an async grant
 * of WRITE_SECURE_SETTINGS and restores shortcuts when the app's package list is non-empty. It
 * then re-enables at most one saved display mode through root file switching and announces it with
 * a toast.
 */
package com.pelvivia.oneplusscreen.broadcast;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.pelvivia.oneplusscreen.Config;
import com.pelvivia.oneplusscreen.OnePlusScreenApp;
import com.pelvivia.oneplusscreen.shell.RootFileManager;
import com.pelvivia.oneplusscreen.shell.ShortcutUtils;

import org.a.a.AsyncKt;

public final class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The null-safe ternary lets a null intent fall through as a non-match instead of
        // throwing.
        if (Intrinsics.areEqual("android.intent.action.BOOT_COMPLETED",
                intent != null ? intent.getAction() : null)) {

            //授予WRITE_SECURE_SETTINGS权限
            final int permissionResult = ContextCompat.checkSelfPermission(context,
                    "android.permission.WRITE_SECURE_SETTINGS");
            // The permission check happens here on the calling thread and only the grant runs in
            // the background; any exception the grant throws goes to ErrorLogger.
            AsyncKt.doAsync(this, ErrorLogger.INSTANCE, new PermissionGranter(permissionResult, context));

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            boolean notEmpty = !OnePlusScreenApp.Companion.getPackages().isEmpty();
            if (notEmpty) {
                ShortcutUtils.instance.restore(context);
            }

            // The else-if chain gives priority in the order first, second, third: if the first and
            // third types are both saved as true, only the first is switched on.
            if (prefs.getBoolean(Config.getFirstType(), false)) {
                RootFileManager.instance.switchFile(true, Config.getFirstType());
                Toast.makeText(context, "开启" + Config.getFirstType() + "模式",
                        Toast.LENGTH_LONG).show();
            } else if (prefs.getBoolean(Config.getSecondType(), false)) {
                RootFileManager.instance.switchFile(true, Config.getSecondType());
                Toast.makeText(context, "开启" + Config.getSecondType() + "模式",
                        Toast.LENGTH_LONG).show();
            } else if (prefs.getBoolean(Config.getThirdType(), false)) {
                RootFileManager.instance.switchFile(true, Config.getThirdType());
                Toast.makeText(context, "开启" + Config.getThirdType() + "模式",
                        Toast.LENGTH_LONG).show();
            }

        }
    }
}
