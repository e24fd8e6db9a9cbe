/*
 * Debug logging helper that writes every message under one fixed tag.
 */
package com.nortetia.widget.citypicker;

import android.util.Log;

/**
 * 城市选择的日志。
 */
public class L {
    private static final String TAG = "CityPicker";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
