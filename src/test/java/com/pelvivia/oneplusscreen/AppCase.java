package com.pelvivia.oneplusscreen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvivia.oneplusscreen.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the app's tests share: the app and its preferences, the screen-mode files in a temporary
 * folder (the root commands really run through su), the log of the Android shell commands that
 * root ran (stubs/bin), and ways to wait for background work and to look at the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    /**
     * Must match the three Config types.
     */
    protected static final String[] TYPES = {"srgb", "dci_p3", "adobe_rgb"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected Application app;
    protected SharedPreferences prefs;
    private String basePath;

    @Before
    public void setUpApp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Saved so restoreBasePath can put it back for later tests.
        basePath = Config.basePath;
        // Ends with "/" because every key is basePath followed by the type name.
        Config.basePath = folder.newFolder("fb0").getPath() + "/";
        // Every mode starts switched off.
        for (String type : TYPES) {
            write(type, "0");
        }
        // Each test starts with an empty log; a missing log reads as "".
        clearRootCommands();
    }

    @After
    public void restoreBasePath() {
        Config.basePath = basePath;
    }

    protected static void write(String type, String content) throws IOException {
        Files.write(new File(Config.getBasePath() + type).toPath(),
                (content + "\n").getBytes(StandardCharsets.UTF_8));
    }

    protected static String read(String type) {
        try {
            return new String(Files.readAllBytes(new File(Config.getBasePath() + type).toPath()),
                    StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static void clearRootCommands() {
        // ROOT_COMMANDS must be set; without it, new File throws NullPointerException.
        new File(System.getenv("ROOT_COMMANDS")).delete();
    }

    /** The Android shell commands that root has run so far. */
    protected static String rootCommands() {
        File log = new File(System.getenv("ROOT_COMMANDS"));
        try {
            return log.exists()
                    ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper, its clock moving on 50 ms a turn, until the condition holds; background
     * work gets up to 10 s.
     */
    protected static void await(BooleanSupplier condition) {
        // Measured in wall-clock time, because background threads run in real time and not on the
        // looper clock.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // Gives background threads time to run between turns.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The settings screen, once its root check has reached the tools page. */
    protected static SettingActivity startSettings() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Page 1 is the tools page; its quick count preference becomes enabled once the root
        // result arrives.
        await(() -> ((PreferenceFragment) page(activity, 1))
                .findPreference(Config.quickCountKey()).isEnabled());
        return activity;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T page(SettingActivity activity, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position.
        return (T) activity.getFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    /** Taps the preference in its page's list. */
    protected static void click(PreferenceFragment fragment, String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compared by identity, since the adapter's items are the preference objects
            // themselves.
            if (list.getAdapter().getItem(i) == fragment.findPreference(key)) {
                list.performItemClick(null, i, i);
            }
        }
        // Runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root of the given type, or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search; the first match in child order wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a text view in the activity's window shows the text, as a snackbar's does. */
    protected static boolean shows(Activity activity, String text) {
        // Idles first so a snackbar posted to the looper is on screen before the search.
        shadowOf(Looper.getMainLooper()).idle();
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
