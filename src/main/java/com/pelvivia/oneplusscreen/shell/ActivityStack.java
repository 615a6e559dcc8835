/*
 * Keeps one process-wide list of Activity objects so they can all be finished together. Callers
 * add and remove entries themselves, and finishAll does not clear the list.
 */
package com.pelvivia.oneplusscreen.shell;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;

import java.util.ArrayList;

public final class ActivityStack {
    private ActivityStack() {
        instance = this;
    }

    public static ActivityStack instance;

    static {
        new ActivityStack();
    }

    private static ArrayList<Activity> activities;

    // init block
    {
        // The static list is created in the instance initializer, which runs once, when the static
        // block builds the single instance.
        activities = new ArrayList<>();
    }

    public final void finishAll() {
        // Loops over a copy, so removals made while activities finish do not disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public final void addActivity(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        activities.add(activity);
    }

    public final void removeActivity(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        activities.remove(activity);
    }
}
