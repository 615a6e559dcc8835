/*
 * Opens SettingActivity through Anko's internal starter with no extras and then finishes itself,
 * so it serves only as a pass-through entry point.
 */
package com.pelvivia.oneplusscreen.activity;

import kotlin.Pair;

import android.os.Bundle;

import com.pelvivia.oneplusscreen.base.BaseActivity;

import org.jetbrains.anko.internals.AnkoInternals;

public final class TempActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnkoInternals.internalStartActivity(this, SettingActivity.class, new Pair[0]);

        finish();
    }
}
