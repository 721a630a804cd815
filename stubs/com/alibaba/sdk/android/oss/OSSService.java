// Stand-in for the Aliyun OSS Android SDK 1.x upload service that the app's AliOss helper drives.
// There is no cloud here: an upload copies the local file into a folder on the device,
// <app files dir>/oss/<bucket>/<objectKey>, on a worker thread, then reports the key to the
// SaveCallback on the main thread (onProgress, then onSuccess). As with the real service, an
// upload fails (onFailure) until credentials are set, or when the local file can't be read.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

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

    /** Where an object is stored. */
    public static File getObjectFile(Context context, String bucket, String objectKey) {
        return new File(new File(context.getApplicationContext().getFilesDir(), "oss/" + bucket), objectKey);
    }

    public void asyncUpload(Context context, final String bucket, final String objectKey, final String localPath,
                            String contentType, final SaveCallback callback) {
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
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
                File target = getObjectFile(app, bucket, objectKey);
                target.getParentFile().mkdirs();
                final int total = (int) source.length();
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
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
