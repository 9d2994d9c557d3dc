/*
 * Builds OkHttp GET calls on one lazily created client shared by every caller, and cancels calls
 * that have already started.
 */
package app.util;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtil {

    public static final long CONNECT_TIMEOUT_MS = 30000L;
    public static final long WRITE_TIMEOUT_MS = 30000L;

    /**
     * Public and mutable; if a client is assigned here before getClient runs, that client is
     * returned as it is.
     */
    public static OkHttpClient client;

    public static Call createCall(String url) {
        // Request.Builder defaults to GET, and url throws IllegalArgumentException for a malformed
        // address.
        Request request = new Request.Builder()
                .url(url)
                .build();
        return getClient().newCall(request);
    }

    public static void cancelCalls(Call... calls) {
        for (Call call : calls) {
            // Null entries and calls that were never executed are skipped.
            if (call == null || !call.isExecuted())
                continue;
            call.cancel();
        }
    }

    public static void logNetData(String data) {
        // Logger.logWarning has an empty body, so nothing is recorded.
        Logger.logWarning("CJY==netData", data);
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            // The read timeout is left at OkHttp's default.
            builder.writeTimeout(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        return client;
    }
}
