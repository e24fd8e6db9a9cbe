/*
 * Lists viewing appointments from setData as item_schedule rows showing a status label, listing
 * details, appointment time, key password and first photo. Status 1 rows show a bottom bar whose
 * tv_sure posts the appointment id to appointment/arrived. Each row's call view posts the row's
 * userPhone to index/call and may dial the number the server returns. Both requests carry the
 * stored user token and handle responses the same way: code 2000 acts, 4002 shows msg and opens
 * LoginActivity, and any other code shows msg.
 */
package com.nortetia.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetia.Entity.ScheduleListBean;
import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.R;
import com.nortetia.Util.CommonUtils;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.base.DSApi;
import com.nortetia.base.SystemConsts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp.OkHttpUtils;
import okhttp.callback.JSONCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleAdater extends BaseAdapter {
    public Context mContext;
    /**
     * Public and replaced by reference in setData; the confirm handler reads it at tap time, not
     * at bind time.
     */
    public List<ScheduleListBean.ScheduleBean> _list;

    public ScheduleAdater(Context context) {
        this.mContext = context;
    }

    public void setData(List<ScheduleListBean.ScheduleBean> list) {
        _list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _list == null ? 0 : _list.size();
    }

    @Override
    public ScheduleListBean.ScheduleBean getItem(int position) {
        return _list == null ? null : _list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // bean is captured for the call view, while the confirm view re-reads _list when tapped.
        final ScheduleListBean.ScheduleBean bean = getItem(position);
        // On first inflation every child is looked up once and the holder is stored as the tag;
        // reused views take it back through getTag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_schedule, null);
            vh = new ViewHolder();
            vh.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            vh.tv_hour_name = (TextView) convertView.findViewById(R.id.tv_hour_name);
            vh.tv_hour_price = (TextView) convertView.findViewById(R.id.tv_hour_price);
            vh.tv_acreage = (TextView) convertView.findViewById(R.id.tv_acreage);
            vh.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
            vh.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
            vh.tv_addr_detail = (TextView) convertView.findViewById(R.id.tv_addr_detail);
            vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            vh.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            vh.rl_bott = (LinearLayout) convertView.findViewById(R.id.rl_bott);
            vh.tv_sure = (TextView) convertView.findViewById(R.id.tv_sure);
            vh.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
            vh.tv_call=(TextView) convertView.findViewById(R.id.tv_calls);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        String status = "";
        // Only status 1 shows rl_bott. A value outside 0 to 3 leaves the label empty and leaves
        // rl_bott as a reused row last had it.
        switch (bean.status) {
            case 0:
                status = "待确认";
                vh.rl_bott.setVisibility(View.GONE);
                break;
            case 1:
                status = "已确认";
                vh.rl_bott.setVisibility(View.VISIBLE);
                // For status 1, the key is shown and the confirm button hidden only when
                // keyboardPwdId is longer than three characters; a recycled row gets it back.
                if (_list.get(position).keyboardPwdId != null && _list.get(position).keyboardPwdId.length() > 3) {
                    vh.tv_key.setText(_list.get(position).keyboardPwd);
                    vh.tv_sure.setVisibility(View.GONE);
                } else {
                    vh.tv_sure.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                status = "看房结束";
                vh.rl_bott.setVisibility(View.GONE);
                break;
            case 3:
                status = "预约取消";
                vh.rl_bott.setVisibility(View.GONE);
                break;
        }
        vh.tv_status.setText(status);
        vh.tv_hour_name.setText(bean.name);
        vh.tv_hour_price.setText(bean.monthRent + "元/月");
        vh.tv_acreage.setText(bean.allArea + "平米");
        vh.tv_floor.setText(bean.floorNum);
        vh.tv_area.setText(bean.areaName);
        vh.tv_addr_detail.setText(bean.circleName);
        vh.tv_time.setText(bean.appointTime);
        // This runs for every status, so tv_key always ends up showing keyboardPwd, repeating the
        // status 1 branch's assignment.
        vh.tv_key.setText(bean.keyboardPwd);
        // Quote marks are stripped and the first comma-separated entry loads, e.g.
        // "\"a.jpg,b.jpg\"" gives a.jpg.
        CommonUtils.MyGlid(mContext, bean.photos.replace("\"", "").split(",")[0], vh.photo);
        // Listeners are set again on every bind, so a reused row never acts for the entry it
        // showed before.
        vh.tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from _list at tap time; if setData swapped in another list, the
                // entry now at this position is the one confirmed.
                confirmYuYue(_list.get(position).id + "", position);
            }
        });
        vh.tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jiaMi(bean.userPhone);
            }
        });
        return convertView;
    }

    /**
     * Posts the single id field with the stored token, or an empty token header when none is
     * saved. On code 2000 it sends a broadcast with action KanFangDateFragment, and the adapter
     * itself changes nothing on screen. Network errors show a toast, and a response missing code
     * or msg raises a JSONException that is only logged.
     */
    private void confirmYuYue(String id, final int pos) {
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        OkHttpUtils.post().url(DSApi.SERVER + "appointment/arrived")
                .addHeader("token", SpUtil.getInstance(mContext).getString(SystemConsts.USER_TOKEN, ""))
                .params(param)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.show(mContext, "网络连接失败！");
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("TAG", "code=" + response.getString("code"));
                            // code is read with getString, so a numeric 2000 in the JSON still
                            // compares equal as text.
                            if (response.getString("code").equals("2000")) {
                                Intent intent = new Intent();
                                intent.setAction("KanFangDateFragment");
                                mContext.sendBroadcast(intent);
                            } else if (response.getString("code").equals("4002")) {
                                ToastUtil.show(mContext, response.getString("msg"));
                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            } else {
                                ToastUtil.show(mContext, response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("TAG", "JSONException=" + e.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends the row's phone to index/call with the stored token. On code 2000 the response's data
     * field is dialed through ACTION_CALL, not the original phone, e.g. data 123 becomes tel:123.
     * Other codes follow the same branches as confirmYuYue.
     */
    private void jiaMi(String phone) {
        Map<String, String> param = new HashMap<>();
        param.put("phone", phone);
        OkHttpUtils.post().url(DSApi.SERVER + "index/call")
                .addHeader("token", SpUtil.getInstance(mContext).getString(SystemConsts.USER_TOKEN, "")).params(param)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.show(mContext, "网络连接失败！");
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("TAG", "response=" + response.toString());
                            if (response.getString("code").equals("2000")) {
                                // mContext is the hosting Activity (MainActivity or ScheduleActivity).
                                // ACTION_CALL needs CALL_PHONE; when the check fails it is asked for
                                // and nothing is dialed here.
                                if (CommonUtils.checkPersiomion((Activity) mContext, Manifest.permission.CALL_PHONE)) {
                                    String mPhone = "tel:" + response.getString("data");
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(mPhone));
                                    // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                }
                            } else if (response.getString("code").equals("4002")) {
                                ToastUtil.show(mContext, response.getString("msg"));
                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            } else {
                                ToastUtil.show(mContext, response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("TAG", "JSONException=" + e.getMessage());
                        }
                    }
                });
    }

    /**
     * Holds every child looked up once per inflated row; rl_bott is the bar whose visibility
     * follows the status.
     */
    class ViewHolder {
        TextView tv_status, tv_hour_name, tv_hour_price, tv_acreage, tv_floor, tv_area, tv_addr_detail, tv_time, tv_sure, tv_key,tv_call;
        ImageView photo;
        LinearLayout rl_bott;
    }
}
