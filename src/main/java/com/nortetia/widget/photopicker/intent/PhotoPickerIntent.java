/*
 * Intent aimed at PhotoPickerActivity. Its setters write the extras that activity reads in
 * onCreate, under the activity's key constants. If unset, the camera flag falls back to false and
 * the limit to Integer.MAX_VALUE there. Preselected paths that aren't existing files, or that
 * exceed the limit, are dropped by the activity.
 */
package com.nortetia.widget.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.nortetia.widget.photopicker.PhotoPickerActivity;
import com.nortetia.widget.photopicker.SelectModel;

import java.util.ArrayList;

/**
 * 打开 PhotoPickerActivity 的 Intent；选中的路径在结果的 "select_result" 里。
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    /** 只有多选，不用传 */
    public void setSelectModel(SelectModel model) {
    }

    public void setShowCarema(boolean showCarema) {
        this.putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCarema);
    }

    public void setMaxTotal(int total) {
        this.putExtra(PhotoPickerActivity.EXTRA_SELECT_COUNT, total);
    }

    public void setSelectedPaths(ArrayList<String> paths) {
        this.putStringArrayListExtra(PhotoPickerActivity.EXTRA_DEFAULT_SELECTED_LIST, paths);
    }
}
