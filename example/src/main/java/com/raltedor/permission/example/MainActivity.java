/*
 * An example target: in onCreate it hands itself to its generated helper to ask for the camera,
 * and it forwards the system's answer to the same helper. The helper then calls one annotated
 * method: the camera on a grant, the rationale before asking, or the denied or never-ask-again
 * handler after a refusal.
 */
package com.raltedor.permission.example;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.raltedor.permission.annotation.NeedsPermission;
import com.raltedor.permission.annotation.OnNeverAskAgain;
import com.raltedor.permission.annotation.OnPermissionDenied;
import com.raltedor.permission.annotation.OnShowRationale;
import com.raltedor.permission.core.listener.PermissionSetting;
import com.raltedor.permission.core.listener.ProceedPermission;

/**
 * Asks for the camera through its generated MainActivity_Permissions and shows each outcome in a
 * Toast.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Request code for the settings page; MainActivityTest checks that the started activity
     * carries it.
     */
    public static final int SETTING_CODE = 1;

    /**
     * One helper per activity instance, generated by the processor from this class's annotations.
     */
    private final MainActivity_Permissions cameraPermissions = new MainActivity_Permissions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the camera is already granted, openCamera runs here and no request is made.
        cameraPermissions.requestPermissions(this, new String[]{Manifest.permission.CAMERA});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper ignores request codes it did not use, as the tests' code 1 shows.
        cameraPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission
    public void openCamera() {
        show("Camera opened");
    }

    @OnShowRationale
    public void showRationale(ProceedPermission proceed) {
        show("The camera is needed to take photos");
        // Without this call, no request follows the rationale.
        proceed.proceed();
    }

    @OnPermissionDenied
    public void onCameraDenied() {
        show("Camera permission denied");
    }

    @OnNeverAskAgain
    public void onCameraNeverAskAgain(PermissionSetting setting) {
        show("Allow the camera in the app's settings");
        setting.setting(SETTING_CODE);
    }

    /**
     * The tests read the latest Toast text, so changing these texts breaks MainActivityTest.
     */
    private void show(String text) {
        Log.i("MainActivity", text);
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
