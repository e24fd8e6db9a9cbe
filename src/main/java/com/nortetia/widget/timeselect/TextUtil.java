/*
 * Static check that trims first, so "  null " also counts as empty. Callers need no separate null
 * guard.
 */
package com.nortetia.widget.timeselect;

/**
 * 判空：null、空串、全是空白以及字符串 "null"（不分大小写，如 ""+null 存进偏好的值）都算空。
 */
public class TextUtil {

    public static boolean isEmpty(String str) {
        if (str == null) {
            return true;
        }
        String s = str.trim();
        return s.length() == 0 || "null".equalsIgnoreCase(s);
    }
}
