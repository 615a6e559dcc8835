/*
 * Mutable record of the outcome for one permission, filled through setters. It defaults to an
 * empty name, not granted, rationale true, and code -1.
 */
package com.pelvivia.permission;

public class PermissionResult {

    private String permission = "";
    private boolean granted = false;
    private boolean shouldShowRationale = true;

    private int requestCode = -1;

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    public void setShouldShowRationale(boolean shouldShowRationale) {
        this.shouldShowRationale = shouldShowRationale;
    }
}
