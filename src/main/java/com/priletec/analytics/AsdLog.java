/*
 * Wraps android.util.Log so that debug and error messages are written only after
 * enableDebug(true); until then every call returns silently.
 */
package com.priletec.analytics;

import android.util.Log;

public class AsdLog {

    public static final String TAG = "ads";

    /**
     * Defaults to false, so logging is off until enableDebug is called.
     */
    public static boolean debug;

     /*debug日志控制*/
    public static void enableDebug(boolean enable) {
        debug = enable;
    }

    public static void LogD(String msg) {
        if (!debug) {
            return;
        }
        Log.d(TAG, msg);
    }

    public static void LogE(String msg) {
        if (!debug) {
            return;
        }
        Log.e(TAG,msg);
    }

    public static void LogD(String tag, String msg) {
        if (!debug) {
            return;
        }
        // Tagged variants prefix the caller's tag, so tag "adjust" logs under "ads:adjust".
        Log.d(TAG + ":" + tag, msg);
    }

    public static void LogE(String tag, String msg) {
        if (!debug) {
            return;
        }
        Log.e(TAG + ":" + tag, msg);
    }

    public static void LogD(String msg, Throwable tr) {
        if (!debug) {
            return;
        }
        Log.d(TAG,msg,tr);
    }

    public static void LogE(String msg, Throwable tr) {
        if (!debug) {
            return;
        }
        Log.e(TAG,msg,tr);
    }

}
