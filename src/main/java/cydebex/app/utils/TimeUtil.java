/*
 * Formats the current time as text, pads numbers to two digits, and parses time text to epoch
 * milliseconds.
 */
package cydebex.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 补足两位，例如 7 → "07"
     */
    public static String formatNum(int num) {
        return num < 10 ? "0" + num : String.valueOf(num);
    }

    /**
     * 按pattern解析时间文本为毫秒，解析失败返回0
     */
    public static long covertToLong(String pattern, String time) {
        try {
            // The text is read in the device's default time zone. parse reads only from the start
            // of the text, so "08:30 extra" with pattern HH:mm still succeeds.
            return new SimpleDateFormat(pattern).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
