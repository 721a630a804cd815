/*
 * Streams a URL into a target file on whatever thread runs it, using the image loader library's
 * downloader for the input stream. It reports start, progress, success and failure to one
 * listener. Every report is posted to a Handler bound to the main looper, so listener methods run
 * on the UI thread. Progress passes through shared fields that the worker writes and the handler
 * reads. Cancelling sets a volatile flag that the copy loop checks through onBytesCopied; a
 * cancelled or failed copy deletes the target file.
 */
package com.ww.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.ww.util.Debug;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DownLoader implements Runnable, IoUtils.CopyListener {

    private static final int FLAG_START = 0;
    private static final int FLAG_ERROR = 1;
    private static final int FLAG_SUCCESS = 2;
    private static final int FLAG_LOADING = 4;

    private static final int BUFFER_SIZE = 1048576;

    private volatile boolean cancel = false;

    private File tagFile;

    private String downUrl;

    private Context context;

    private DownLoaderListener loaderListener;

    private int currLen, fileLen;

    /**
     * Bound to the main looper whatever thread creates it, so the listener can touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_START:
                    loaderListener.onStart(tagFile);
                    break;
                case FLAG_SUCCESS:
                    loaderListener.onSuccess(tagFile);
                    break;
                case FLAG_ERROR:
                    loaderListener.onError((Exception) msg.obj);
                    break;
                case FLAG_LOADING:
                    // Reads the fields when the message is handled, so it shows the latest
                    // progress and not always the values from when the message was posted.
                    loaderListener.onSchedule(currLen, fileLen);
                    break;
                default:
                    loaderListener.onError(new Exception("no no no no no no !"));
                    break;
            }
        }
    };

    private DownLoader(Context context, String downUrl, File tagFile, DownLoaderListener loaderListener) {
        Debug.logInfo("down url : " + downUrl);
        this.context = context;
        this.downUrl = downUrl;
        this.tagFile = tagFile;
        setLoaderListener(loaderListener);
    }

    /**
     * Always returns a new object, so each instance serves exactly one download.
     */
    public static final DownLoader getInstance(Context context, String downUrl, File tagFile, DownLoaderListener loaderListener) {
        return new DownLoader(context, downUrl, tagFile, loaderListener);
    }

    public void setLoaderListener(DownLoaderListener loaderListener) {
        this.loaderListener = loaderListener;
    }

    @Override
    public void run() {
        onStart();
    }

    @Override
    public boolean onBytesCopied(int current, int total) {
        this.currLen = current;
        this.fileLen = total;
        handler.sendEmptyMessage(FLAG_LOADING);

        // Returning false tells IoUtils.copyStream to stop, so downloadFile returns false and the
        // error path runs.
        return !cancel;
    }

    public void cancel() {
        this.cancel = true;
    }

    private void onStart() {
        handler.sendEmptyMessage(FLAG_START);
        try {
            File pFile = this.tagFile.getParentFile();

            Debug.logInfo("tagFile : " + this.tagFile.getAbsolutePath());

            // The parent folders and an empty file are created first so that FileOutputStream can
            // open the path.
            if (!pFile.exists()) {
                pFile.mkdirs();
            }

            if (!this.tagFile.exists()) {
                this.tagFile.createNewFile();
            }

            if (downloadFile(this.tagFile)) {
                onSuccess();
            } else {
                onError(new Exception("downloader err "));
            }
        } catch (Exception e) {
            onError(e);
            e.printStackTrace();
        }
    }

    private boolean downloadFile(File targetFile) throws Exception {
        InputStream is = getDownloader().getStream(downUrl, null);
        try {
            // Writes through a 1 MiB buffer. The output is closed before the input, and both are
            // closed even when the copy throws.
            OutputStream os = new BufferedOutputStream(new FileOutputStream(targetFile), BUFFER_SIZE);
            try {
                return IoUtils.copyStream(is, os, this);
            } finally {
                IoUtils.closeSilently(os);
            }
        } finally {
            IoUtils.closeSilently(is);
        }
    }

    private ImageDownloader getDownloader() {
        ImageDownloader downloader = DefaultConfigurationFactory.createImageDownloader(context);
        return downloader;
    }

    private void onError(Exception exception) {
        if (this.tagFile.exists()) {
            // Removes the partial or empty file so that a later check does not find a half-written
            // download.
            this.tagFile.delete();
        }
        handler.sendMessage(handler.obtainMessage(FLAG_ERROR, exception));
    }

    private void onSuccess() {
        handler.sendEmptyMessage(FLAG_SUCCESS);
    }

    public interface DownLoaderListener {

        void onStart(File file);

        void onError(Exception exception);

        void onSchedule(int currLen, int fileLen);

        void onSuccess(File file);
    }
}
