/*
 * Reads the shortcut type from the launching Intent's "type" extra and flips the boolean stored
 * under that same key in the default shared preferences. It then applies the new state, saves it
 * and closes the activity. Any of the three mode types goes through RootFileManager.switchFile,
 * the toggle type goes through ShortcutUtils.toggle, and any other value changes nothing.
 */
package com.pelvivia.oneplusscreen.activity;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.pelvivia.oneplusscreen.Config;
import com.pelvivia.oneplusscreen.base.BaseActivity;
import com.pelvivia.oneplusscreen.logging.LoggerKt;
import com.pelvivia.oneplusscreen.shell.RootFileManager;
import com.pelvivia.oneplusscreen.shell.ShortcutUtils;

/**
 * Class to handle shortcuts. When a shortcut is pressed, this Activity receives an
 * Intent with the corresponding shortcut type which should be toggled.
 */
public final class ShortcutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String type = getIntent().getExtras().getString("type");

        SharedPreferences.Editor editor = getSp().edit();

        if (Intrinsics.areEqual(type, Config.getFirstType())
                || Intrinsics.areEqual(type, Config.getSecondType())
                || Intrinsics.areEqual(type, Config.getThirdType())) {

            boolean oldState = getSp().getBoolean(type, false);

            LoggerKt.debug(this,
                    "type:" + type + "state:" + oldState, null);

            // The negated value is applied before the preference is written, so a stored true
            // becomes a switchFile(false, type) call.
            RootFileManager.instance.switchFile(!oldState, type);

            editor.putBoolean(type, !oldState).apply();

        } else if (Intrinsics.areEqual(type, Config.getToggleType())) {

            boolean oldState = getSp().getBoolean(type, false);

            LoggerKt.debug(this,
                    "type:" + type + "state:" + oldState, null);

            ShortcutUtils.instance.toggle(this, !oldState, null);

            editor.putBoolean(type, !oldState).apply();
        }

        // Runs on every path, including unmatched types, so the activity never stays on screen.
        finish();

    }
}
