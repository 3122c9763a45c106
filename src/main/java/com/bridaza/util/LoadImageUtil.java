package com.bridaza.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Loads images off the UI thread into ImageViews, keeping a copy of each under the app's cache
 * directory by the caller's cache name.
 */
public class LoadImageUtil {

    private static LoadImageUtil mInstance;

    public static synchronized LoadImageUtil getInstance() {
        if (mInstance == null) {
            mInstance = new LoadImageUtil();
        }
        return mInstance;
    }

    public LoadImageUtil() {
    }

    /** A cached copy is shown without downloading again. */
    public void loadImageByUrl(String url, ImageView view, String cacheName) {
        load(url, view, cacheName, true);
    }

    /**
     * History charts change daily (and gold and silver share cache names), so these are always
     * downloaded; the cached copy is only used when the download fails.
     */
    public void loadMetalsHistoryImage(String url, ImageView view, String cacheName) {
        load(url, view, cacheName, false);
    }

    private void load(final String url, final ImageView view, String cacheName, final boolean cacheFirst) {
        final File file = new File(view.getContext().getCacheDir(), cacheName);
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (cacheFirst) {
                    bitmap = decode(readFile(file));
                }
                if (bitmap == null && url != null && url.length() > 0) {
                    byte[] bytes = download(url);
                    bitmap = decode(bytes);
                    if (bitmap != null) {
                        writeFile(file, bytes);
                    }
                }
                if (bitmap == null && !cacheFirst) {
                    bitmap = decode(readFile(file));
                }
                if (bitmap != null) {
                    final Bitmap result = bitmap;
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(result);
                        }
                    });
                }
            }
        }.start();
    }

    private static Bitmap decode(byte[] bytes) {
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static byte[] download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = Net.openConnection(url);
            return readAll(conn.getInputStream());
        } catch (Exception e) {
            Log.w("LoadImageUtil", url + " : " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            return readAll(new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }

    private static void writeFile(File file, byte[] bytes) {
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            Log.w("LoadImageUtil", file + " : " + e);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
