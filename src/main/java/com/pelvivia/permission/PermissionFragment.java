/*
 * A retained fragment with no view that owns one PermissionRequest and receives the system's
 * permission result callback. For results carrying that request's code, it builds a
 * PermissionResult for each permission and passes it to the granted or denied callback stored in
 * the request. Because the instance is retained, the request and its callbacks survive activity
 * recreation.
 */
package com.pelvivia.permission;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

public final class PermissionFragment extends Fragment {

    private HashMap cache;

    /**
     * Built with this fragment so that requestPermissions results come back to
     * onRequestPermissionsResult here.
     */
    private final PermissionRequest permissionRequest = new PermissionRequest(this);

    public final PermissionRequest getPermissionRequest() {
        return permissionRequest;
    }

    public void clearCache() {
        if (cache != null) {
            this.cache.clear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object, and with it the pending request and its callbacks, when the activity
        // is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for any other code are ignored; the request's code is fixed at 66 by its
        // constructor.
        if (permissionRequest.getRequestCode() == requestCode) {
            int i = 0;
            for (String permission : permissions) {
                boolean shouldShowRequestPermissionRationale =
                        this.shouldShowRequestPermissionRationale(permission);
                // permissions and grantResults are parallel arrays, and i advances with the loop
                // to keep them aligned.
                final int grantResult = grantResults[i++];

                PermissionResult result = new PermissionResult();
                result.setGranted(grantResult == PackageManager.PERMISSION_GRANTED);
                result.setShouldShowRationale(shouldShowRequestPermissionRationale);
                result.setPermission(permission);
                result.setRequestCode(requestCode);

                switch (grantResult) {
                    case PackageManager.PERMISSION_GRANTED: {
                        Function1<PermissionResult, Unit> callback = permissionRequest.getGrantedCallback();
                        if (callback != null) {
                            callback.invoke(result);
                        }
                        break;
                    }
                    case PackageManager.PERMISSION_DENIED: {
                        Function1<PermissionResult, Unit> callback = permissionRequest.getDeniedCallback();
                        if (callback != null) {
                            callback.invoke(result);
                        }
                        break;
                    }
                    // Any grant value other than granted or denied only logs, and neither callback
                    // runs.
                    default:
                        Log.e("MyPermissionFragment", "onRequestPermissionsResult: UnKnow grantResult!");
                }
            }
        }
    }

}
