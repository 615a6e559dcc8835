/*
 * Checks the entry points Android calls directly: the launcher shortcut activity, the boot
 * receiver, the accessibility service, the two quick-settings tiles and app start, plus the shared
 * package list. Each test drives one entry point and checks its effect on the inherited prefs, on
 * the values the read and rootCommands helpers report, and on ShortcutUtils' enabled state. Mode
 * values change asynchronously, so those checks go through await.
 */
package com.pelvivia.oneplusscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.service.quicksettings.Tile;
import android.view.accessibility.AccessibilityEvent;

import com.pelvivia.oneplusscreen.activity.SettingActivity;
import com.pelvivia.oneplusscreen.activity.ShortcutActivity;
import com.pelvivia.oneplusscreen.broadcast.BootBroadcastReceiver;
import com.pelvivia.oneplusscreen.service.PackageChangeListenerServer;
import com.pelvivia.oneplusscreen.service.tile.ElectronicInkTileService;
import com.pelvivia.oneplusscreen.service.tile.SettingTileService;
import com.pelvivia.oneplusscreen.shell.ShortcutUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** The parts that Android starts besides the settings screen. */
public class SystemEntryTest extends AppCase {

    /**
     * A colour-type shortcut stores its type as on and finishes at once; the toggle type instead
     * switches ShortcutUtils on.
     */
    @Test
    public void aLauncherShortcutFlipsItsType() {
        ShortcutActivity mode = Robolectric.buildActivity(ShortcutActivity.class,
                new Intent().putExtra("type", "adobe_rgb")).setup().get();
        assertTrue(mode.isFinishing());
        assertTrue(prefs.getBoolean("adobe_rgb", false));
        await(() -> read("adobe_rgb").equals("1"));

        Robolectric.buildActivity(ShortcutActivity.class,
                new Intent().putExtra("type", Config.getToggleType())).setup();
        assertTrue(ShortcutUtils.instance.isEnabled(app));
        assertTrue(prefs.getBoolean(Config.getToggleType(), false));
    }

    @Test
    public void bootGrantsThePermissionAndRestoresTheStoredModes() throws IOException {
        // A non-empty app list is what lets the boot receiver restore monochrome, as the next test
        // shows with an empty one.
        OnePlusScreenApp.Companion.parsePackages("com.a");
        prefs.edit().putBoolean(Config.getToggleType(), true).putBoolean("dci_p3", true)
                .putBoolean("adobe_rgb", true).commit();

        new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(ShortcutUtils.instance.isEnabled(app));
        // Both dci_p3 and adobe_rgb are stored on, but only dci_p3 is announced and adobe_rgb ends
        // at "0", so a single colour mode is restored.
        assertEquals("开启dci_p3模式", ShadowToast.getTextOfLatestToast());
        await(() -> read("dci_p3").equals("1") && rootCommands().contains(
                "pm grant com.pelvivia.oneplusscreen android.permission.WRITE_SECURE_SETTINGS"));
        assertEquals("0", read("adobe_rgb"));

        ShadowToast.reset();
        // Any action other than boot completed is ignored, so no toast appears.
        new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void bootLeavesMonochromeAloneWithoutAnAppList() {
        OnePlusScreenApp.Companion.parsePackages("");
        prefs.edit().putBoolean(Config.getToggleType(), true).commit();

        new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertFalse(ShortcutUtils.instance.isEnabled(app));
    }

    /**
     * Builds a window-state-changed event for the given package, which may be null.
     */
    private static AccessibilityEvent event(String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        return event;
    }

    @Test
    public void theAccessibilityServiceFollowsTheForegroundApp() {
        PackageChangeListenerServer service = Robolectric.setupService(PackageChangeListenerServer.class);
        OnePlusScreenApp.Companion.parsePackages("com.reader");

        // A listed foreground app turns monochrome on, a null package or the system UI leaves it
        // as it is, and an unlisted app turns it off.
        service.onAccessibilityEvent(event("com.reader"));
        assertTrue(ShortcutUtils.instance.isEnabled(app));
        service.onAccessibilityEvent(event(null));
        assertTrue(ShortcutUtils.instance.isEnabled(app));
        service.onAccessibilityEvent(event("com.android.systemui"));
        assertTrue(ShortcutUtils.instance.isEnabled(app));
        service.onAccessibilityEvent(event("com.game"));
        assertFalse(ShortcutUtils.instance.isEnabled(app));

        // After a manual switch on, the test expects a repeat event for the same app and an event
        // under a blank list both to leave it on.
        ShortcutUtils.instance.toggle(app, true, null);
        service.onAccessibilityEvent(event("com.game"));
        assertTrue(ShortcutUtils.instance.isEnabled(app));
        OnePlusScreenApp.Companion.parsePackages(" ");
        service.onAccessibilityEvent(event("com.other"));
        assertTrue(ShortcutUtils.instance.isEnabled(app));
    }

    @Test
    public void theMonochromeTileShowsAndFlipsTheRealState() {
        ElectronicInkTileService tile = Robolectric.setupService(ElectronicInkTileService.class);
        ShortcutUtils.instance.toggle(app, true, null);

        // Listening reads the real state into the tile, and each click flips ShortcutUtils and the
        // stored preference together.
        tile.onStartListening();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        tile.onClick();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        assertFalse(ShortcutUtils.instance.isEnabled(app));
        // The default of true means a false reading proves the preference was written.
        assertFalse(prefs.getBoolean(Config.getToggleType(), true));
        tile.onClick();
        assertTrue(ShortcutUtils.instance.isEnabled(app));
        assertTrue(prefs.getBoolean(Config.getToggleType(), false));
    }

    @Test
    public void theSettingsTileOpensTheSettings() {
        SettingTileService tile = Robolectric.setupService(SettingTileService.class);

        // The click's start request is recorded on the application shadow, where the next started
        // intent is read.
        tile.onClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appStartReadsTheSavedListSkippingBlankEntries() {
        // App start parses the saved list, dropping the empty entry and the blank "  " one.
        prefs.edit().putString(Config.packagesKey(), "com.a;;  ;com.b").commit();

        ((OnePlusScreenApp) app).onCreate();
        assertEquals(Arrays.asList("com.a", "com.b"), OnePlusScreenApp.Companion.getPackages());
    }

    @Test
    public void parsingTheListKeepsTheListThatHoldersSee() {
        // parsePackages refills the same list object, so a reference taken earlier sees each new
        // parse; entries keep their spaces (" y "), and an all-blank input such as a tab empties
        // it.
        List<String> held = OnePlusScreenApp.Companion.getPackages();

        OnePlusScreenApp.Companion.parsePackages(";x;; y ;");
        assertSame(held, OnePlusScreenApp.Companion.getPackages());
        assertEquals(Arrays.asList("x", " y "), held);
        OnePlusScreenApp.Companion.parsePackages("\t");
        assertTrue(held.isEmpty());
    }
}
