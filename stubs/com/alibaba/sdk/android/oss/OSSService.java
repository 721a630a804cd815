// Stand-in for the Aliyun OSS Android SDK 1.x upload service that the app's AliOss helper drives.
// There is no cloud here: the backend stand-in (at BaseApi.BASE_URL) plays the object store. An
// upload PUTs the local file to <BASE_URL><objectKey> on a worker thread, so that the URL the backend
// hands out for that key serves it, then reports the key to the SaveCallback on the main thread
// (onProgress, then onSuccess). As with the real service, an upload fails (onFailure) until
// credentials are set, or when the local file can't be read or the store refuses it.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.ww.http.BaseApi;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class OSSService {

    private static final OSSService instance = new OSSService();

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    public static OSSService getInstance() {
        return instance;
    }

    /** The temporary (STS) credentials that uploads are signed with. */
    public void setCredentials(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public void asyncUpload(Context context, final String bucket, final String objectKey, final String localPath,
                            String contentType, final SaveCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Credentials only have to be non-null here and are never checked further, unlike the real
        // service, which signs each request with them so that the store refuses wrong ones.
        final boolean signed = accessKeyId != null && accessKeySecret != null && securityToken != null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!signed) {
                    fail(main, callback, objectKey, "InvalidAccessKeyId: no credentials");
                    return;
                }
                File source = new File(localPath == null ? "" : localPath);
                if (!source.isFile()) {
                    fail(main, callback, objectKey, "local file not found: " + localPath);
                    return;
                }
                final int total = (int) source.length();
                try {
                    // The bucket and contentType are ignored: the bytes go to BaseApi.BASE_URL
                    // plus the key, not to the named OSS bucket as with the real service.
                    HttpURLConnection c = (HttpURLConnection) new URL(BaseApi.BASE_URL + objectKey).openConnection();
                    c.setRequestMethod("PUT");
                    c.setDoOutput(true);
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(Files.readAllBytes(source.toPath()));
                    }
                    if (c.getResponseCode() != 200) {
                        fail(main, callback, objectKey, "upload refused: " + c.getResponseCode());
                        return;
                    }
                } catch (Exception e) {
                    fail(main, callback, objectKey, e.toString());
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(objectKey, total, total);
                        callback.onSuccess(objectKey);
                    }
                });
            }
        }).start();
    }

    private static void fail(Handler main, final SaveCallback callback, final String objectKey, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(objectKey, new OSSException(msg));
            }
        });
    }
}
