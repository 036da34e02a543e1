package com.raltedor.permission.core.listener;

/**
 * Given to the @OnNeverAskAgain method; setting(code) opens the app's details page in the
 * system settings.
 */
public interface PermissionSetting {

    void setting(int settingCode);
}
