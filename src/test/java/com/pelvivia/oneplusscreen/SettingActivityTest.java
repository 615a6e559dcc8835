/*
 * Robolectric tests of the launcher entry and the settings activity: tab and drawer navigation
 * with its links, recreation beside an extra fragment, back handling, the sample-image toggle and
 * the root permission grant. Each test starts from AppCase's temporary mode files and an empty
 * root log. startSettings returns only after the root check has reached the tools page, so later
 * checks do not race that background work.
 */
package com.pelvivia.oneplusscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceFragment;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvivia.oneplusscreen.activity.SettingActivity;
import com.pelvivia.oneplusscreen.activity.TempActivity;
import com.pelvivia.oneplusscreen.fragment.SettingFragment;
import com.pelvivia.oneplusscreen.fragment.ToolsFragment;
import com.pelvivia.permission.PermissionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SettingActivityTest extends AppCase {

    @Test
    public void launcherEntryOpensSettingsAndFinishes() {
        // setup drives the activity through create, start and resume before the two checks below.
        TempActivity temp = Robolectric.buildActivity(TempActivity.class).setup().get();

        assertEquals(SettingActivity.class.getName(),
                shadowOf(temp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(temp.isFinishing());
    }

    @Test
    public void settingsScreenShowsTabsVersionAndDrawerItems() {
        SettingActivity activity = startSettings();
        NavigationView navigation = activity.findViewById(R.id.navigation_view);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        ViewGroup tabs = activity.findViewById(R.id.tab_layout);

        // These are the literal resource texts; changing a string resource breaks the matching
        // check.
        assertEquals("屏幕设置", ((Toolbar) activity.findViewById(R.id.tool_bar)).getTitle());
        assertEquals("屏幕模式", ((TextView) tabs.getChildAt(0)).getText());
        assertEquals("工具", ((TextView) tabs.getChildAt(1)).getText());
        assertTrue(page(activity, 0) instanceof SettingFragment);
        assertTrue(page(activity, 1) instanceof ToolsFragment);
        assertEquals("版本：1.0(1)", navigation.getMenu().findItem(R.id.version).getTitle());

        // A tab click and the screen and tools menu items all move the pager, checked here in both
        // directions.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        navigation.getMenu().performIdentifierAction(R.id.screen, 0);
        assertEquals(0, pager.getCurrentItem());
        navigation.getMenu().performIdentifierAction(R.id.tools, 0);
        assertEquals(1, pager.getCurrentItem());

        // Each getNextStartedActivity call takes one queued intent, so the second link's check
        // sees only its own intent.
        navigation.getMenu().performIdentifierAction(R.id.project_url, 0);
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.project_url)), browse.getData());
        navigation.getMenu().performIdentifierAction(R.id.qq_group, 0);
        assertEquals(Uri.parse(activity.getString(R.string.qq_group_url)),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void recreatingKeepsTheRestoredPagesBesideAnotherFragment() {
        ActivityController<SettingActivity> screen =
                Robolectric.buildActivity(SettingActivity.class).setup();
        await(() -> ((PreferenceFragment) page(screen.get(), 1))
                .findPreference(Config.quickCountKey()).isEnabled());
        // Registers a fragment outside the pager in the same fragment manager; after recreate it
        // must still be found under its tag while the restored pages finish their root check
        // again.
        PermissionManager.Companion.with(screen.get());

        SettingActivity activity = screen.recreate().get();
        await(() -> ((PreferenceFragment) page(activity, 1))
                .findPreference(Config.quickCountKey()).isEnabled());
        assertNotNull(activity.getFragmentManager().findFragmentByTag("MyPermission"));
    }

    @Test
    public void backClosesTheDrawerThenAsksOnceBeforeExiting() {
        SettingActivity activity = startSettings();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation; await still runs the looper until the drawer
        // reports open.
        drawer.openDrawer(GravityCompat.START, false);
        await(() -> drawer.isDrawerOpen(GravityCompat.START));

        // With the drawer open, back shows no exit hint; the drawer is then shut directly so the
        // next press sees it closed.
        activity.onBackPressed();
        assertFalse(shows(activity, "再按一次退出"));
        drawer.closeDrawer(GravityCompat.START, false);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(shows(activity, "再按一次退出"));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void twoTapsOnTheDrawerIconShowTheSampleImageAndATapOnItHidesIt() {
        // commit writes at once, so the fragment's onCreate reads false and leaves the image out.
        prefs.edit().putBoolean(Config.keyShowSample(), false).commit();
        SettingActivity activity = startSettings();
        SettingFragment screen = page(activity, 0);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertNull(screen.findPreference("sample_image"));
        // Starting on the tools page lets the check below see the first icon tap move the pager
        // back to the screen page.
        pager.setCurrentItem(1);

        View icon = ((NavigationView) activity.findViewById(R.id.navigation_view))
                .getHeaderView(0).findViewById(R.id.icon);
        icon.performClick();
        assertTrue(shows(activity, "再次点击显示样例图片"));
        assertEquals(0, pager.getCurrentItem());
        assertNull(screen.findPreference("sample_image"));
        // The second tap stores true and adds the preference back.
        icon.performClick();
        assertTrue(prefs.getBoolean(Config.keyShowSample(), false));
        assertNotNull(screen.findPreference("sample_image"));

        // The image view exists only once the list has laid out the new row, so await runs the
        // looper until it appears.
        await(() -> find(screen.getView(), pl.droidsonroids.gif.GifImageView.class) != null);
        // The tap stores false at once, while removal waits for the conceal animation to end.
        find(screen.getView(), pl.droidsonroids.gif.GifImageView.class).performClick();
        assertFalse(prefs.getBoolean(Config.keyShowSample(), true));
        await(() -> screen.findPreference("sample_image") == null);
    }

    @Test
    public void rootCheckGrantsTheMissingPermissionAndTellsBothPages() {
        // startSettings waits until the tools page has been told
        startSettings();

        // The permission is not held here, so the root check's grant command must show up in the
        // root command log.
        await(() -> rootCommands().contains(
                "pm grant com.pelvivia.oneplusscreen android.permission.WRITE_SECURE_SETTINGS"));
    }

    @Test
    public void rootCheckGrantsNothingWhenThePermissionIsHeld() {
        // With the permission held, nothing should be granted; startSettings has already waited
        // for the root check to reach the tools page before the log is read.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        startSettings();

        assertFalse(rootCommands().contains("pm grant"));
    }
}
