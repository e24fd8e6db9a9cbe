/*
 * Runs a city list inside a caller-supplied root view. It binds a ListView to a CityAdapter, wires
 * a letter sidebar that jumps the list, and forwards each selection to the caller's listener.
 * Cities are read from the local SQLite "city" table sorted by pinyin. When that table is empty,
 * the list is fetched from the area endpoint, stored with a pinyin computed locally, and then read
 * back into the adapter. The constructor's order matters: views are found before the adapter is
 * attached, and the adapter exists before loadData or a sidebar touch uses it.
 */
package com.nortetia.widget.citypicker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortetia.R;
import com.nortetia.Util.Cn2Spell;
import com.nortetia.Util.CommonUtils;
import com.nortetia.Util.DBHelper;
import com.nortetia.Util.LogUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.bean.BaseBean;
import com.nortetia.widget.HKDialogLoading;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CityPickController implements LetterSideBar.OnTouchLetterListener {
    private CityAdapter mAdapter;

    private Context mContext;

    private ListView mLvCityList;
    private LetterSideBar mLsSidebar;

    private TextView mTvMask;
    private View mRootView;
    /**
     * Shown only while the network fetch runs, and closed by onFailed or onResponse.
     */
    private HKDialogLoading hkDialogLoading = null;

    /**
     * rootView must contain the list, sidebar and mask views looked up in initView. The listener
     * is final because the anonymous adapter callback captures it and forwards each city name and
     * code unchanged.
     */
    public CityPickController(Context context, View rootView, final OnCitySelectedListener onCitySelectedListener) {
        mRootView = rootView;
        mContext = context;
        hkDialogLoading = new HKDialogLoading(mContext, R.style.HKDialog);
        initView();
        mAdapter = new CityAdapter(mContext, new CityAdapter.OnSelectedListener() {
            @Override
            public void onSelected(String city, int code) {
                onCitySelectedListener.onCitySelected(city, code);
            }
        });

        mLvCityList.setAdapter(mAdapter);

        loadData();
    }

    private void initView() {

        mTvMask = (TextView) mRootView.findViewById(R.id.id_tv_mask);
        mLsSidebar = (LetterSideBar) mRootView.findViewById(R.id.id_ls_sidebar);
        mLvCityList = (ListView) mRootView.findViewById(R.id.id_lv_citys);
        // The sidebar is given mTvMask to use as its overlay, and this controller receives its
        // letter touches.
        mLsSidebar.setOverLayTextView(mTvMask);
        mLsSidebar.setOnTouchLetterListener(this);
    }

    @Override
    public void onLetterSelected(String letter) {
        // A result of -1 from the adapter means no row matches the letter, so the list stays where
        // it is.
        int position = mAdapter.getPosition(letter);
        if (position != -1) {
            mLvCityList.setSelection(position);
        }

    }

    private void loadData() {

        // When rows exist the table is queried twice, once for the check and once for the adapter.
        // An empty table sends the work to the network.
        if (getAllCities() == null || getAllCities().isEmpty()) {
            loadAreaData();
        } else {
            mAdapter.setData(getAllCities());
        }
    }

    public List<CityBean> getAllCities() {
        // Each call opens and closes the database itself. Every column of every row is read in
        // ascending pinyin order, and the result is an empty list, not null, when the table has no
        // rows.
        SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
        Cursor cursor = db.query("city", null, null, null, null, null, "pinyin asc");
        List<CityBean> cities = new ArrayList<CityBean>();
        while (cursor.moveToNext()) {
            cities.add(cursor2Pojo(cursor));
        }
        cursor.close();
        db.close();
        L.d(cities.toString());
        return cities;
    }

    /**
     * Reads name, id and pinyin by column name. A null cursor gives null instead of a bean.
     */
    private CityBean cursor2Pojo(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        CityBean cityBean = new CityBean();

        cityBean.setName(cursor.getString(cursor.getColumnIndex("name")));
        cityBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
        cityBean.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));

        return cityBean;
    }

    private void loadAreaData() {
        // Without a network the user only sees a toast, and the list stays empty until the
        // controller is built again. The request sends no token header.
        if (!CommonUtils.isNetworkAvailable(mContext)) {
            ToastUtil.show(mContext, "请检查网络！");
        } else {
            hkDialogLoading.show();
            OkHttpUtils.post().url(DSApi.URL_MINE_AREA).build().execute(new ObjectCallBack<ArrayList<CityBean>>(mContext) {
                @Override
                public BaseBean<ArrayList<CityBean>> parseNetworkResponse(Response response, int id) throws Exception {
                    // The TypeToken keeps the nested ArrayList<CityBean> type so Gson builds typed
                    // CityBean elements.
                    Type type = new TypeToken<BaseBean<ArrayList<CityBean>>>() {
                    }.getType();
                    LogUtil.e(response.toString());
                    BaseBean<ArrayList<CityBean>> returnBean = new Gson().fromJson(response.body().string(), type);
                    return returnBean;

                }

                @Override
                protected void onSuccessed(BaseBean<ArrayList<CityBean>> response, int id) {
                    // No code check happens here. saveObjectToDb itself skips a null or empty
                    // list.
                    saveObjectToDb(mContext, response.data);

                }

                @Override
                protected void onFailed(Call call, Exception e, int id) {
                    hkDialogLoading.dismiss();
                }

                @Override
                public void onResponse(BaseBean<ArrayList<CityBean>> response, int id) {
                    super.onResponse(response, id);
                    hkDialogLoading.dismiss();
                }


            });
        }
    }

    /**
     * CityBean转ContentValues
     */
    private void saveObjectToDb(Context context, ArrayList<CityBean> cityList) {
        // Returning here happens before the database is opened, so the adapter is not refreshed
        // either.
        if (cityList == null || cityList.isEmpty()) {
            return;
        }

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();

        try {
            // All rows go into one transaction, so the table receives either the whole list or
            // none of it.
            db.beginTransaction();
            int count = cityList.size();
            for (int i = 0; i < count; i++) {
                ContentValues values = new ContentValues();
                CityBean bean = cityList.get(i);
                values.put("name", bean.getName());
                values.put("id", bean.getId());
                // The pinyin is computed from the name on the device. It fills the column that
                // getAllCities sorts on.
                values.put("pinyin", Cn2Spell.getPinYin(bean.getName()));
                // A row that clashes with an existing one on a unique constraint replaces it, so a
                // repeated fetch does not fail on duplicates.
                db.insertWithOnConflict("city", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // This line is reached only if every insert succeeded. An exception skips it, so
            // endTransaction rolls the inserts back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is always closed, and the adapter is then reloaded from the table.
            // After a rollback it shows whatever the table already held.
            db.endTransaction();
            db.close();
            mAdapter.setData(getAllCities());

        }

    }

    /**
     * Implemented by the caller to receive the selected city's name and numeric code.
     */
    public interface OnCitySelectedListener {
        void onCitySelected(String city, int code);
    }


}
