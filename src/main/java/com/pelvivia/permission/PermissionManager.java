/*
 * Hands out a PermissionBuilder for an activity. Companion.with goes through the single static
 * instance to find the PermissionFragment tagged "MyPermission" in that activity's fragment
 * manager, adding one if none is found, and returns that fragment's PermissionRequest. Because the
 * lookup is by tag, repeated calls for one activity reuse the same fragment and share its request
 * state and callbacks.
 */
package com.pelvivia.permission;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

public final class PermissionManager {

    public static final Companion Companion = new Companion(null);

    private static final PermissionManager instance = new PermissionManager();

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return instance;
    }

    private final String tag = "MyPermission";

    // Finds the headless fragment that receives the permission results, adding it if missing
    private PermissionFragment getOrCreateFragment(FragmentManager manager) {
        Fragment fragment = manager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = new PermissionFragment();
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state.
            manager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
            // Runs the add immediately, so the fragment exists before its request is used and the
            // next lookup finds it instead of adding a second one.
            manager.executePendingTransactions();
        }

        return (PermissionFragment) fragment;
    }

    private PermissionBuilder getBuilder(Activity activity) {
        return getOrCreateFragment(activity.getFragmentManager()).getPermissionRequest();
    }

    public static final PermissionBuilder getBuilder(PermissionManager manager, Activity activity) {
        return manager.getBuilder(activity);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private PermissionManager getInstance() {
            return PermissionManager.getInstance();
        }

        public final PermissionBuilder with(Activity activity) {
            return PermissionManager.getBuilder(getInstance(), activity);
        }
    }

}
