/*
 * Saves one SVG from a URL as svgName plus .svg inside a directory on its own thread, posting
 * start, success and failure to a Handler. The steps are: check the path, open the file, open a
 * GET with 3000 ms timeouts, copy in 8192-byte chunks. Any exception, including a status other
 * than 200 or 206, posts onFailure.
 */
package com.obtetro.coloringbynumber.download;

import listener.DownloadListener;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.AppUtils;

public class SingleDownloadThread extends Thread {

    public DownloadListener mDownloadListener;
    public String path;
    public String svgName;
    public String svgUrl;
    public HttpURLConnection connection;
    public InputStream inputStream;
    public FileOutputStream fileOutputStream;
    /**
     * Bound to the Looper of the thread that constructs this object, so it must be built on a
     * thread that has one.
     */
    public Handler mHandler = new Handler();


    public SingleDownloadThread(String path, String svgName, String svgUrl, DownloadListener downloadListener) {
        this.mDownloadListener = downloadListener;
        this.path = path;
        this.svgName = svgName;
        this.svgUrl = svgUrl;
    }

    private HttpURLConnection getHttpUrlConnection(String urlStr) throws IOException {
        HttpURLConnection conn = null;
        URL url = new URL(urlStr);
        conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        // 设置是否从HttpUrlConnection读入，默认情况下是true
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setConnectTimeout(3000);
        conn.setReadTimeout(3000);
        return conn;
    }

    private static File resolveInside(String base, String name) throws IOException {
        File dir = new File(base + "/");
        File target = new File(base + "/" + name);
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        if (!target.getCanonicalPath().startsWith(dirPath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * May be called from another thread: nulling the listener makes every pending or later post do
     * nothing, and closing the streams makes a blocked read or write throw, so run ends through
     * the catch block without reporting.
     */
    public void cancel() {
        mDownloadListener = null;
        AppUtils.closeQuietly(fileOutputStream);
        AppUtils.closeQuietly(inputStream);
    }

    @Override
    public void run() {
        // Posted rather than called, so onStart runs on the Handler's thread and may arrive after
        // the transfer has already begun.
        mHandler.post(() -> {
            if (mDownloadListener != null) {
                mDownloadListener.onStart();
            }
        });
        fileOutputStream = null;
        inputStream = null;
        try {
            // A name such as ../x is rejected here, before any file is created or any connection
            // is opened.
            fileOutputStream = new FileOutputStream(resolveInside(path, svgName + ".svg"));
            connection = getHttpUrlConnection(svgUrl);
            connection.connect();
            final int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                inputStream = connection.getInputStream();
                final byte[] buffer = new byte[1024 * 8];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.flush();
                mHandler.post(() -> {
                    if (mDownloadListener != null) {
                        mDownloadListener.onSuccess();
                    }
                });
            } else {
                // Any other status is a failed download too.
                throw new IOException("HTTP " + responseCode);
            }
        } catch (Exception e) {
            mHandler.post(() -> {
                if (mDownloadListener != null) {
                    mDownloadListener.onFailure();
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            AppUtils.closeQuietly(inputStream);
            AppUtils.closeQuietly(fileOutputStream);
        }

    }

}
