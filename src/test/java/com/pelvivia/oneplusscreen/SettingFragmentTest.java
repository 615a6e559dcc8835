/*
 * Robolectric tests that tap the screen-mode page's switches through its list and check the
 * results: mode files written through root, the secure display settings, a snackbar when writes
 * are refused, and the dynamic launcher shortcuts.
 */
package com.pelvivia.oneplusscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.preference.SwitchPreference;
import android.provider.Settings;

import com.pelvivia.oneplusscreen.activity.SettingActivity;
import com.pelvivia.oneplusscreen.activity.ShortcutActivity;
import com.pelvivia.oneplusscreen.fragment.SettingFragment;
import com.pelvivia.oneplusscreen.shell.ShortcutUtils;

import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SettingFragmentTest extends AppCase {

    @Test
    public void aModeTurnedOnIsWrittenThroughRootAfterTheOtherTwoGoOff() throws IOException {
        // dci_p3 starts on in both file and preference, so turning srgb on must turn it off.
        write("dci_p3", "1");
        prefs.edit().putBoolean("dci_p3", true).commit();
        SettingFragment screen = page(startSettings(), 0);

        click(screen, "srgb");
        // Root writes finish in the background, so the files are polled; srgb becomes 1 and dci_p3
        // becomes 0 through the second listener call, while adobe_rgb stays 0.
        await(() -> read("srgb").equals("1") && read("dci_p3").equals("0"));
        assertEquals("0", read("adobe_rgb"));
        assertFalse(prefs.getBoolean("dci_p3", true));
        assertFalse(((SwitchPreference) screen.findPreference("dci_p3")).isChecked());

        // A second tap turns srgb off again.
        click(screen, "srgb");
        await(() -> read("srgb").equals("0"));
    }

    @Test
    public void theMonochromeSwitchTurnsTheDisplaySettingOnAndOff() {
        SettingFragment screen = page(startSettings(), 0);

        // The tap stores true, so toggle writes enabled as 1 and mode as 0, which isEnabled reads
        // back as both set.
        click(screen, Config.getToggleType());
        assertTrue(ShortcutUtils.instance.isEnabled(app));
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(),
                "accessibility_display_daltonizer_enabled", -1));
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(),
                "accessibility_display_daltonizer", -1));

        click(screen, Config.getToggleType());
        assertFalse(ShortcutUtils.instance.isEnabled(app));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = DeniedSecureSettings.class)
    public void aRefusedMonochromeSwitchShowsTheError() {
        SettingActivity activity = startSettings();

        // Every secure write throws here, so the tap ends in a snackbar carrying DENIAL.
        click(page(activity, 0), Config.getToggleType());
        assertTrue(shows(activity, DeniedSecureSettings.DENIAL));
    }

    @Test
    public void theShortcutSwitchPublishesOneShortcutPerTypeAndRemovesThem() {
        SettingFragment screen = page(startSettings(), 0);
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);

        // Four shortcuts come back, each with its id equal to its type extra and opening
        // ShortcutActivity; comparing as a set ignores their order.
        click(screen, Config.shortcutKey());
        Set<String> types = new HashSet<>();
        for (ShortcutInfo shortcut : shortcuts.getDynamicShortcuts()) {
            types.add(shortcut.getIntent().getStringExtra("type"));
            assertEquals(shortcut.getId(), shortcut.getIntent().getStringExtra("type"));
            assertEquals(ShortcutActivity.class.getName(),
                    shortcut.getIntent().getComponent().getClassName());
        }
        assertEquals(new HashSet<>(Arrays.asList(
                "srgb", "dci_p3", "adobe_rgb", Config.getToggleType())), types);

        // Switching off removes all dynamic shortcuts.
        click(screen, Config.shortcutKey());
        assertTrue(shortcuts.getDynamicShortcuts().isEmpty());
    }
}
