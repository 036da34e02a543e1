/*
 * The methods a generated helper offers: start a request for a target, then take the system's
 * answer for that target.
 */
package com.raltedor.permission.core.listener;

import androidx.annotation.NonNull;

/**
 * Implemented by each generated <Class>_Permissions helper.
 */
public interface RequestPermission<T> {

    void requestPermissions(@NonNull T target, String[] permissions);

    void onRequestPermissionsResult(@NonNull T target, int requestCode, @NonNull int[] grantResults);
}
