/*
 * Lists viewing appointments with status, listing details, appointment time, key password and the
 * first photo. Child views are cached in a private holder kept in each row's tag. Only status 1
 * reveals the bottom bar with its confirm and call actions. Confirm posts to appointment/arrived
 * and, on success, broadcasts the KanFangDateFragment action. Call asks index/call for a number
 * and dials it. Both requests send the saved token header. Both treat code 2000 as success, code
 * 4002 by showing msg and opening LoginActivity, and any other code by showing msg.
 */
package com.nortetia.mine.adapter;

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

import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.R;
import com.nortetia.Util.CommonUtils;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.base.DSApi;
import com.nortetia.base.SystemConsts;
import com.nortetia.mine.entity.ScheduleListBean;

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
    public List<ScheduleListBean.ScheduleBean> _list;

    public ScheduleAdater(Context context) {
        mContext = context;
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
        final ScheduleListBean.ScheduleBean bean = getItem(position);
        final ViewHolder holder;
        // A new row is inflated and all its child views are looked up once. A recycled row reads
        // them back from its tag instead.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_schedule, null);
            holder = new ViewHolder();
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_hour_name = (TextView) convertView.findViewById(R.id.tv_hour_name);
            holder.tv_hour_price = (TextView) convertView.findViewById(R.id.tv_hour_price);
            holder.tv_acreage = (TextView) convertView.findViewById(R.id.tv_acreage);
            holder.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
            holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
            holder.tv_addr_detail = (TextView) convertView.findViewById(R.id.tv_addr_detail);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.rl_bott = (LinearLayout) convertView.findViewById(R.id.rl_bott);
            holder.tv_sure = (TextView) convertView.findViewById(R.id.tv_sure);
            holder.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
            holder.tv_call = (TextView) convertView.findViewById(R.id.tv_calls);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String status = "";
        // Status 0 is pending, 1 confirmed, 2 viewing finished and 3 cancelled. Only 1 shows the
        // bottom bar. Any other value leaves the status text empty.
        switch (bean.status) {
            case 0:
                status = "待确认";
                holder.rl_bott.setVisibility(View.GONE);
                break;
            case 1:
                status = "已确认";
                holder.rl_bott.setVisibility(View.VISIBLE);
                // The key password is shown, and the confirm button hidden, only when
                // keyboardPwdId is longer than 3 characters; a recycled row gets the button back.
                if(_list.get(position).keyboardPwdId != null && _list.get(position).keyboardPwdId.length() >3){
                    holder.tv_key.setText(_list.get(position).keyboardPwd);
                    holder.tv_sure.setVisibility(View.GONE);
                } else {
                    holder.tv_sure.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                status = "看房结束";
                holder.rl_bott.setVisibility(View.GONE);
                break;
            case 3:
                status = "预约取消";
                holder.rl_bott.setVisibility(View.GONE);
                break;

        }
        holder.tv_status.setText(status);
        holder.tv_hour_name.setText(bean.name);
        holder.tv_hour_price.setText(bean.monthRent + "元/月");
        holder.tv_acreage.setText(bean.allArea + "平米");
        holder.tv_floor.setText(bean.floorNum);
        holder.tv_area.setText(bean.areaName);
        holder.tv_addr_detail.setText(bean.circleName);
        holder.tv_time.setText(bean.appointTime);
        // This runs for every row after the switch, so tv_key always ends up showing this row's
        // keyboardPwd, including rows whose bottom bar is hidden.
        holder.tv_key.setText(bean.keyboardPwd);
        // photos is a comma-separated list that may be quoted. Stripping quotes and splitting
        // turns "a.jpg","b.jpg" into a.jpg,b.jpg, and index 0 picks a.jpg.
        CommonUtils.MyGlid(mContext, bean.photos.replace("\"", "").split(",")[0], holder.photo);
        // Listeners are reattached on every bind so a recycled view acts on its current position,
        // not on the one it was first bound to.
        holder.tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from the list at tap time and turned into a string for the form
                // parameter.
                confirmYuYue(_list.get(position).id+"", position);
            }
        });
        holder.tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends this row's userPhone. The number actually dialled is the one the server
                // returns.
                jiaMi(bean.userPhone);
            }
        });
        return convertView;
    }

    /**
     * Posts the appointment id to appointment/arrived with the saved token, or an empty token if
     * none is saved. Code 2000 broadcasts a refresh. Code 4002 shows msg and opens login. Other
     * codes show msg. Network errors show "网络连接失败！".
     */
    private void confirmYuYue(String id, final int pos){
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        OkHttpUtils.post().url(DSApi.SERVER + "appointment/arrived")
                .addHeader("token", SpUtil.getInstance(mContext).getString(SystemConsts.USER_TOKEN, ""))
                .params(param).build().execute(new JSONCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.show(mContext, "网络连接失败！");
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("TAG", "code="+response.getString("code"));
                    if (response.getString("code").equals("2000")) {
                        // The intent names only an action, so any receiver registered for
                        // KanFangDateFragment gets it.
                        Intent intent = new Intent();
                        intent.setAction("KanFangDateFragment");
                        mContext.sendBroadcast(intent);
                    }else if(response.getString("code").equals("4002")){
                        ToastUtil.show(mContext, response.getString("msg"));
                        Intent intent = new Intent();
                        intent.setClass(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    } else{
                        ToastUtil.show(mContext, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("TAG", "JSONException="+e.getMessage());
                }
            }
        });
    }
    /**
     * Posts phone to index/call with the saved token, or an empty token if none is saved. Code
     * 2000 dials the returned number, code 4002 shows msg and opens login, and other codes show
     * msg. Network errors show "网络连接失败！". ACTION_CALL places the call directly, so it needs the
     * CALL_PHONE permission on the device.
     */
    private void jiaMi(String phone){
        Map<String, String> param = new HashMap<>();
        param.put("phone", phone);
        OkHttpUtils.post().url(DSApi.SERVER + "index/call")
                .addHeader("token", SpUtil.getInstance(mContext).getString(SystemConsts.USER_TOKEN, ""))
                .params(param).build().execute(new JSONCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.show(mContext, "网络连接失败！");
            }

            @Override
            public void onResponse(JSONObject response) {

                try {
                    Log.i("TAG","response="+response.toString());
                    if(response.getString("code").equals("2000")){
                        // The server's data field becomes the dial URI, so data X is dialled as
                        // tel:X.
                        String mPhone = "tel:" + response.getString("data");
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(mPhone));
                        // NEW_TASK lets startActivity launch the dialler even when mContext is not
                        // an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else if(response.getString("code").equals("4002")){
                        ToastUtil.show(mContext, response.getString("msg"));
                        Intent intent = new Intent();
                        intent.setClass(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    }else{
                        ToastUtil.show(mContext, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("TAG", "JSONException="+e.getMessage());
                }
            }
        });
    }
    /**
     * Holds one row's child views so rebinding skips findViewById. tv_call is bound to the layout
     * id tv_calls.
     */
    class ViewHolder {
        TextView tv_status;
        TextView tv_hour_name;
        TextView tv_hour_price;
        TextView tv_acreage;
        TextView tv_floor;
        TextView tv_area;
        TextView tv_addr_detail;
        TextView tv_time;
        ImageView photo;
        LinearLayout rl_bott;
        TextView tv_sure;
        TextView tv_key;
        TextView tv_call;
    }
}
