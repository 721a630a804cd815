/*
 * Static file helpers: an external-storage check, recursive delete, recursive size and a readable
 * byte count.
 */
package com.ww.util;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * 外部存储是否已挂载
     */
    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 删除目录及其中的全部文件
     */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f);
                } else {
                    // Results of deleting children are ignored; the return value reflects only the
                    // final delete of dir, which fails if any child is still there.
                    f.delete();
                }
            }
        }
        return dir.delete();
    }

    /**
     * 目录（或文件）的总字节数
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        // A plain file returns its own length, which also ends the recursion for files inside
        // directories.
        if (!dir.isDirectory()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getDirSize(f);
            }
        }
        return size;
    }

    /**
     * 字节数转成 B、KB、MB、GB
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        // Each branch divides by its unit and keeps two decimals: 1536 gives 1.50KB and 1048576
        // gives 1.00MB, while anything below 1024 is shown as is, so 1023 gives 1023B.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }
}
