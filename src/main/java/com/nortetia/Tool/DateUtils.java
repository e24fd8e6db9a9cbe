/*
 * Uses one static formatter that applies the device's default time zone; a null input comes back
 * as null through the caught exception.
 */
package com.nortetia.Tool;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化。
 */
public class DateUtils {

    /**
     * 毫秒时间戳（字符串）转 "yyyy-MM-dd HH:mm"，日期和时间之间一个空格；不是数字时原样返回。
     */
    public static String timedate(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(time.trim())));
        } catch (NumberFormatException | NullPointerException e) {
            return time;
        }
    }
}
