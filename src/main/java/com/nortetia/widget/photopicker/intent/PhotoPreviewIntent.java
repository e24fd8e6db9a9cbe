/*
 * Intent aimed at PhotoPreviewActivity. setPhotoPaths and setCurrentItem store the list and the
 * starting index under that activity's keys, and setFromPage stores nothing. If no index is set,
 * the pager opens at index 0.
 */
package com.nortetia.widget.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.nortetia.widget.photopicker.PhotoPreviewActivity;

import java.util.ArrayList;

/**
 * 打开 PhotoPreviewActivity 的 Intent；删剩的路径在结果的 "preview_result" 里。
 */
public class PhotoPreviewIntent extends Intent {

    public PhotoPreviewIntent(Context packageContext) {
        super(packageContext, PhotoPreviewActivity.class);
    }

    public void setPhotoPaths(ArrayList<String> paths) {
        this.putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, paths);
    }

    public void setCurrentItem(int currentItem) {
        this.putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, currentItem);
    }

    /** 从哪一页打开都一样，不用传 */
    public void setFromPage(String fromPage) {
    }
}
