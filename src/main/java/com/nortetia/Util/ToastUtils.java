package com.nortetia.Util;

/**
 * 与 ToastUtil 同用，show 即 ToastUtil.show
 */
public class ToastUtils extends ToastUtil {
}
