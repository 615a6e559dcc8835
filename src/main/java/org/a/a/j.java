/*
 * Shows the message as a short Toast on the given Context. Both arguments are null-checked first,
 * and a null one throws.
 */
package org.a.a;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.widget.Toast;

public final class j {
    public static final void a(Context $receiver, CharSequence message) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(message, "message");
        Toast.makeText($receiver, message, Toast.LENGTH_SHORT).show();
    }
}
