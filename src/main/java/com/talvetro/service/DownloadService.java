/*
 * Downloads the app's APK in the background, shows its progress in a custom notification, and on
 * success turns that notification into an install prompt. onStartCommand sets up the target file,
 * the notification and a receiver for the notification's retry button. It then starts an
 * UpdateRunnable on a new thread unless one is already present. The runnable calls
 * downloadUpdateFile, which writes the file and refreshes the percent text, and then posts one
 * result message to MyHandler. The runnable field acts as the busy flag: it is set when a download
 * starts and cleared only on failure, which lets a retry start another attempt.
 */
package com.talvetro.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.talvetro.BaseApplication;
import com.talvetro.Parameters;
import com.talvetro.R;
import com.talvetro.acty.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

    private static final int DOWNLOAD_COMPLETE = 0;
    // 下载失败
    private static final int DOWNLOAD_FAIL = 1;

    private int titleId = 0;

    // 下载目录与APK文件
    private File updateDir = null;
    private File updateFile = null;
    // 通知栏
    private NotificationManager updateNotificationManager = null;

    private RemoteViews mRemoteViews = null;
    private NotificationCompat.Builder builder = null;
    // 通知栏跳转Intent
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;

    private UpdateRunnable runnable;

    /**
     * This handler is created in a field initializer, so it is bound to the main thread, where the
     * system creates services. Result messages from the download thread are therefore handled
     * there.
     */
    private Handler updateHandler = new MyHandler(this);

    ReloadApkReceiver receiver;
    IntentFilter filter;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        registerReceiver();
        // 服务被系统重启时 intent 为 null
        titleId = intent == null ? 0 : intent.getIntExtra("titleId", 0);
        // The target file is set only when external storage is mounted; otherwise updateFile keeps
        // its earlier value, which is null on the first start.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            updateDir = new File(Parameters.DOWNLOADPATH);
            updateDir.mkdirs();
            updateFile = new File(updateDir.getPath(), "TalveTro" + ".apk");
        }

        updateIntent = new Intent(this, MainActivity.class);
        // While a download runs or after it fails, tapping the notification opens MainActivity.
        // MyHandler swaps this for an install intent on success.
        updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);

        updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


        builder = new NotificationCompat.Builder(this);
        builder.setContentIntent(updatePendingIntent);
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);

        // 重试按钮事件
        Intent intents = new Intent(ReloadApkReceiver.ACTION_RELOAD);
        PendingIntent reloadPendingIntent = PendingIntent.getBroadcast(this, 0,
                intents, 0);
        // The retry button sends the ACTION_RELOAD broadcast, which is caught by the receiver
        // registered at the start of this method.
        mRemoteViews.setOnClickPendingIntent(R.id.reload, reloadPendingIntent);

        // 指定个性化视图
        mRemoteViews.setTextViewText(R.id.notifition_pecent, "0%");
        builder.setSmallIcon(R.drawable.logo);
        builder.setContent(mRemoteViews);
        // Id 0 is used for every notify call in this service, so each update replaces this one
        // notification instead of adding a new one.
        updateNotificationManager.notify(0, builder.build());

        // 正在下载时再次启动不另开下载
        if (runnable == null) {
            runnable = new UpdateRunnable();
            new Thread(runnable).start();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void registerReceiver() {
        // Every start calls this method, and the guard keeps it to a single registration, which
        // onDestroy undoes.
        if (receiver != null) {
            return;
        }
        receiver = new ReloadApkReceiver();
        filter = new IntentFilter();
        filter.addAction(ReloadApkReceiver.ACTION_RELOAD);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    class UpdateRunnable implements Runnable {
        /**
         * The message is obtained when the runnable is built, so each runnable sends at most one
         * result.
         */
        Message message = updateHandler.obtainMessage();

        public void run() {
            message.what = DOWNLOAD_COMPLETE;
            try {
                long downloadSize = downloadUpdateFile(BaseApplication.getInstance().getDownloadUrl(), updateFile);
                // A download that returns zero bytes sends no message, so the notification stays
                // as it was and runnable stays set.
                if (downloadSize > 0) {
                    updateHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.what = DOWNLOAD_FAIL;
                updateHandler.sendMessage(message);
            }
        }
    }

    /**
     * 广播接收器
     *
     */
    class ReloadApkReceiver extends BroadcastReceiver {

        public static final String ACTION_RELOAD = "com.wxk.service.ReloadApkReceiver.ACTION_RELOAD";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Retry taps are ignored while runnable is set, which means while a download is
            // running or after one has succeeded.
            if (ACTION_RELOAD.equals(action) && runnable==null) {
                runnable = new UpdateRunnable();
                new Thread(runnable).start();
                mRemoteViews.setTextViewText(R.id.notifition_pecent, "0%");
                updateNotificationManager.notify(0, builder.build());
            }
        }
    }

    /**
     * 下载文件
     */
    public long downloadUpdateFile(String downloadFileUrl, File saveFile)
            throws Exception {
        int downloadCount = 0;
        int currentSize = 0;
        long totalSize = 0;
        int updateTotalSize = 0;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        URL url = new URL(downloadFileUrl);

        try {
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            if (currentSize > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes="
                        + currentSize + "-");
            }
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            // getContentLength returns -1 when the length is unknown. The percentage is then
            // negative after the first chunk, so no further progress updates are shown.
            updateTotalSize = httpConnection.getContentLength();
            // Only 404 is turned into an exception here. For other error statuses, getInputStream
            // throws an IOException instead.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }
            is = httpConnection.getInputStream();
            // The stream is opened without append, so an earlier APK at the same path is
            // overwritten.
            fos = new FileOutputStream(saveFile);

            byte buffer[] = new byte[1024];
            int readsize = 0;

            while ((readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;
                // 为了防止频繁的通知导致应用吃紧，百分比增加5才通知一次
                if (downloadCount == 0
                        || (int) (totalSize * 100 / updateTotalSize) - 5 > downloadCount) {
                    // downloadCount grows by 5 on each update, whatever the real percentage. For a
                    // 1,000,000-byte file, the first chunk always updates, shows 0% and sets the
                    // count to 5. The next update comes once 110,000 bytes are written (11 - 5 = 6
                    // > 5) and sets it to 10, and later ones follow at 16%, 21% and so on.
                    downloadCount += 5;
                    float offset = (float) totalSize / updateTotalSize;
                    int percent = (int) (offset * 100);
                    mRemoteViews.setTextViewText(R.id.notifition_pecent, percent
                            + "%");
                    updateNotificationManager.notify(0, builder.build());
                }
            }
        } finally {
            // This block runs on success and on failure, so the connection and both streams are
            // released even when an exception goes up to UpdateRunnable.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        return totalSize;
    }

    /**
     * MyHandler is an inner class, so besides mService it reads mRemoteViews, updateFile and
     * runnable of the enclosing service directly.
     */
    class MyHandler extends Handler {

        private DownloadService mService = null;

        public MyHandler(DownloadService service) {
            mService = service;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    // An ACTION_VIEW intent with the APK MIME type on the downloaded file lets the
                    // system installer open it when the notification is tapped.
                    installIntent.setDataAndType(Uri.fromFile(mService.updateFile), "application/vnd.android.package-archive");
                    mService.updatePendingIntent = PendingIntent.getActivity(mService, 0, installIntent, 0);
                    mService.builder.setDefaults(Notification.DEFAULT_SOUND);
                    // 设置通知栏点击跳转
                    mService.builder.setContentIntent(mService.updatePendingIntent);
                    mRemoteViews.setTextViewText(R.id.notifition_pecent, "下载完成，点击安装");
                    mService.updateNotificationManager.notify(0, mService.builder.build());
                    // After a success the service stops, onDestroy unregisters the retry receiver,
                    // and runnable is left set.
                    mService.stopSelf();
                    break;
                case DOWNLOAD_FAIL:
                    // 下载失败
                    mService.builder.setContentIntent(mService.updatePendingIntent);
                    mRemoteViews.setTextViewText(R.id.notifition_pecent, "下载失败,请重新下载");
                    mService.updateNotificationManager.notify(0, mService.builder.build());
                    if(updateFile != null && updateFile.exists()){
                        updateFile.delete();
                    }
                    // Clearing runnable re-enables both the retry receiver and a new download on
                    // the next onStartCommand.
                    runnable = null;
                    break;
                default:
                    mService.stopSelf();
            }
        }
    }
}
