package com.raltedor.permission.core.utils;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The calls that every generated <Class>_Permissions helper makes. A target is a FragmentActivity
 * or a Fragment.
 */
public class PermissionUtils {

    /**
     * Gives the target itself when it is a FragmentActivity, a Fragment's host activity, else null.
     */
    public static FragmentActivity convert(Object object) {
        if (object instanceof FragmentActivity)
            return (FragmentActivity) object;
        if (object instanceof Fragment)
            return ((Fragment) object).getActivity();
        return null;
    }

    public static boolean hasSelfPermissions(Object target, String[] permissions) {
        FragmentActivity activity = convert(target);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    public static boolean shouldShowRequestPermissionRationale(Object target, String[] permissions) {
        FragmentActivity activity = convert(target);
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
                return true;
        }
        return false;
    }

    /**
     * An empty array is Android's answer to an interrupted request, so it is no grant.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length == 0)
            return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }
}
