package org.a.a;

import android.content.Context;
import android.widget.Toast;

public final class j {
    public static final void a(Context $receiver, CharSequence message) {
        a.c.b.c.b($receiver, "$receiver");
        a.c.b.c.b(message, "message");
        // Creates and shows the toast at once; nothing is kept to cancel it.
        Toast.makeText($receiver, message, 0).show();
    }
}
