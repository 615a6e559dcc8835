/*
 * Walks the app's start path as the launcher would under Robolectric, then prints what the
 * settings screen shows and renders it to a PNG. Robolectric only records the intents that
 * activities start, so each step takes the intent the previous activity recorded and builds that
 * activity by hand: the launcher's start, the launch target, then the activity the target starts
 * in turn. Once the main looper has idled, it prints the toolbar title and each tab with its
 * page's preferences, and draws the decor view into a bitmap.
 */
package com.pelvivia.oneplusscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvivia.oneplusscreen.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host the way the launcher does, prints what the settings screen shows and
 * saves a picture of it to target/screen.png. Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The launch intent comes from the package manager's launcher entry, so the first activity
        // is whichever one the manifest marks for the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        launcher.startActivity(launch);
        // The started intent is only recorded, not run, so it is taken back here and its component
        // class is loaded by name to build the real activity.
        Intent temp = shadowOf(launcher).getNextStartedActivity();
        Activity tempActivity = Robolectric.buildActivity(
                Class.forName(temp.getComponent().getClassName()).asSubclass(Activity.class), temp)
                .setup().get();
        // This is the intent the launch target started during its own setup, expected to be the
        // settings screen.
        Intent setting = shadowOf(tempActivity).getNextStartedActivity();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, setting)
                .setup().get();
        // Idling the main looper runs posted work, such as fragment transactions and layout,
        // before any view is read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println(temp.getComponent().getShortClassName() + " -> "
                + setting.getComponent().getShortClassName());
        System.out.println("toolbar: " + ((Toolbar) activity.findViewById(R.id.tool_bar)).getTitle());
        ViewGroup tabs = activity.findViewById(R.id.tab_layout);
        // Each child of the tab layout is one TextView tab, in pager order.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            System.out.println("tab: " + tab.getText() + (tab.isSelected() ? " (current)" : ""));
            for (Fragment fragment : activity.getFragmentManager().getFragments()) {
                // The pager adapter tags each page fragment "android:switcher:<pager
                // id>:<position>", so the ":" + i suffix pairs a fragment with tab i; ":1" does
                // not match a tag ending ":11".
                if (fragment.getTag().endsWith(":" + i)) {
                    print(((PreferenceFragment) fragment).getPreferenceScreen());
                }
            }
        }

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and native graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must already exist
        // there.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen.png");
    }

    /**
     * Lists only the direct children of the group, each by title or by key when it has no title;
     * nested groups are not walked.
     */
    private static void print(PreferenceGroup group) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            CharSequence title = group.getPreference(i).getTitle();
            System.out.println("  - " + (title == null ? group.getPreference(i).getKey() : title));
        }
    }
}
