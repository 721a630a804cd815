/*
 * Downloads a resource zip for an id into the app cache, and skips the download when the MD5
 * recorded for that id already matches the expected one. Per-id state lives in an ACache store:
 * the MD5 of the last successful download, and a flag telling whether the caller has finished
 * unpacking. start either reports the existing zip at once or runs a DownLoader on a new thread.
 * The downloader's callbacks come back through this class, which records the MD5 before passing
 * success on. Static helpers resolve the paths of extracted images and measure or clear the whole
 * cache folder.
 */
package com.ww.downloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.ww.util.ACache;
import com.ww.util.Debug;
import com.ww.util.FileUtils;
import com.ww.util.PhotoUtils;

import java.io.File;

public class CustomDownLoader implements DownLoader.DownLoaderListener {

    private static final String CACHE_PATH = "Custom";

    private static final String CACHE_FILE = "Custom/acache";

    private static final String ZIP_FILE = "Custom/zip/id/%1$s/res.zip";

    private static final String RES_PATH = "Custom/Res/imgs/%1$s";

    private static final String RES_FILE = "Custom/Res/imgs/%1$s/%2$s";

    private static final String SHARED_NAME = "custom_md5_cache";

    private static final String KEY = "CUSTOM_KEY_ID_";

    private static final String KEY_ZIP = "CUSTOM_KEY_ZIP_ID_";

    private static MemoryCacheAware<String, Bitmap> memoryCache = DefaultConfigurationFactory.createMemoryCache(0);

    /**
     * DownLoader 句柄
     */
    private DownLoader downLoader;

    /**
     * 本地缓存
     */
    private ACache aCache;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 下载链接
     */
    private String url;

    /**
     * 文件的id
     */
    private String id;

    /**
     * 文件的MD5
     */
    private String md5;

    /**
     * 缓存文件地址
     */
    private File cacheFile;

    private File zipFile;

    private DownLoader.DownLoaderListener downLoaderListener;

    public CustomDownLoader(Context context, String url, String id, String md5, DownLoader.DownLoaderListener downLoaderListener) {
        // getCachePath already ends in Custom, so the store sits at <cache>/Custom/Custom/acache,
        // inside the folder that clearCache deletes.
        aCache = ACache.get(new File(getCachePath(context), CACHE_FILE));
        this.mContext = context;
        this.cacheFile = context.getCacheDir();
        this.url = url;
        this.id = id;
        this.md5 = md5;
        // For id 7 this is <cache>/Custom/zip/id/7/res.zip, so every download for the same id
        // reuses the same file.
        this.zipFile = new File(cacheFile, String.format(ZIP_FILE, this.id));
        this.downLoaderListener = downLoaderListener;
    }

    // 检查md5
    private boolean checkMd5() {
        // getMd5 turns a missing entry into a string, so equals is never called on null; a null
        // expected md5 gives false and forces a download.
        return getMd5(id).equals(md5);
    }

    private void saveMd5(String id, String md5) {
        aCache.put(KEY + id, md5);
    }

    private String getMd5(String id) {
        String value = aCache.getAsString(KEY + id);
        if (value == null) {
            value = "";
        }
        return value;
    }

    private void saveZip(boolean flag) {
        if (flag) {
            aCache.put(KEY_ZIP + id, "true");
        } else {
            aCache.put(KEY_ZIP + id, "false");
        }
    }

    public void cleartMd5() {
        // Overwrites the stored MD5 so checkMd5 fails and the next start downloads again, unless
        // the expected md5 is itself -1.
        saveMd5(id, "-1");
    }

    public void start() {
        if (checkMd5()) {
            // Called synchronously on the caller's thread, unlike the download path, whose
            // callbacks arrive on the main thread.
            this.downLoaderListener.onSuccess(this.zipFile);
        } else {
            // Clears the unpacked flag before fetching, so isZip stays false until the caller
            // calls onZipSuccess after unpacking the new zip.
            saveZip(false);
            downLoader = DownLoader.getInstance(mContext, url, zipFile, this);
            new Thread(downLoader).start();
        }
    }

    public void cancel() {
        if (downLoader != null) {
            downLoader.cancel();
        }
    }

    public boolean isZip() {
        String b = aCache.getAsString(KEY_ZIP + id);
        return "true".equals(b);
    }

    public void onZipSuccess() {
        saveZip(true);
    }

    @Override
    public void onStart(File file) {
        this.downLoaderListener.onStart(file);
    }

    @Override
    public void onError(Exception exception) {
        this.downLoaderListener.onError(exception);
    }

    @Override
    public void onSuccess(File file) {
        // Recorded before forwarding, so a start made from inside the listener already sees a
        // matching MD5 and skips the download.
        saveMd5(id, md5);
        this.downLoaderListener.onSuccess(file);
    }

    @Override
    public void onSchedule(int currLen, int fileLen) {
        this.downLoaderListener.onSchedule(currLen, fileLen);
    }

    public final String getResPath() {
        File file = new File(cacheFile, String.format(RES_PATH, id));
        return file.getAbsolutePath();
    }

    public final static boolean clearCache(Context context) {
        boolean flag = false;
        try {
            File cacheFile = getCachePath(context);
            FileUtils.deleteDirectory(cacheFile);
            flag = true;
        } catch (Exception e) {

        }
        // false only when deleting the folder throws; the exception is swallowed.
        return flag;
    }

    public final static String getCacheSizeStr(Context context) {
        return FileUtils.formatFileSize(getCacheSize(context));
    }

    public final static long getCacheSize(Context context) {
        long size = FileUtils.getDirSize(getCachePath(context));
        return size;
    }

    public final static File getCachePath(Context context) {
        File path = context.getCacheDir();
        File file = new File(path, CACHE_PATH);
        return file;
    }

    public final static Uri getFileUri(Context ctx, String id, String url) {
        String fileName = new File(url).getName();
        File path = ctx.getCacheDir();
        // For id 7 and a url ending in /a/b.png this is <cache>/Custom/Res/imgs/7/b.png; only the
        // last path segment of the url is used.
        File file = new File(path, String.format(RES_FILE, id, fileName));
        return Uri.fromFile(file);
    }

    public final static Bitmap getCustomBitmap(Context ctx, String id, String url) {
        Bitmap bm = null;
        long start = System.currentTimeMillis();
        String fileName = new File(url).getName();
        File path = ctx.getCacheDir();
        File file = new File(path, String.format(RES_FILE, id, fileName));
        String cc_key = file.getAbsolutePath();
        // Keyed by the file's absolute path; on a miss the bitmap is decoded from the file on disk
        // each time.
        bm = memoryCache.get(cc_key);
        if (bm == null) {
            bm = PhotoUtils.getBitmapFromFile(file.getAbsolutePath());
        } else {
            Debug.logInfo("获取缓存成功: ==== > ");
        }
        long end = System.currentTimeMillis();
        Debug.logDebug("花费时间:" + (end - start) + " ms ");
        return bm;
    }

}
