/*
 * Base for the app's activities. It registers each instance with ActivityStack between onCreate
 * and onDestroy, loads the default shared preferences into sp, and logs both lifecycle events
 * through the Loggable defaults.
 */
package com.pelvivia.oneplusscreen.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.pelvivia.oneplusscreen.logging.Loggable;
import com.pelvivia.oneplusscreen.logging.LoggerKt;
import com.pelvivia.oneplusscreen.shell.ActivityStack;

public class BaseActivity extends AppCompatActivity implements Loggable {

    /**
     * Null until onCreate runs, so subclasses must call super.onCreate before using getSp().
     */
    public SharedPreferences sp;

    public final SharedPreferences getSp() {
        return sp;
    }

    @Override
    public String getTag() {
        return Loggable.DefaultImpls.getTag(this);
    }

    @Override
    public boolean isEnabled() {
        return Loggable.DefaultImpls.isEnabled(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.instance.addActivity(this);
        this.sp = PreferenceManager.getDefaultSharedPreferences(this);
        LoggerKt.info(this, "onCreate", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with addActivity in onCreate so the stack drops destroyed activities.
        ActivityStack.instance.removeActivity(this);
        LoggerKt.info(this, "onDestroy", null);
    }
}
