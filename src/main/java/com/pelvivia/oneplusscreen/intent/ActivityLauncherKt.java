/*
 * Helpers that launch another app's activity by package and class name. The Fragment overloads
 * delegate to the Context overloads using the fragment's context. The name-based start builds an
 * ACTION_VIEW intent with an explicit component. Every start path ends in startActivity(Context,
 * Intent, callback), which catches launch failures and reports them.
 */
package com.pelvivia.oneplusscreen.intent;

import kotlin.jvm.internal.Intrinsics;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.pelvivia.oneplusscreen.shell.ShortcutUtils;

public final class ActivityLauncherKt {

    /**
     * @param packageName 应用包名
     * @param className   应用 Activity 名称
     */
    public static final void startActivity(Fragment receiver, String packageName, String className,
            ShortcutUtils.ErrorCallback callback) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(className, "className");
        startActivity(receiver.getContext(), packageName, className, callback);
    }

    public static final void startActivity(Fragment receiver, Intent intent,
            ShortcutUtils.ErrorCallback callback) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        startActivity(receiver.getContext(), intent, callback);
    }

    /**
     * @param packageName 应用包名
     * @param className   应用 Activity 名称
     */
    public static final void startActivity(Context receiver, String packageName, String className,
            ShortcutUtils.ErrorCallback callback) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(className, "className");
        // Equivalent to building the intent first, so a wrong package or class name surfaces only
        // at launch, not here.
        startActivity(receiver, buildIntent(receiver, packageName, className), callback);
    }

    public static final void startActivity(Context receiver, Intent intent,
            ShortcutUtils.ErrorCallback callback) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        // Any exception from startActivity, such as ActivityNotFoundException when the package or
        // class is absent, goes to the callback if one was given and is then printed. It is not
        // rethrown, so callers never see the failure as an exception.
        try {
            receiver.startActivity(intent);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
            e.printStackTrace();
        }
    }

    /**
     * Returns the same intent as the Context overload built from the fragment's context.
     */
    public static final Intent buildIntent(Fragment receiver, String packageName, String className) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(className, "className");
        return buildIntent(receiver.getContext(), packageName, className);
    }

    public static final Intent buildIntent(Context receiver, String packageName, String className) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(className, "className");
        // setClassName makes the intent explicit, so only the named component can receive it and
        // the ACTION_VIEW action plays no part in resolving it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(packageName, className);
        Intrinsics.checkExpressionValueIsNotNull(intent, "intent.setClassName(packageName, className)");
        return intent;
    }

}
