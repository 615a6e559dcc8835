package com.pelvivia.permission;

import a.f_2;

import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class PermissionRequest implements PermissionBuilder {

    private final Fragment fragment;
    private ArrayList<String> permissions;
    private int requestCode;

    private a.c.a.b<? super PermissionResult, f_2> grantedCallback;
    private a.c.a.b<? super PermissionResult, f_2> deniedCallback;

    public PermissionRequest(Fragment fragment) {
        this.fragment = fragment;
        this.permissions = new ArrayList<>();
        // Fixed code that the fragment matches against results, so concurrent requests through one
        // fragment cannot be told apart.
        requestCode = 66;
    }

    public final a.c.a.b<PermissionResult, f_2> getDeniedCallback() {
        return (a.c.a.b<PermissionResult, f_2>) this.deniedCallback;
    }

    public final a.c.a.b<PermissionResult, f_2> getGrantedCallback() {
        return (a.c.a.b<PermissionResult, f_2>) this.grantedCallback;
    }

    @Override
    public PermissionBuilder denied(a.c.a.b<? super PermissionResult, f_2> denied) {
        deniedCallback = denied;
        return this;
    }

    // Reports already granted permissions right away and requests only the missing ones
    public void checkAndRequest() {
        // An empty permission list fires no callbacks and starts no system request.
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
                // Permissions already held are reported through the granted callback before any
                // dialog, so callbacks must be set before request is called.
                if (granted) {
                    PermissionResult result = new PermissionResult();
                    result.setPermission(permission);
                    result.setRequestCode(requestCode);
                    result.setGranted(granted);
                    result.setShouldShowRationale(fragment.shouldShowRequestPermissionRationale(permission));
                    a.c.a.b<? super PermissionResult, f_2> callback = grantedCallback;
                    if (callback != null) {
                        callback.a(result);
                    }
                }

                if (!granted) {
                    destination.add(element);
                }
            }

            Iterator requestIterator = ((List)destination).iterator();

            while(requestIterator.hasNext()) {
                String permission = (String) requestIterator.next();
                toRequest.add(permission);
            }

            // Skipped when everything is already held, so the system dialog appears only for
            // missing permissions.
            if (!toRequest.isEmpty()) {
                fragment.requestPermissions(toRequest.toArray(new String[toRequest.size()]), requestCode);
            }
        }
    }

    @Override
    public void request(String... permissions) {
        // Replaces any earlier list; permissions from a previous call are not kept.
        this.permissions = (ArrayList<String>) a.a.a_2.a((Object[]) permissions, (Collection) new ArrayList());
        checkAndRequest();
    }

    public boolean isGranted(String permission) {
        return android.support.v4.c.a_2.a(fragment.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public final int getRequestCode() {
        return this.requestCode;
    }

    @Override
    public PermissionBuilder granted(a.c.a.b<? super PermissionResult, f_2> granted) {
        grantedCallback = granted;
        return this;
    }
}
