/*
 * Drives CameraFragment in a Robolectric host activity. A granted answer opens the camera, and a
 * denial with no rationale due opens the settings page from the host. A later request with the
 * permission already granted opens the camera without asking. host and deliver play the system's
 * part: the host records the request, and deliver answers it through the host.
 */
package com.raltedor.permission.example;

import static com.raltedor.permission.example.MainActivityTest.CAMERA;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraFragmentTest {

    @Test
    public void asksThroughTheFragmentAndOpensTheSettingsPageThroughIt() {
        CameraFragment fragment = host();
        fragment.cameraPermissions.requestPermissions(fragment, CAMERA);
        deliver(fragment, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, fragment.opened);

        // The system answers one request of an activity at a time, so the next one has a new host.
        fragment = host();
        FragmentActivity activity = fragment.requireActivity();
        // The flag is on while the request is made, so the rationale runs and proceeds; it is off
        // before the denial arrives, so the never-ask-again branch starts the settings page.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA[0], true);
        fragment.cameraPermissions.requestPermissions(fragment, CAMERA);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA[0], false);
        // Clears earlier starts, so the check below sees only the settings start.
        shadowOf(activity).clearNextStartedActivities();
        deliver(fragment, PackageManager.PERMISSION_DENIED);
        MainActivityTest.assertSettingsPage(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        fragment.cameraPermissions.requestPermissions(fragment, CAMERA);
        // This fragment is new, so 1 means the granted request opened the camera directly.
        assertEquals(1, fragment.opened);
    }

    private static CameraFragment host() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CameraFragment fragment = new CameraFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "camera").commitNow();
        return fragment;
    }

    // The system answers the host activity, which hands the result on to the Fragment that asked.
    private static void deliver(CameraFragment fragment, int grantResult) {
        FragmentActivity activity = fragment.requireActivity();
        // The request is recorded on the host activity, not on the Fragment.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(CAMERA, request.requestedPermissions);
        // Answers with the code the host recorded, so the host can match it to the request that
        // was made.
        activity.onRequestPermissionsResult(request.requestCode, CAMERA, new int[]{grantResult});
    }
}
