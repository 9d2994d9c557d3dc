/*
 * Downloads one URL to a named file inside a given directory on its own thread, and reports start,
 * success and failure to a DownloadListener through a Handler. run checks the target path, opens
 * the file, opens a GET connection and copies the body into the file. Any exception deletes the
 * file and posts onFailure. cancel may be called from another thread: it drops the listener so
 * pending posts do nothing, and it closes the streams so a blocked read or write throws and run
 * ends.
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

public class FileDownload extends Thread {

    public DownloadListener mDownloadListener;
    public String path;
    public String fileName;
    public String fileUrl;
    public HttpURLConnection connection;
    public InputStream inputStream;
    public FileOutputStream fileOutputStream;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds this object, not the download thread; that thread must have a Looper, and every
     * callback runs on it.
     */
    public Handler mHandler = new Handler();


    public FileDownload(DownloadListener downloadListener, String path, String fileName, String fileUrl) {
        this.mDownloadListener = downloadListener;
        this.path = path;
        this.fileName = fileName;
        this.fileUrl = fileUrl;
    }

    /**
     * Builds the GET but does not connect it; caching is off and both timeouts are 3000 ms, so a
     * server that stays silent for about three seconds fails the download.
     */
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

    /**
     * Joins base and name and rejects any name whose canonical path leaves base: with base /a/b
     * and name ../c the target resolves to /a/c, which lacks the /a/b/ prefix, so it throws. The
     * added separator keeps a sibling such as /a/bc from passing.
     */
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

    public void cancel() {
        mDownloadListener = null;
        AppUtils.closeQuietly(fileOutputStream);
        AppUtils.closeQuietly(inputStream);
    }

    @Override
    public void run() {
        mHandler.post(() -> {
            if (mDownloadListener != null) {
                mDownloadListener.onStart();
            }
        });
        fileOutputStream = null;
        inputStream = null;
        File file = null;
        try {
            file = resolveInside(path, fileName);
            fileOutputStream = new FileOutputStream(file);
            connection = getHttpUrlConnection(fileUrl);
            connection.connect();
            final int responseCode = connection.getResponseCode();
            // Both 200 and 206 count as success, and the body is copied in 8192-byte chunks until
            // read returns -1.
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
            // No empty or partial file is left, which callers would take for a finished download.
            if (file != null) {
                file.delete();
            }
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
