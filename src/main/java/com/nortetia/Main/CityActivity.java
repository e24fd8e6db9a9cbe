/*
 * City picker screen. MyCityPickController fills the content view. When a city is picked, its id
 * and name are saved in preferences, the name is returned in the result Intent with
 * FangYuanFragment.CITY_CHOICE_RESULT_CODE, and the screen finishes.
 */
package com.nortetia.Main;

import android.content.Intent;
import android.os.Bundle;

import com.nortetia.Frament.FangYuanFragment;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.widget.citypicker.CityBean;

/**
 * 城市选择
 */

public class CityActivity extends BaseAtivity {

    private MyCityPickController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);
        setBack();
        setTopTitle("城市选择");
        mController = new MyCityPickController(CityActivity.this,findViewById(android.R.id.content), new MyCityPickController.OnCitySelectedListener() {
            @Override
            public void onCitySelected(CityBean city) {
                // The id is stored as text through string concatenation, so 12 becomes "12". It
                // sits next to the name under the keys CityId and CityName.
                SpUtil.getInstance(getApplicationContext()).putString("CityId",city.getId()+"");
                SpUtil.getInstance(context).putString("CityName",city.getName());
                intent=new Intent();
                intent.putExtra("cityName",city.getName());
                setResult(FangYuanFragment.CITY_CHOICE_RESULT_CODE,intent);
               finish();
            }
        });

    }

}
