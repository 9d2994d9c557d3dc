/*
 * Tells whether the hour of a Date or a millisecond Number is 15 or later, using one lazily built
 * "HH" formatter in the default time zone.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {

    public static SimpleDateFormat hourFormat;

    public static boolean isAfternoon(Object date){
        if(hourFormat == null){
            hourFormat = new SimpleDateFormat("HH", Locale.CHINA);
        }
        try {
            int hour = Integer.valueOf(hourFormat.format(date));
            // Example: 14:59 formats as "14" and gives false; 15:00 gives true. Any other argument
            // type makes format throw, and the method returns false.
            return hour >= 15;
        } catch (Exception e){
            Logger.logWarning("CJY==date", e.getMessage());
            return false;
        }
    }
}
