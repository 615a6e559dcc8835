/*
 * Both overloads return the default SharedPreferences: the Fragment one through the fragment's
 * activity, and the Context one directly. Kotlin intrinsics throw if the receiver is null or if
 * PreferenceManager returns null.
 */
package org.a.a;

import kotlin.jvm.internal.Intrinsics;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class ContextUtilsKt {
    public static final SharedPreferences getDefaultSharedPreferences(Fragment $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences($receiver.getActivity());
        // The string only serves as the message when this null check fails.
        Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences, "PreferenceManager.getDef\u2026aredPreferences(activity)");
        return defaultSharedPreferences;
    }

    /**
     * This is the same lookup as above, using the Context itself.
     */
    public static final SharedPreferences getDefaultSharedPreferences(Context $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences($receiver);
        Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
        return defaultSharedPreferences;
    }
}
