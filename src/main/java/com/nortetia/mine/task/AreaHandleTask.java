/*
 * Fetches the area list from the server and caches it in the local "city" table. doInBackground
 * starts an OkHttpUtils POST to DSApi.URL_MINE_AREA. The callback parses the JSON body with Gson
 * into a BaseBean holding a list of CityBean. On success, saveObjectToDb writes each city's name,
 * numeric id and pinyin of its name in a single SQLite transaction.
 */
package com.nortetia.mine.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortetia.Util.Cn2Spell;
import com.nortetia.Util.DBHelper;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.bean.BaseBean;
import com.nortetia.widget.citypicker.CityBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The String arguments given to execute are never read, and the task produces no result.
 */
public class AreaHandleTask extends AsyncTask<String, Integer, Void> {
    private Context _context;

    public AreaHandleTask(Context context) {
        _context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... params) {
        loadData();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

    }

    private void loadData() {
        OkHttpUtils.post()
                .url(DSApi.URL_MINE_AREA)
                .build()
                .execute(new ObjectCallBack<ArrayList<CityBean>>(_context) {
                    @Override
                    public BaseBean<ArrayList<CityBean>> parseNetworkResponse(Response response, int id) throws Exception {
                        // The TypeToken keeps the full generic type, so Gson builds real CityBean
                        // elements instead of generic maps.
                        Type type = new TypeToken<BaseBean<ArrayList<CityBean>>>() {
                        }.getType();
                        BaseBean<ArrayList<CityBean>> baseBean = new Gson().fromJson(response.body().string(), type);
                        return baseBean;
                    }

                    @Override
                    protected void onSuccessed(BaseBean<ArrayList<CityBean>> response, int id) {
                        // A null or empty data list reaches saveObjectToDb and writes nothing.
                        saveObjectToDb(_context, response.data);
                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {

                    }
                });
    }

    private static void saveObjectToDb(Context context, ArrayList<CityBean> areaBeans) {
        if (areaBeans != null && !areaBeans.isEmpty()) {
            DBHelper dbHelper = DBHelper.getInstance(context);
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            try {
                // Every insert shares one transaction, so the batch is all-or-nothing.
                sqLiteDatabase.beginTransaction();
                ContentValues values;
                for (int i = 0; i < areaBeans.size(); i++) {
                    values = new ContentValues();
                    CityBean areaBean = areaBeans.get(i);
                    values.put("name", areaBean.getName());
                    // If this conversion or any insert throws, the catch skips
                    // setTransactionSuccessful, and endTransaction rolls back every row of the
                    // batch.
                    values.put("id", Integer.valueOf(areaBean.getId()));
                    values.put("pinyin", Cn2Spell.getPinYin(areaBean.getName()));
                    // CONFLICT_REPLACE swaps out any existing row that clashes on a unique
                    // constraint of the table instead of failing the insert.
                    sqLiteDatabase.insertWithOnConflict("city", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even after an exception, so the transaction always ends and the database is
                // closed.
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }
        }
    }

}
