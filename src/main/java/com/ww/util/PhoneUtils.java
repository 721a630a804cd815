/*
 * Device and app information: the app's own version name from its package info, and the device
 * model from Build.
 */
package com.ww.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PhoneUtils {

    /**
     * 应用的版本名，取不到时返回 ""
     */
    public static String getAppVer(Context context) {
        try {
            String ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package with no versionName gives "" rather than null, matching the not-found
            // case.
            return ver == null ? "" : ver;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
