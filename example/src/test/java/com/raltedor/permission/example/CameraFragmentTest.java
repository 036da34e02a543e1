package com.raltedor.permission.example;

import static com.raltedor.permission.example.MainActivityTest.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraFragmentTest {

    @Test
    public void asksThroughTheHostAndOpensTheSettingsPageThroughTheFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CameraFragment fragment = new CameraFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "camera").commitNow();

        fragment.cameraPermissions.requestPermissions(fragment, CAMERA);
        MainActivityTest.assertCameraRequested(shadowOf(activity).getLastRequestedPermission());
        fragment.cameraPermissions.onRequestPermissionsResult(fragment, 666, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, fragment.opened);

        shadowOf(activity).clearNextStartedActivities();
        fragment.cameraPermissions.onRequestPermissionsResult(fragment, 666, new int[]{PackageManager.PERMISSION_DENIED});
        MainActivityTest.assertSettingsPage(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        fragment.cameraPermissions.requestPermissions(fragment, CAMERA);
        assertEquals(2, fragment.opened);
    }
}
