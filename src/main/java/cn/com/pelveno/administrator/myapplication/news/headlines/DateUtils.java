package cn.com.pelveno.administrator.myapplication.news.headlines;

import java.util.Locale;

/**
 * Formats media durations for the video picker.
 */
public class DateUtils {

    /**
     * Turns a duration in milliseconds into "mm:ss", e.g. 65000 gives "01:05". Minutes are not
     * wrapped into hours, so the result holds only digits and one ':'.
     */
    public static String timeParse(long duration) {
        long seconds = duration / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
