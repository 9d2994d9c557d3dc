/*
 * Calls arrive off the main thread, so UI work must be posted.
 */
package listener;

/**
 * Progress of one file download; the downloaders call it on their worker thread.
 */
public interface DownloadListener {
    void onStart();

    void onSuccess();

    void onFailure();
}
