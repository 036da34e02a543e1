/*
 * Checks each PermissionUtils call against a Robolectric FragmentActivity whose grants and
 * rationale flags are set through shadows. The two-entry array shows that a grant needs every
 * permission, while a rationale needs only one.
 */
package com.raltedor.permission.core.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private FragmentActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through its start lifecycle, so it is attached and can host a
        // Fragment.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void convertGivesTheActivityOfATarget() {
        Fragment fragment = new Fragment();
        // commitNow attaches the Fragment at once, so getActivity already returns the host when
        // convert runs.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "fragment").commitNow();

        assertSame(activity, PermissionUtils.convert(activity));
        assertSame(activity, PermissionUtils.convert(fragment));
        // Anything that is neither a FragmentActivity nor a Fragment gives null.
        assertNull(PermissionUtils.convert(new Object()));
    }

    @Test
    public void hasSelfPermissionsNeedsEveryPermission() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Only CAMERA is granted, so the RECORD_AUDIO check returns false.
        assertFalse(PermissionUtils.hasSelfPermissions(activity, PERMISSIONS));

        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        assertTrue(PermissionUtils.hasSelfPermissions(activity, PERMISSIONS));
    }

    @Test
    public void shouldShowRequestPermissionRationaleWhenAnyIsDue() {
        assertFalse(PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS));

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        // Only RECORD_AUDIO, the second entry, is flagged, and one flag is enough for true.
        assertTrue(PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS));
    }

    @Test
    public void verifyPermissionsNeedsEveryResultGranted() {
        int granted = PackageManager.PERMISSION_GRANTED;
        assertTrue(PermissionUtils.verifyPermissions(new int[]{granted, granted}));
        assertFalse(PermissionUtils.verifyPermissions(new int[]{granted, PackageManager.PERMISSION_DENIED}));
        // An empty result array is no grant, even though no entry in it is denied.
        assertFalse(PermissionUtils.verifyPermissions(new int[0]));
    }
}
