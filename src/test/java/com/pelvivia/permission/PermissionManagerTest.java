/*
 * Checks PermissionManager's request flow on a plain activity. A permission the app already holds
 * is reported granted at once, and the rest are sent to the system's request activity. Answers
 * that reach the PermissionFragment are then sorted into the granted and denied callbacks, which
 * record what they receive in the two lists.
 */
package com.pelvivia.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /**
     * Each callback appends the result it receives, so the list sizes count the calls.
     */
    private final List<PermissionResult> granted = new ArrayList<>();
    private final List<PermissionResult> denied = new ArrayList<>();

    @Test
    public void heldPermissionsAreGrantedAtOnceAndEachAnswerIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // CAMERA is held before the request, so it must be reported granted before any dialog
        // appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        PermissionManager.Companion.with(activity)
                .granted(result -> {
                    granted.add(result);
                    return Unit.INSTANCE;
                })
                .denied(result -> {
                    denied.add(result);
                    return Unit.INSTANCE;
                })
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        assertEquals(1, granted.size());
        // Android asks the user with the permission activity
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS},
                shadowOf(activity).getNextStartedActivityForResult().intent
                        .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));

        // The manager adds its fragment under the tag "MyPermission", which is how the answer is
        // delivered here.
        PermissionFragment fragment = (PermissionFragment) activity.getFragmentManager()
                .findFragmentByTag("MyPermission");
        // Under request code 66, this answer is expected to add one granted call and one denied
        // call.
        fragment.onRequestPermissionsResult(66,
                new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS, "x"},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, 7});
        assertEquals(2, granted.size());
        assertEquals(1, denied.size());
        // An answer under another request code, here 1, is ignored, so the granted count stays at
        // 2.
        fragment.onRequestPermissionsResult(1, new String[]{Manifest.permission.SEND_SMS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, granted.size());
    }
}
