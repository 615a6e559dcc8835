/*
 * Holds one request's state: the permission list, a request code of 66, and the two callbacks set
 * by the builder methods. request replaces the list and calls checkAndRequest. That method reports
 * already-granted permissions to the granted callback at once and asks the fragment to request the
 * rest in one call. PermissionFragment later reads the code and callbacks from here when results
 * arrive. Callbacks set after request miss the immediate reports.
 */
package com.pelvivia.permission;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class PermissionRequest implements PermissionBuilder {

    private final Fragment fragment;
    private ArrayList<String> permissions;
    private int requestCode;

    private Function1<? super PermissionResult, Unit> grantedCallback;
    private Function1<? super PermissionResult, Unit> deniedCallback;

    public PermissionRequest(Fragment fragment) {
        this.fragment = fragment;
        this.permissions = new ArrayList<>();
        // PermissionFragment compares incoming results against this value to decide whether to
        // handle them.
        requestCode = 66;
    }

    /**
     * Casts away the wildcard so the fragment can invoke the callback with a PermissionResult.
     */
    public final Function1<PermissionResult, Unit> getDeniedCallback() {
        return (Function1<PermissionResult, Unit>) this.deniedCallback;
    }

    public final Function1<PermissionResult, Unit> getGrantedCallback() {
        return (Function1<PermissionResult, Unit>) this.grantedCallback;
    }

    @Override
    public PermissionBuilder denied(Function1<? super PermissionResult, Unit> denied) {
        deniedCallback = denied;
        return this;
    }

    // Reports already granted permissions right away and requests only the missing ones
    public void checkAndRequest() {
        // With an empty list nothing happens and no callback runs.
        if (!permissions.isEmpty()) {
            ArrayList<String> toRequest = new ArrayList<String>();
            Iterable<String> permissions = this.permissions;
            Collection destination = (Collection)(new ArrayList());
            Iterator iterator = permissions.iterator();

            Object element;
            while(iterator.hasNext()) {
                element = iterator.next();
                String permission = (String)element;
                boolean granted = this.isGranted(permission);
                if (granted) {
                    PermissionResult result = new PermissionResult();
                    result.setPermission(permission);
                    result.setRequestCode(requestCode);
                    result.setGranted(granted);
                    // The rationale flag is read from the fragment even for permissions that are
                    // already granted.
                    result.setShouldShowRationale(fragment.shouldShowRequestPermissionRationale(permission));
                    Function1<? super PermissionResult, Unit> callback = grantedCallback;
                    if (callback != null) {
                        callback.invoke(result);
                    }
                }

                if (!granted) {
                    destination.add(element);
                }
            }

            // Copies the not-yet-granted permissions in order. For example, with CAMERA granted
            // and RECORD_AUDIO not, the granted callback fires once for CAMERA and only
            // RECORD_AUDIO is requested.
            Iterator requestIterator = ((List)destination).iterator();

            while(requestIterator.hasNext()) {
                String permission = (String) requestIterator.next();
                toRequest.add(permission);
            }

            // If every permission is already granted, no system request is made and the denied
            // callback never runs.
            if (!toRequest.isEmpty()) {
                fragment.requestPermissions(toRequest.toArray(new String[toRequest.size()]), requestCode);
            }
        }
    }

    @Override
    public void request(String... permissions) {
        // Replaces any earlier list rather than appending to it, and duplicate names are kept.
        this.permissions = ArraysKt.toCollection(permissions, new ArrayList<>());
        checkAndRequest();
    }

    public boolean isGranted(String permission) {
        // Checks through the fragment's context, which is available because the manager executes
        // the add transaction before returning this request.
        return ContextCompat.checkSelfPermission(fragment.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public final int getRequestCode() {
        return this.requestCode;
    }

    @Override
    public PermissionBuilder granted(Function1<? super PermissionResult, Unit> granted) {
        grantedCallback = granted;
        return this;
    }
}
