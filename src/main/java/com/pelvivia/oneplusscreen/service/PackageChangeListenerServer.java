/*
 * Accessibility service that watches the package name on each accessibility event and drives the
 * ShortcutUtils toggle from it. When the package differs from the previous event's, the toggle is
 * switched on if the package is in OnePlusScreenApp's package list and off otherwise. lastPackage
 * is the only state kept between events. The Loggable members hand logging to its default
 * implementations, and the lifecycle callbacks only log.
 */
package com.pelvivia.oneplusscreen.service;

import kotlin.jvm.internal.Intrinsics;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.pelvivia.oneplusscreen.OnePlusScreenApp;
import com.pelvivia.oneplusscreen.logging.Loggable;
import com.pelvivia.oneplusscreen.logging.LoggerKt;
import com.pelvivia.oneplusscreen.shell.ShortcutUtils;

import java.util.List;

/**
 * 辅助服务，用来监听前台应用包名的改变，从而触发 OnePlusScreen 的开和关
 */
public final class PackageChangeListenerServer extends AccessibilityService implements Loggable {

    /**
     * 上一次的前台应用包名
     */
    private String lastPackage = "";

    /**
     * 处理包名的改变
     */
    private void handlePackageChange(String packageName) {
        // This returns before any toggle call, but the caller still stores the system UI name in
        // lastPackage. So going from an app to system UI and back to the same app counts as a
        // fresh change and toggles again.
        if (Intrinsics.areEqual(packageName, "com.android.systemui")) {
            // 忽略系统UI
            return;
        }

        List<String> packages = OnePlusScreenApp.Companion.getPackages();
        // With an empty list nothing is toggled, rather than switching off for every app.
        if (!packages.isEmpty()) {
            // The flag is true exactly when the foreground package is listed. A listed app
            // switches it on, and any unlisted app switches it off. The boolean result of toggle
            // is ignored here.
            ShortcutUtils.instance.toggle(getApplicationContext(), packages.contains(packageName), null);
        }
    }

    @Override
    public boolean isEnabled() {
        return Loggable.DefaultImpls.isEnabled(this);
    }

    @Override
    public String getTag() {
        return Loggable.DefaultImpls.getTag(this);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        // An event that names no package tells nothing of the foreground app.
        if (event.getPackageName() == null) {
            return;
        }
        String packageName = event.getPackageName().toString();

        LoggerKt.debug(this, "onAccessibilityEvent：" + packageName, null);
        // Only a change of package is handled, so repeated events from the same app cause no
        // toggle calls.
        if (!Intrinsics.areEqual(lastPackage, packageName)) {
            LoggerKt.debug(this, "packageChange=====>>>>>>" + packageName, null);
            handlePackageChange(packageName);
        }

        // This is set after handling on every event that has a package, whether or not it was
        // ignored above.
        lastPackage = packageName;
    }

    @Override
    public void onInterrupt() {
        LoggerKt.debug(this, "onInterrupt: 服务将要被关闭", null);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        LoggerKt.debug(this, "onServiceConnected: 服务连接", null);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        LoggerKt.debug(this, "onUnbind: 关闭服务", null);
        return super.onUnbind(intent);
    }

}
