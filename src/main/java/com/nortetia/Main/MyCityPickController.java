/*
 * Adapter between the generic city picker and its caller. The constructor starts the picker on
 * rootView at once, and each selection is repackaged as a new CityBean holding the name and the
 * numeric id before it reaches the caller's listener.
 */
package com.nortetia.Main;

import android.content.Context;
import android.view.View;

import com.nortetia.widget.citypicker.CityBean;
import com.nortetia.widget.citypicker.CityPickController;

/**
 * CityActivity 的城市选择控制器。列表、字母条、"city" 表缓存（为空时从 base/area 取回）都由
 * widget.citypicker.CityPickController 完成；这里只把它回传的城市名和 id 交给调用方一个 CityBean。
 */
public class MyCityPickController {

    public MyCityPickController(Context context, View rootView, final OnCitySelectedListener onCitySelectedListener) {
        new CityPickController(context, rootView, new CityPickController.OnCitySelectedListener() {
            @Override
            public void onCitySelected(String city, int code) {
                // code 是城市 id
                CityBean cityBean = new CityBean();
                cityBean.setName(city);
                cityBean.setId(code);
                // A fresh CityBean is built for each selection, so the caller may keep it.
                onCitySelectedListener.onCitySelected(cityBean);
            }
        });
    }

    public interface OnCitySelectedListener {
        void onCitySelected(CityBean city);
    }
}
