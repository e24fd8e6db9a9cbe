/*
 * Shows district names exactly as QuYuAdapter does; it only adds its own constructor.
 */
package com.nortetia.adapter;

import android.content.Context;

import com.nortetia.widget.citypicker.CityBean;

import java.util.List;

/**
 * 区域列表（CityPickerActivity）：每行显示区域名，同 QuYuAdapter。列表由调用方持有并原地更新，再 notifyDataSetChanged。
 */
public class AreaAdapter extends QuYuAdapter {

    public AreaAdapter(Context mcontext, List<CityBean> mdata) {
        super(mcontext, mdata);
    }
}
