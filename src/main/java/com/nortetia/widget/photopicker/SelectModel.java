/*
 * Single-constant enum. PhotoPickerIntent.setSelectModel accepts it but stores nothing.
 */
package com.nortetia.widget.photopicker;

/**
 * 图片选择方式；代码里只用到多选。
 */
public enum SelectModel {
    MULTI
}
