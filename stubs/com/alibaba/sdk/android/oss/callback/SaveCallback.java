// Stand-in for the Aliyun OSS Android SDK 1.x callback of an upload
// (com.alibaba.sdk.android.oss.callback.SaveCallback). OSSService calls it on the main thread.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface SaveCallback {

    /** The upload is stored under objectKey. */
    void onSuccess(String objectKey);

    void onProgress(String objectKey, int byteCount, int totalSize);

    void onFailure(String objectKey, OSSException ossException);
}
