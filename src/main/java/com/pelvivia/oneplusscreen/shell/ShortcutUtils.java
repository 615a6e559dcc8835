package com.pelvivia.oneplusscreen.shell;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelvivia.oneplusscreen.Config;
import com.pelvivia.oneplusscreen.activity.ShortcutActivity;
import com.pelvivia.oneplusscreen.activity.TempActivity;
import com.pelvivia.oneplusscreen.service.PackageChangeListenerServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads and writes the system settings behind the monochrome mode, the quick-settings tile count,
 * the accent colour and the accessibility service, and manages the launcher icon and shortcuts.
 * Writing secure settings needs WRITE_SECURE_SETTINGS; without it the writes fail with a
 * SecurityException.
 */
public final class ShortcutUtils {
    private ShortcutUtils() {
        instance = this;
    }

    /**
     * Assigned by the constructor that the static block calls, so it is non-null once the class is
     * loaded.
     */
    public static ShortcutUtils instance;

    static {
        new ShortcutUtils();
    }

    private static final String DALTONIZER_ENABLED = "accessibility_display_daltonizer_enabled";
    // Daltonizer mode 0 shows the screen in grey scale
    private static final String DALTONIZER = "accessibility_display_daltonizer";
    private static final int MONOCHROME = 0;

    public interface ErrorCallback {
        void onError(Exception e);
    }

    public final boolean isEnabled(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Counts as on only when enabled is 1 and the mode is grey scale. A missing mode reads as
        // -1, which counts as off.
        return Settings.Secure.getInt(resolver, DALTONIZER_ENABLED, 0) == 1
                && Settings.Secure.getInt(resolver, DALTONIZER, -1) == MONOCHROME;
    }

    /**
     * Turns the monochrome mode on or off; a refused write goes to the callback, if any, and gives
     * false.
     */
    public final boolean toggle(Context context, boolean enable, ErrorCallback callback) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // The enabled flag is written first. Turning off leaves the stored mode value
            // untouched.
            Settings.Secure.putInt(resolver, DALTONIZER_ENABLED, enable ? 1 : 0);
            if (enable) {
                Settings.Secure.putInt(resolver, DALTONIZER, MONOCHROME);
            }
            return true;
        } catch (SecurityException e) {
            if (callback != null) {
                callback.onError(e);
            }
            return false;
        }
    }

    /**
     * Puts the monochrome mode back to the state stored under the toggle type.
     */
    public final void restore(Context context) {
        // With no callback, a refused write is dropped and the false result is ignored.
        toggle(context, PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(Config.getToggleType(), false), null);
    }

    /**
     * -1 when no tile count is set.
     */
    public final int getQuickCount(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "sysui_qqs_count", -1);
    }

    public final boolean setQuickCount(Context context, int count) {
        try {
            // putInt reports false when the write did not take.
            return Settings.Secure.putInt(context.getContentResolver(), "sysui_qqs_count", count);
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 0 for the light theme, 1 for the dark one, 2 for any other; -1 when unknown.
     */
    public final int getColorMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "oem_black_mode", -1);
    }

    public final String getWhiteModeColor(Context context) {
        return Settings.System.getString(context.getContentResolver(), "oem_white_mode_accent_color");
    }

    public final String getBlackModeColor(Context context) {
        return Settings.System.getString(context.getContentResolver(), "oem_black_mode_accent_color");
    }

    private String serviceName(Context context) {
        // Gives "package/class", the form the enabled services list uses.
        return new ComponentName(context, PackageChangeListenerServer.class).flattenToString();
    }

    public final boolean isAccessibilityEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // The list is colon-separated and must contain this exact string; a null list means no
        // services are enabled.
        return services != null && Arrays.asList(services.split(":")).contains(serviceName(context));
    }

    /**
     * Adds the app's service to the enabled accessibility services and turns accessibility on.
     */
    public final boolean enableAccessibility(Context context) {
        ContentResolver resolver = context.getContentResolver();
        try {
            if (!isAccessibilityEnabled(context)) {
                String services = Settings.Secure.getString(resolver,
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                // Appended after the services already listed so they stay enabled. An empty or
                // missing list gets this name alone.
                Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                        TextUtils.isEmpty(services) ? serviceName(context)
                                : services + ":" + serviceName(context));
            }
            // Written even when the service was already listed, so accessibility is switched on in
            // both cases.
            Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
            return true;
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows or hides the launcher icon, which is the entry activity.
     */
    public final void setShortcutEnabled(Context context, boolean enable) {
        // DEFAULT returns the component to its manifest state. DONT_KILL_APP keeps this process
        // alive during the change.
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, TempActivity.class),
                enable ? PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Publishes one launcher shortcut per type, each opening ShortcutActivity, or removes them.
     */
    public final void refreshShortcut(Context context, boolean enable) {
        // Launcher shortcuts came with Android 7.1
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (!enable) {
            // Only dynamic shortcuts are removed here.
            shortcutManager.removeAllDynamicShortcuts();
            return;
        }
        List<ShortcutInfo> shortcuts = new ArrayList<>();
        // Four shortcuts: the three modes and monochrome. Each type serves as both id and label.
        for (String type : new String[]{Config.getFirstType(), Config.getSecondType(),
                Config.getThirdType(), Config.getToggleType()}) {
            Intent intent = new Intent(context, ShortcutActivity.class)
                    .setAction(Intent.ACTION_VIEW)
                    .putExtra("type", type);
            shortcuts.add(new ShortcutInfo.Builder(context, type)
                    .setShortLabel(type)
                    .setIntent(intent)
                    .build());
        }
        // Replaces the whole dynamic set, so repeated calls never add duplicates.
        shortcutManager.setDynamicShortcuts(shortcuts);
    }
}
