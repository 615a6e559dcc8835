/*
 * Robolectric shadow for Settings.Secure, applied per test through the shadows setting: putInt and
 * putString throw a SecurityException carrying DENIAL, while reads still go through ShadowSecure.
 */
package com.pelvivia.oneplusscreen;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * Secure settings as Android keeps them from an app without WRITE_SECURE_SETTINGS: readable, and
 * every write refused.
 */
@Implements(Settings.Secure.class)
public class DeniedSecureSettings extends ShadowSettings.ShadowSecure {

    /**
     * Tests look for this text on screen, where the page shows the exception's message.
     */
    static final String DENIAL = "Permission denial: writing secure settings";

    @Implementation
    protected static boolean putInt(ContentResolver resolver, String name, int value) {
        throw new SecurityException(DENIAL);
    }

    @Implementation
    protected static boolean putString(ContentResolver resolver, String name, String value) {
        throw new SecurityException(DENIAL);
    }
}
