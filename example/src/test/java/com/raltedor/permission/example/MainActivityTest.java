/*
 * Starts MainActivity under Robolectric and checks each branch of its helper by what it leaves
 * behind: the latest Toast, the recorded request and any started activity. Grants and rationale
 * flags are set on the application, and results are delivered by calling
 * onRequestPermissionsResult directly. CAMERA and assertSettingsPage are shared with
 * CameraFragmentTest.
 */
package com.raltedor.permission.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final String[] CAMERA = {Manifest.permission.CAMERA};

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * setup() runs onCreate, so the request or camera call has already happened when start
     * returns.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void assertCameraRequested(ShadowActivity.PermissionsRequest request) {
        // The code the helper requests with; the result tests deliver 666 back.
        assertEquals(666, request.requestCode);
        assertArrayEquals(CAMERA, request.requestedPermissions);
    }

    @Test
    public void grantedOpensTheCameraWithoutRequest() {
        // Granted before start, so onCreate finds the camera allowed.
        shadowOf(application).grantPermissions(CAMERA);
        MainActivity activity = start();

        assertEquals("Camera opened", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void notGrantedRequestsTheCameraAndAGrantOpensIt() {
        MainActivity activity = start();
        assertCameraRequested(shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowToast.getTextOfLatestToast());

        activity.onRequestPermissionsResult(666, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Camera opened", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dueRationaleIsShownAndProceedRequests() {
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        MainActivity activity = start();

        // showRationale calls proceed, so the request is still made after the rationale Toast.
        assertEquals("The camera is needed to take photos", ShadowToast.getTextOfLatestToast());
        assertCameraRequested(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void denialRunsDeniedOrNeverAskAgainWithTheSettingsPage() {
        MainActivity activity = start();
        shadowOf(activity).clearNextStartedActivities();
        // With a rationale due, a denial runs the denied handler and starts nothing.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.onRequestPermissionsResult(666, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Camera permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no rationale due, the same denial takes the never-ask-again branch, which starts
        // the details page for a result.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        activity.onRequestPermissionsResult(666, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Allow the camera in the app's settings", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertSettingsPage(started.intent);
        assertEquals(MainActivity.SETTING_CODE, started.requestCode);
    }

    static void assertSettingsPage(Intent intent) {
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + RuntimeEnvironment.getApplication().getPackageName(), intent.getDataString());
    }

    @Test
    public void otherRequestCodeOrEmptyResultsGrantNothing() {
        MainActivity activity = start();
        // Code 1 is not the helper's, so nothing runs.
        activity.onRequestPermissionsResult(1, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getTextOfLatestToast());

        activity.onRequestPermissionsResult(666, CAMERA, new int[0]);
        // An empty array counts as no grant, and a denial branch may still show its own Toast, so
        // only the camera text is ruled out.
        assertNotEquals("Camera opened", ShadowToast.getTextOfLatestToast());
    }
}
