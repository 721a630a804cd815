/*
 * Stores serializable values on disk, one file per key in a cache directory, using Java object
 * serialization. get creates the directory if needed, put writes a value, getAsObject reads it
 * back and getAsString narrows the result to String. Instances keep no copy in memory, so every
 * read goes to the file and separate instances over the same directory see the same data.
 */
package com.ww.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 简单的文件缓存：每个 key 存成目录下的一个文件
 */
public class ACache {

    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static ACache get(Context ctx) {
        return get(new File(ctx.getCacheDir(), "ACache"));
    }

    public static ACache get(File cacheDir) {
        return new ACache(cacheDir);
    }

    private File keyFile(String key) {
        // The file name is the key's hashCode in decimal, so names are digits with an optional
        // leading minus sign and the key text itself is never stored.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        // The cast selects the Serializable overload; without it this method would call itself.
        put(key, (Serializable) value);
    }

    public void put(String key, Serializable value) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(keyFile(key)));
            out.writeObject(value);
        } catch (Exception e) {
            // Write failures are only printed; nothing is thrown to the caller.
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }

    public String getAsString(String key) {
        Object o = getAsObject(key);
        // A stored value of another type gives null, the same as a missing key.
        return o instanceof String ? (String) o : null;
    }

    /**
     * 没有缓存或读不出时返回 null
     */
    public Object getAsObject(String key) {
        File file = keyFile(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
    }
}
