/*
 * Looks up the version name through the application instance, so callers need no Context.
 */
package com.ww.util;

import com.talvetro.BaseApplication;

public class PackageTool {

    /**
     * 本应用的版本名
     */
    public static String getVersionName() {
        return PhoneUtils.getAppVer(BaseApplication.getInstance());
    }
}
