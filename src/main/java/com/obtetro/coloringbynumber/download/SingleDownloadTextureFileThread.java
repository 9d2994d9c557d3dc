/*
 * Downloads a zip archive into the app's files directory on its own thread, extracts it there
 * under the given name and deletes the archive. Listener callbacks are made directly on this
 * download thread, with no Handler, so receivers must move UI work themselves. cancel clears the
 * listener and closes the streams. run checks the field again before unzipping, so a cancelled
 * download is neither extracted nor reported.
 */
package com.obtetro.coloringbynumber.download;

import listener.DownloadListener;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.AppUtils;
import app.util.Logger;
import app.util.ZipExtractor;

public class SingleDownloadTextureFileThread extends Thread {

    public DownloadListener mDownloadListener;
    public Context mContext;
    public String svgName;
    public String svgUrl;
    public String absolutePath;
    public HttpURLConnection connection;
    public InputStream inputStream;
    public FileOutputStream fileOutputStream;


    public SingleDownloadTextureFileThread(Context context, String svgName, String svgUrl, DownloadListener downloadListener) {
        this.mContext = context;
        this.mDownloadListener = downloadListener;
        // Fixed at construction: every file this thread writes goes under the context's internal
        // files directory.
        absolutePath = mContext.getFilesDir().getAbsolutePath();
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
        // These timeouts are 5000 ms, longer than the 3000 ms used by the other two downloaders.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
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

    public void cancel() {
        mDownloadListener = null;
        if (inputStream != null) {
            AppUtils.closeQuietly(inputStream);
        }
        if (fileOutputStream != null) {
            AppUtils.closeQuietly(fileOutputStream);
        }
    }

    @Override
    public void run() {
        // Read once, so a cancel on another thread cannot null it between the check and the call.
        DownloadListener listener = mDownloadListener;
        if (listener != null) {
            listener.onStart();
        }
        fileOutputStream = null;
        inputStream = null;
        try {
            // The result is discarded; the call only throws if svgName itself would resolve
            // outside the files directory, which checks the name later passed to the extractor.
            resolveInside(absolutePath, svgName);
            // The archive is written as svgName plus .zip in the same directory it will be
            // extracted into.
            fileOutputStream = new FileOutputStream(resolveInside(absolutePath, svgName + ".zip"));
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
                // Checked again after the copy, so a cancel made after the transfer skips
                // extraction, deletion of the zip and the success callback, and the zip then stays
                // on disk.
                if (mDownloadListener != null) {
                    // Extraction and deletion of the archive finish before onSuccess, so the
                    // listener is told only after the extracted files are in place.
                    ZipExtractor.unzip(absolutePath + "/" + svgName + ".zip", absolutePath, svgName);
                    File file = new File(absolutePath + "/" + svgName + ".zip");
                    if (file.exists()) {
                        file.delete();
                    }
                    mDownloadListener.onSuccess();
                }
            } else {
                // Statuses other than 200 or 206 report failure without throwing, so the catch
                // block and its warning log are skipped.
                if (mDownloadListener != null) {
                    mDownloadListener.onFailure();
                }
            }
        } catch (Exception e) {
            Logger.logWarning("CJY==svgdone", e.getMessage());
            // Read again so that a cancel made during the download suppresses this failure report.
            listener = mDownloadListener;
            if (listener != null) {
                listener.onFailure();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            AppUtils.closeQuietly(inputStream);
            AppUtils.closeQuietly(fileOutputStream);
        }

    }

}
