package org.a.a;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class b extends RuntimeException {
    public b() {
        // Passes mask 1, so the message becomes an empty string.
        this(null, 1, null);
    }

    public b(String message) {
        super(message);
    }

    // Bit 0 of the mask set means no message was given
    public b(String message, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : message);
    }
}
