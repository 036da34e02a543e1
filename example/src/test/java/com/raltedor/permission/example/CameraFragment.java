package com.raltedor.permission.example;

import androidx.fragment.app.Fragment;

import com.raltedor.permission.annotation.NeedsPermission;
import com.raltedor.permission.annotation.OnNeverAskAgain;
import com.raltedor.permission.core.listener.PermissionSetting;

/**
 * A Fragment target: it asks for the camera through its generated CameraFragment_Permissions.
 */
public class CameraFragment extends Fragment {

    static final int SETTING_CODE = 2;

    final CameraFragment_Permissions cameraPermissions = new CameraFragment_Permissions();

    int opened;

    @NeedsPermission
    public void openCamera() {
        opened++;
    }

    @OnNeverAskAgain
    public void onCameraNeverAskAgain(PermissionSetting setting) {
        setting.setting(SETTING_CODE);
    }
}
