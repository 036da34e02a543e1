/*
 * A Fragment target for CameraFragmentTest: it asks through its generated helper, counts camera
 * openings, proceeds after a rationale and opens the settings page on never-ask-again. It has no
 * @OnPermissionDenied method.
 */
package com.raltedor.permission.example;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.raltedor.permission.annotation.NeedsPermission;
import com.raltedor.permission.annotation.OnNeverAskAgain;
import com.raltedor.permission.annotation.OnShowRationale;
import com.raltedor.permission.core.listener.PermissionSetting;
import com.raltedor.permission.core.listener.ProceedPermission;

/**
 * A Fragment target: it asks for the camera through its generated CameraFragment_Permissions.
 */
public class CameraFragment extends Fragment {

    static final int SETTING_CODE = 2;

    /**
     * Package-private, so the test starts requests through it.
     */
    final CameraFragment_Permissions cameraPermissions = new CameraFragment_Permissions();

    /**
     * Counts openCamera calls for the test's assertions.
     */
    int opened;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The host activity routes the answer here, and forwarding it lets the helper choose the
        // branch.
        cameraPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission
    public void openCamera() {
        opened++;
    }

    @OnShowRationale
    public void showRationale(ProceedPermission proceed) {
        proceed.proceed();
    }

    @OnNeverAskAgain
    public void onCameraNeverAskAgain(PermissionSetting setting) {
        setting.setting(SETTING_CODE);
    }
}
