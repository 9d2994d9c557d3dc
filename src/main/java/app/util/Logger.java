/*
 * Both methods take their arguments and return without doing anything.
 */
package app.util;

import androidx.annotation.NonNull;

/**
 * 关闭所有 Log 输出
 */
public class Logger {

    public static void logError(@NonNull String tag, Object params) {
    }

    public static void logWarning(String tag, Object a) {
    }
}
