/*
 * Collects the string names the processor uses: fully qualified names of the four annotations, of
 * runtime listener and utility types, and of Android and AndroidX classes, plus identifiers for
 * generated fields, methods, parameters and inner classes. Every member is a static final String
 * built from literals or other such constants, so each is a compile-time constant and its value is
 * inlined into callers.
 */
package com.raltedor.permission.compiler.utils;

public class Constants {

    public static final String CLASS_SUFFIX = "_Permissions";

    /**
     * Private, and joined at compile time into each package-based name below; for example
     * NEEDS_PERMISSION becomes com.raltedor.permission.annotation.NeedsPermission.
     */
    private static final String BASE_PACKAGE = "com.raltedor.permission";

    public static final String NEEDS_PERMISSION = BASE_PACKAGE + ".annotation.NeedsPermission";
    public static final String ON_NEVER_ASK_AGAIN = BASE_PACKAGE + ".annotation.OnNeverAskAgain";
    public static final String ON_PERMISSION_DENIED = BASE_PACKAGE + ".annotation.OnPermissionDenied";
    public static final String ON_SHOW_RATIONALE = BASE_PACKAGE + ".annotation.OnShowRationale";

    /**
     * Simple names matching the last segment of the four qualified annotation names above, without
     * the package prefix.
     */
    public static final String TYPE_NEEDS_PERMISSION = "NeedsPermission";
    public static final String TYPE_ON_NEVER_ASK_AGAIN = "OnNeverAskAgain";
    public static final String TYPE_ON_PERMISSION_DENIED = "OnPermissionDenied";
    public static final String TYPE_ON_SHOW_RATIONALE = "OnShowRationale";

    public static final String PERMISSION_SETTING = BASE_PACKAGE + ".core.listener.PermissionSetting";
    public static final String PROCEED_PERMISSION = BASE_PACKAGE + ".core.listener.ProceedPermission";
    public static final String REQUEST_PERMISSION = BASE_PACKAGE + ".core.listener.RequestPermission";

    public static final String PERMISSION_UTILS = BASE_PACKAGE + ".core.utils.PermissionUtils";

    /**
     * These two hold upper-case identifiers, unlike the lower-camel-case parameter and method
     * names that follow.
     */
    public static final String PERMISSIONS = "PERMISSIONS";
    public static final String REQUEST_CODE = "REQUEST_CODE";

    public static final String TARGET_PARAMETER_NAME = "target";
    public static final String PERMISSIONS_PARAMETER_NAME = "permissions";
    public static final String REQUEST_PERMISSIONS_METHOD_NAME = "requestPermissions";
    public static final String REQUEST_CODE_PARAMETER_NAME = "requestCode";
    public static final String GRANT_RESULTS_PARAMETER_NAME = "grantResults";
    public static final String ON_REQUEST_PERMISSIONS_RESULT_METHOD_NAME = "onRequestPermissionsResult";
    public static final String OBJECT_PARAMETER_NAME = "object";
    public static final String ACTIVITY_PARAMETER_NAME = "activity";

    public static final String PROCEED_PERMISSION_IMPL = "ProceedPermissionImpl";
    public static final String PROCEED_METHOD_NAME = "proceed";

    public static final String PERMISSION_SETTING_IMPL = "PermissionSettingImpl";
    public static final String SETTING_METHOD_NAME = "setting";
    public static final String SETTING_CODE_PARAMETER_NAME = "settingCode";
    public static final String WEAK_TARGET_PARAMETER_NAME = "weakTarget";

    /**
     * Android and AndroidX class names are kept as strings rather than class literals, so this
     * module compiles without those classes on its classpath.
     */
    public static final String URI = "android.net.Uri";
    public static final String INTENT = "android.content.Intent";
    public static final String SETTINGS = "android.provider.Settings";
    public static final String NONNULL = "androidx.annotation.NonNull";
    public static final String ACTIVITY_COMPAT = "androidx.core.app.ActivityCompat";
    public static final String FRAGMENT = "androidx.fragment.app.Fragment";
    public static final String ACTIVITY = "android.app.Activity";
    public static final String FRAGMENT_ACTIVITY = "androidx.fragment.app.FragmentActivity";

    public static final String INTENT_PARAMETER_NAME = "intent";
    public static final String URI_PARAMETER_NAME = "uri";
    public static final String PACKAGE_PARAMETER_NAME = "package";

    /**
     * Names a constant of android.provider.Settings (see SETTINGS) by its field name only, without
     * the class qualifier.
     */
    public static final String INTENT_ACTION = "ACTION_APPLICATION_DETAILS_SETTINGS";

}
