/*
 * Loading dialog that uses the theme the caller passes in. The layout is applied in onCreate,
 * which Dialog runs once on the first show() or create(), not in the constructor.
 */
package com.nortetia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.nortetia.R;

/**
 * 加载中的等待框：一个转圈和“加载中...”，点外面不关闭，返回键可关闭。
 */
public class HKDialogLoading extends Dialog {

    public HKDialogLoading(Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hk_loading);
    }
}
