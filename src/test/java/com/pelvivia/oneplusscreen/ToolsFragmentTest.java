/*
 * Drives the tools page, page 1 of the settings pager, through the inherited startSettings, page,
 * click and shows helpers, and checks what each preference does. Covered are system pages opened
 * by component, the app list being parsed and its tap enabling the accessibility service, and the
 * accent colour dialog with its root write. Also covered are the tile count grid, the launcher
 * icon switch and the state read when root is confirmed. The two tests that install the
 * DeniedSecureSettings shadow expect the failure messages and fallbacks instead.
 */
package com.pelvivia.oneplusscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.EditTextPreference;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelvivia.oneplusscreen.activity.SettingActivity;
import com.pelvivia.oneplusscreen.activity.TempActivity;
import com.pelvivia.oneplusscreen.custom.ColorPickerPreference;
import com.pelvivia.oneplusscreen.custom.GridPreference;
import com.pelvivia.oneplusscreen.fragment.ToolsFragment;
import com.pelvivia.oneplusscreen.service.PackageChangeListenerServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ToolsFragmentTest extends AppCase {

    /**
     * Settings.System and Settings.Secure are read and seeded through the app's own resolver.
     */
    private ContentResolver resolver() {
        return app.getContentResolver();
    }

    @Test
    public void systemPagesOpenOrAMissingOneIsReported() {
        SettingActivity activity = startSettings();
        ToolsFragment tools = page(activity, 1);

        // Each system page is opened by an explicit component in the OnePlus security app.
        click(tools, Config.chainLaunchKey());
        assertEquals(new ComponentName("com.oneplus.security",
                        "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"),
                shadowOf(activity).getNextStartedActivity().getComponent());
        click(tools, Config.backgroundKey());
        assertEquals("com.oneplus.security.cleanbackground.view.ManageBackgroundAppListActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With activity checking on, Robolectric throws for an intent no activity resolves, and
        // the page must then show its not-found message.
        shadowOf(app).checkActivities(true);
        click(tools, Config.chainLaunchKey());
        assertTrue(shows(activity, "页面没有找到"));
    }

    @Test
    public void theAppListIsParsedAndItsTapEnablesTheAccessibilityService() {
        // With the shortcut preference on, four dynamic shortcuts are expected once the list has
        // changed.
        prefs.edit().putBoolean(Config.shortcutKey(), true).commit();
        ToolsFragment tools = page(startSettings(), 1);
        EditTextPreference packages = (EditTextPreference) tools.findPreference(Config.packagesKey());

        // "com.a; ;com.b;" parses to two entries: the blank and trailing empty entries are
        // dropped.
        packages.setText("com.a; ;com.b;");
        assertEquals(Arrays.asList("com.a", "com.b"), OnePlusScreenApp.Companion.getPackages());
        packages.setText(" ");
        assertTrue(OnePlusScreenApp.Companion.getPackages().isEmpty());
        assertEquals(4, app.getSystemService(ShortcutManager.class).getDynamicShortcuts().size());

        // An already enabled service is kept; the app's own service is appended after ":" and
        // accessibility is switched on with 1.
        Settings.Secure.putString(resolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "x/.Y");
        click(tools, Config.packagesKey());
        assertEquals("x/.Y:" + new ComponentName(app, PackageChangeListenerServer.class).flattenToString(),
                Settings.Secure.getString(resolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES));
        assertEquals(1, Settings.Secure.getInt(resolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = DeniedSecureSettings.class)
    public void aRefusedAccessibilityServiceSendsTheUserToItsSettings() {
        SettingActivity activity = startSettings();

        // When the secure write is refused, a toast asks for manual enabling and the accessibility
        // settings screen is opened.
        click(page(activity, 1), Config.packagesKey());
        assertEquals("无障碍服务开启失败，请手动开启", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theAccentColourDialogClampsItsFieldsAndItsChoiceIsWrittenThroughRoot() {
        // With black mode 0, the chosen colour is written to the white-mode accent setting.
        Settings.System.putInt(resolver(), "oem_black_mode", 0);
        ToolsFragment tools = page(startSettings(), 1);
        ColorPickerPreference color = (ColorPickerPreference) tools.findPreference(Config.colorKey());

        click(tools, Config.colorKey());
        // Each field clamps to 0..255: "300" becomes "255", "-4" becomes "0", and "012" is read as
        // 12, so alpha FF, R 255, G 0 and B 12 give #FFFF000C.
        color.getEtR().setText("300");
        assertEquals("255", color.getEtR().getText().toString());
        color.getEtG().setText("-4");
        assertEquals("0", color.getEtG().getText().toString());
        color.getEtB().setText("012");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
                .performClick();
        // Saving the chosen colour is asynchronous, so the test waits for the preference.
        await(() -> prefs.contains(Config.colorKey()));

        String hex = color.colorToHex(prefs.getInt(Config.colorKey(), 0)).toUpperCase();
        assertEquals("#FFFF000C", hex);
        await(() -> hex.equals(color.getSummary()) && color.isEnabled());
        assertTrue(rootCommands().contains("settings put system oem_white_mode_accent_color " + hex));
        assertTrue(rootCommands().contains("am broadcast -a android.settings.OEM_COLOR_MODE"));
        // colorToHex gives lowercase ARGB with two digits a channel, which is why the stored value
        // is upper-cased before comparing.
        assertEquals("#0a0b0c0d", color.colorToHex(0x0A0B0C0D));
    }

    @Test
    public void aColourThatIsNotStoredComesBackFromItsSavedState() {
        // Both preferences are non-persistent, so the colour can reach the second one only through
        // saved state.
        ColorPickerPreference color = new ColorPickerPreference(app);
        ColorPickerPreference restored = new ColorPickerPreference(app);
        for (ColorPickerPreference each : new ColorPickerPreference[]{color, restored}) {
            each.setKey(Config.colorKey());
            each.setPersistent(false);
        }
        color.setColor(0xFF123456);
        Bundle state = new Bundle();
        color.saveHierarchyState(state);
        // The bundle goes through a Parcel, as it would across a real process save, and is read
        // back with the preference's class loader.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        restored.restoreHierarchyState(parcel.readBundle(ColorPickerPreference.class.getClassLoader()));
        // A fresh row is built; the first child of the widget frame is the colour preview, sampled
        // at (20, 20).
        ViewGroup frame = restored.getView(null, new FrameLayout(app))
                .findViewById(android.R.id.widget_frame);
        BitmapDrawable preview = (BitmapDrawable) ((ImageView) frame.getChildAt(0)).getDrawable();
        assertEquals(0xFF123456, preview.getBitmap().getPixel(20, 20));
    }

    @Test
    public void theTileCountIsWrittenOrResetAndShown() {
        ToolsFragment tools = page(startSettings(), 1);
        GridPreference count = (GridPreference) tools.findPreference(Config.quickCountKey());

        click(tools, Config.quickCountKey());
        // Grid position 3 stores "3" and writes the same number to the secure quick-settings
        // count.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class)
                .performItemClick(null, 3, 3);
        assertEquals("3", prefs.getString(Config.quickCountKey(), null));
        assertEquals(3, Settings.Secure.getInt(resolver(), "sysui_qqs_count", -1));
        await(() -> "3".equals(count.getSummary()));

        // The command log is cleared so that the reset below is the only command seen.
        clearRootCommands();
        click(tools, Config.quickCountKey());
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class)
                .performItemClick(null, 0, 0);
        await(() -> "默认".equals(count.getSummary()));
        assertEquals("settings delete secure sysui_qqs_count\n", rootCommands());
        // indexOfValue returns -1 both for a value outside the grid and for null.
        assertEquals(-1, count.indexOfValue("10"));
        assertEquals(-1, count.indexOfValue(null));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = DeniedSecureSettings.class)
    public void aRefusedTileCountIsReported() {
        SettingActivity activity = startSettings();
        GridPreference count = (GridPreference) ((ToolsFragment) page(activity, 1))
                .findPreference(Config.quickCountKey());

        // Setting the value directly, with the secure write refused, must show the failure
        // message.
        count.setValue("4");
        assertTrue(shows(activity, "修改Tile个数失败"));
    }

    @Test
    public void theLauncherIconSwitchHidesAndShowsTheEntry() {
        SettingActivity activity = startSettings();
        ComponentName entry = new ComponentName(app, TempActivity.class);

        // The first click disables the launcher entry and hints at restarting the launcher; the
        // second returns it to the default state rather than to explicitly enabled.
        click(page(activity, 1), Config.enableKey());
        assertTrue(shows(activity, "若未生效请重启桌面"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(entry));
        click(page(activity, 1), Config.enableKey());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                app.getPackageManager().getComponentEnabledSetting(entry));
    }

    @Test
    public void theRootCheckReadsTheThemeColourAndTileCount() {
        // With black mode 1, the accent colour is read from the black-mode setting, and the tile
        // count is 7.
        Settings.System.putInt(resolver(), "oem_black_mode", 1);
        Settings.System.putString(resolver(), "oem_black_mode_accent_color", "#FF112233");
        Settings.Secure.putInt(resolver(), "sysui_qqs_count", 7);
        ToolsFragment tools = page(startSettings(), 1);

        // Once root is confirmed on opening, the app's own service is the only enabled
        // accessibility service.
        assertEquals(new ComponentName(app, PackageChangeListenerServer.class).flattenToString(),
                Settings.Secure.getString(resolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES));
        assertTrue(tools.findPreference(Config.colorKey()).isEnabled());
        assertEquals("#FF112233", tools.findPreference(Config.colorKey()).getSummary());
        assertEquals("7", tools.findPreference(Config.quickCountKey()).getSummary());

        // After a new root check, black mode 2 disables the colour preference and a count of 12
        // leaves no summary.
        Settings.System.putInt(resolver(), "oem_black_mode", 2);
        Settings.Secure.putInt(resolver(), "sysui_qqs_count", 12);
        tools.onRootChecked(true);
        assertFalse(tools.findPreference(Config.colorKey()).isEnabled());
        assertNull(tools.findPreference(Config.quickCountKey()).getSummary());
    }
}
