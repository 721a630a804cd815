/*
 * Thin wrapper over the OSSService singleton. init copies the STS temporary credentials stored in
 * BaseApplication into it, and asyncUploadByPath forwards uploads to it. init therefore has to run
 * after setOssBean has stored credentials.
 */
package com.talvetro.alioss;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.talvetro.BaseApplication;
import com.ww.bean.STS;

/**
 * 阿里云 OSS 上传：先用 common/sts 取到的临时凭证 init()，再上传
 */
public class AliOss {

    /**
     * 用 BaseApplication 里保存的 STS 凭证初始化
     */
    public static void init() {
        STS sts = BaseApplication.getInstance().getOssBean();
        // Without credentials it returns silently and leaves OSSService as it was.
        if (sts == null || sts.getCredentials() == null) {
            return;
        }
        STS.CredentialsEntity c = sts.getCredentials();
        OSSService.getInstance().setCredentials(c.getAccessKeyId(), c.getAccessKeySecret(), c.getSecurityToken());
    }

    /**
     * 上传本地文件，成功后回调 onSuccess(objectKey)
     */
    public static void asyncUploadByPath(Context context, String bucket, String objectKey, String localPath,
                                         String contentType, SaveCallback callback) {
        OSSService.getInstance().asyncUpload(context, bucket, objectKey, localPath, contentType, callback);
    }

    /**
     * 用户头像的 objectKey，每次上传都不同
     */
    public static String getUserAvatarFileName(String userId) {
        // The millisecond timestamp makes each key differ per upload; e.g. user 42 at 1000 ms
        // gives avatar/42_1000.jpg.
        return "avatar/" + userId + "_" + System.currentTimeMillis() + ".jpg";
    }
}
