/*
 * Displays one contract's details and its attachment images, and opens a payment screen for the
 * service fee. onCreate reads the list row passed under "entity" and binds the views. onResume
 * calls loadData, which posts that row's id to contract/get and, on code 2000 with data, hands the
 * result to setData. setData fills the text views, decides whether the pay button shows, and turns
 * the comma-separated attachment string into URLs in mpics, the list the grid's ImageAdapter was
 * built with. Grid taps open a photo preview of mpics, and the pay button forwards the loaded
 * contract's id and fee.
 */
package com.nortetia.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortetia.Entity.HeTongDetailEntity;
import com.nortetia.Entity.HeTongInnerEnity;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;
import com.nortetia.Util.CommonUtils;
import com.nortetia.Util.MyGridView;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.TimeUtil;
import com.nortetia.adapter.ImageAdapter;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.SystemConsts;
import com.nortetia.base.bean.BaseBean;
import com.nortetia.widget.photopicker.PhotoPreviewActivity;
import com.nortetia.widget.photopicker.intent.PhotoPreviewIntent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class HeTongDetail extends BaseAtivity implements View.OnClickListener {
    private ImageView iv_hoursePhoto;
    private TextView tv_fee;
    private Button bt_sure;
    private TextView tv_hourseName;
    private TextView tv_month_price;
    private TextView tv_desc;
    private TextView tv_HeTongBianHao;
    private TextView tv_yueZu;
    private TextView tv_TotalMoney;
    private TextView tv_endTime;
    private TextView tv_end;
    private TextView tv_fangDong;
    private TextView tv_fangDongPhone;
    private RelativeLayout ll_p;
    /**
     * Set only by loadData's success handler and null until the first response arrives; setData
     * and onClick both need it loaded before they run.
     */
    private HeTongDetailEntity heTongDetailEntity;
    private MyGridView myGridView;
    private GridAdapter gridAdapter;
    private static final int REQUEST_CAMERA_CODE = 10;
    private static final int REQUEST_PREVIEW_CODE = 20;
    private static final int REQUEST_PREVIEW_CODES_NO_DELETE = 201;
    /**
     * Cap on grid cells in GridAdapter; getCount never reports more than this.
     */
    private static final int NUM_OF_PIC = 6;
    /**
     * Placeholder entry for the add-picture tile: GridAdapter draws any entry equal to it with
     * add_pic instead of loading an image.
     */
    private static final String DEFAULT_STR = "000000";
    private ImageAdapter imageAdapter;
    private ArrayList<String> imagePaths = new ArrayList<>();
    private HeTongInnerEnity innerEntity;
    /**
     * Attachment image URLs. ImageAdapter is built with this list, and loadData, setData and the
     * grid click all modify it in place.
     */
    private ArrayList<String> mpics = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_he_tong_detail);
        setTopTitle("合同详情");
        setBack();
        // Must be non-null: loadData sends innerEntity.id as the request id.
        innerEntity = (HeTongInnerEnity) getIntent().getSerializableExtra("entity");
        iv_hoursePhoto = (ImageView) findViewById(R.id.iv_hoursePhoto);
        tv_fee = (TextView) findViewById(R.id.tv_serveFee);
        bt_sure = (Button) findViewById(R.id.bt_zhongZhiHeYue);
        tv_hourseName = (TextView) findViewById(R.id.tv_hourseName);
        tv_month_price = (TextView) findViewById(R.id.tv_month_price);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_HeTongBianHao = (TextView) findViewById(R.id.tv_HeTongBianHao);
        tv_yueZu = (TextView) findViewById(R.id.tv_yueZu);
        tv_TotalMoney = (TextView) findViewById(R.id.tv_TotalMoney);
        tv_endTime = (TextView) findViewById(R.id.tv_endTime);
        tv_fangDong = (TextView) findViewById(R.id.tv_fangDong);
        tv_fangDongPhone = (TextView) findViewById(R.id.tv_fangDongPhone);
        bt_sure.setOnClickListener(this);
        // tv_end is looked up with the same id as tv_endTime, so both fields refer to one view.
        tv_end = (TextView) findViewById(R.id.tv_endTime);
        myGridView = (MyGridView) findViewById(R.id.myGrid);
        mpics.clear();
        imageAdapter = new ImageAdapter(HeTongDetail.this, mpics);
        myGridView.setAdapter(imageAdapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoPreviewIntent intent = new PhotoPreviewIntent(HeTongDetail.this);
                // The preview opens at the index of the tapped cell.
                intent.setCurrentItem(position);
                intent.setFromPage("fromPicPic");
                // The remove changes the list the grid adapter shows, and it drops only the first
                // placeholder.
                mpics.remove(DEFAULT_STR);
                intent.setClass(getApplicationContext(), PhotoPreviewActivity.class);
                intent.setPhotoPaths(mpics);
                startActivity(intent);
            }
        });
    }

    private void setData() {
        // Only a userPayStatus of "0" shows the pay button; any other value hides it.
        if (heTongDetailEntity.userPayStatus.equals("0")) {
            bt_sure.setVisibility(View.VISIBLE);
        } else {
            bt_sure.setVisibility(View.GONE);
        }
        tv_fee.setText(heTongDetailEntity.userServiceFee + "元");
        CommonUtils.MyGlid(getApplicationContext(), heTongDetailEntity.house.listPic, iv_hoursePhoto);
        tv_hourseName.setText(heTongDetailEntity.house.name);
        tv_month_price.setText(heTongDetailEntity.house.monthRent + "元/月");
        // Example: allArea 90 and floorNum 5 give "90平米 | 5".
        tv_desc.setText(heTongDetailEntity.house.allArea + "平米 | " + heTongDetailEntity.house.floorNum);
        tv_HeTongBianHao.setText(heTongDetailEntity.id);
        tv_yueZu.setText(heTongDetailEntity.price);
        tv_TotalMoney.setText(heTongDetailEntity.totalPrice + "元");
        // Both times go through Long.parseLong, so a non-numeric or null value throws before the
        // landlord fields and attachments are set; the two formatted dates are joined by a hyphen.
        tv_endTime.setText(TimeUtil.formatDate(Long.parseLong(heTongDetailEntity.startTime), "yyyy.MM.dd") + "-"
                + TimeUtil.formatDate(Long.parseLong(heTongDetailEntity.endTime), "yyyy.MM.dd"));
        tv_fangDong.setText(heTongDetailEntity.house.ownerName);
        tv_fangDongPhone.setText(heTongDetailEntity.house.ownerPhone);
        // A null or empty attachment leaves mpics as loadData cleared it, so the grid stays empty.
        if (heTongDetailEntity.attachment != null && heTongDetailEntity.attachment.length() > 0) {
            mpics.clear();
            // Example: "a.jpg,b.jpg" yields two cells, IMAGE_DOWNLOAD + "a.jpg" and IMAGE_DOWNLOAD
            // + "b.jpg"; String.split drops trailing empty pieces, so "a.jpg," yields one cell.
            String[] pics = heTongDetailEntity.attachment.split(",");
            for (int i = 0; i < pics.length; i++) {
                mpics.add(DSApi.IMAGE_DOWNLOAD + pics[i]);
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The pay button reads heTongDetailEntity, so a detail response must have been applied before
     * it is tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_zhongZhiHeYue:
                Intent intent = new Intent(getApplicationContext(), PaySerViceMoneyActivity.class);
                // The contract id and service fee come from the loaded detail, not from the list
                // row passed in.
                intent.putExtra("heTongId", heTongDetailEntity.id);
                intent.putExtra("feeMoney", heTongDetailEntity.userServiceFee);
                startActivity(intent);
                break;
        }
    }

    private void loadData() {
        // Clearing first stops images from an earlier load showing next to the new ones when
        // onResume runs again.
        mpics.clear();
        imageAdapter.notifyDataSetChanged();
        dialog();
        // innerEntity.id from the list row selects the contract; here ObjectCallBack is created
        // without a context argument, unlike the list screen.
        OkHttpUtils.post().url(DSApi.SERVER + "contract/get").addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, "")).addParams("id", innerEntity.id).build().execute(new ObjectCallBack<HeTongDetailEntity>() {

            @Override
            public BaseBean<HeTongDetailEntity> parseNetworkResponse(Response response, int id) throws Exception {
                Type type = new TypeToken<BaseBean<HeTongDetailEntity>>() {
                }.getType();
                String result = response.body().string();
                Log.i("TAG", "res=" + result);
                BaseBean<HeTongDetailEntity> baseBean = new Gson().fromJson(result, type);
                return baseBean;
            }

            @Override
            protected void onSuccessed(BaseBean<HeTongDetailEntity> response, int id) {
                // Views change only for code 2000 with non-null data; other responses leave the
                // text views as they were, though the grid was already cleared.
                if (response.code == 2000) {
                    heTongDetailEntity = response.data;
                    if (heTongDetailEntity != null) {
                        setData();
                    }
                }
            }

            @Override
            protected void onFailed(Call call, Exception e, int id) {
                dismiss();
            }

            // Closes the dialog opened in loadData once a response is delivered; onFailed closes
            // it when the request fails.
            @Override
            public void onResponse(BaseBean<HeTongDetailEntity> response, int id) {
                super.onResponse(response, id);
                dismiss();
            }

        });
    }

    /**
     * Grid adapter for an editable image list, where DEFAULT_STR marks the add tile and each real
     * image gets a delete badge. It keeps the list reference it is given and changes that list in
     * place.
     */
    private class GridAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<String> listUrls;

        public GridAdapter(ArrayList<String> listUrls) {
            this.listUrls = listUrls;
            // Only one element is removed, so a list longer than NUM_OF_PIC + 1 stays over the
            // cap; example: 8 entries become 7, and getCount still returns 6.
            if (listUrls.size() > NUM_OF_PIC) {
                listUrls.remove(listUrls.size() - 1);
            }
            inflater = LayoutInflater.from(HeTongDetail.this);
        }

        @Override
        public int getCount() {
            // Example: 4 entries give 4 cells; 9 entries give 6.
            return listUrls.size() < NUM_OF_PIC ? listUrls.size() : NUM_OF_PIC;
        }

        @Override
        public String getItem(int position) {
            return listUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A view is inflated only when no recycled view is passed in; the holder stored in the
            // tag saves repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.item_image, parent, false);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.imageView);
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = listUrls.get(position);
            // The placeholder tile hides the delete badge, so the add tile itself cannot be
            // deleted through its badge.
            if (path.equals(DEFAULT_STR)) {
                holder.image.setImageResource(R.mipmap.add_pic);
                holder.iv_delete.setVisibility(View.GONE);
            } else {
                System.out.println("path" + path);
                holder.iv_delete.setVisibility(View.VISIBLE);
                Glide.with(HeTongDetail.this).load(path).centerCrop().crossFade()
                        .error(R.mipmap.mo_ren).into(holder.image);
            }
            // A new listener is set each time getView binds a row, so it removes the position of
            // the latest binding.
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listUrls.remove(position);
                    // After a delete, the add tile comes back if there is room and none is
                    // present. Example: six photos, one deleted, leave five, then "000000" is
                    // appended, giving six cells with the add tile last.
                    if (listUrls.size() < NUM_OF_PIC && !listUrls.contains(DEFAULT_STR)) {
                        listUrls.add(DEFAULT_STR);
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            ImageView iv_delete;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on resume refreshes userPayStatus after returning from PaySerViceMoneyActivity.
        loadData();
    }
}
