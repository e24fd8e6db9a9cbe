/*
 * Shows the signed-in user's profile and lets each field be edited and saved on the spot. A bean
 * handed in under the extra "entity" fills the views first, then loadUserInfoData fetches the
 * profile from "user/get" and replaces it. Each edit follows the same order: a sheet dialog,
 * picker or child activity writes the new value into its TextView, then updateUserInforInfo reads
 * that TextView back and posts only that one field. The avatar goes camera or gallery, then
 * ClipActivity, then IMAGE_COMPLETE, where the clipped image is shown as a circle and uploaded.
 * The flage field makes onResume refetch the profile once after identity verification is started.
 */
package com.nortetia.mine;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jumpbox.jumpboxlibrary.activity.ClipActivity;
import com.jumpbox.jumpboxlibrary.bitmap.BitmapUtils;
import com.nortetia.Entity.UserInfoBean;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.Main.ResetNick;
import com.nortetia.R;
import com.nortetia.Util.CommonUtils;
import com.nortetia.Util.ImageCompressUtils;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.SystemConsts;
import com.nortetia.base.bean.BaseBean;
import com.nortetia.widget.MySelfSheetDialog;
import com.nortetia.widget.citypicker.CityPickerActivity;
import com.nortetia.widget.timeselect.TextUtil;
import com.nortetia.widget.timeselect.TimeSelectorBirthday;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Registers itself as the click listener for every editable row in onCreate, so the switch in
 * onClick is the single entry point for all edits.
 */
public class UserInfoActivity extends BaseAtivity implements View.OnClickListener {
    /**
     * These labels are more than display: updateUserInforInfo reads their text back as the value
     * to send, so they must hold exactly the strings it matches.
     */
    private TextView tv_hun_yin, tv_zhi_ye;

    private TextView tv_name;

    private TextView tv_birthday;

    private ImageView iv_logo;

    private UserInfoBean userInfoBean;

    /**
     * Request codes for startActivityForResult. PHOTOZOOM is the gallery pick, PHOTOTAKE is the
     * camera shot and IMAGE_COMPLETE is the return from ClipActivity.
     */
    public final static int PHOTOZOOM = 0;

    public final static int PHOTOTAKE = 1;

    public final static int IMAGE_COMPLETE = 2;

    public final static int CROPREQCODE = 3;

    public final static int REQUEST_CODE_NICK = 400;

    /**
     * A REQUEST_CODE_NICK result counts as a new nickname only when it comes back with this result
     * code.
     */
    public final static int ESULT_CODE_NICK = 500;

    private String photoSaveName;   // 图片名
    /**
     * The camera writes to photoSavePath + photoSaveName. PHOTOTAKE rebuilds the path from these
     * two fields, so both must keep their values until the camera returns.
     */
    private String photoSavePath = Environment.getExternalStorageDirectory() + "/ds/"; // 图片在手机的位置

    private TextView tv_address, show_sex, tv_phone;


    private TextView tv_nickName;
    private LinearLayout ll_name;
    private LinearLayout ll_userName;
    /**
     * Set when identity verification step one is opened. onResume then reloads the profile once
     * and clears it, so the certification label can change.
     */
    private boolean flage = false;
    /**
     * A city pick counts only when REQUEST_CODE_AREA comes back with RSULT_CODE_AREA.
     */
    public static final int REQUEST_CODE_AREA = 401;
    public static final int RSULT_CODE_AREA = 402;
    /**
     * Local path of the last clipped avatar. It is empty until a clip returns and is never cleared
     * afterwards.
     */
    private String temppath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setBack();
        setTopTitle("个人信息");
        tv_nickName = (TextView) findViewById(R.id.tv_nickName);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_name.setOnClickListener(this);
        findViewById(R.id.ll_userName).setOnClickListener(this);
        findViewById(R.id.ll_company_info).setOnClickListener(this);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_place).setOnClickListener(this);
        findViewById(R.id.ll_minehead).setOnClickListener(this);
        findViewById(R.id.ll_age).setOnClickListener(this);
        findViewById(R.id.ll_hun_yin).setOnClickListener(this);
        findViewById(R.id.ll_zhi_ye).setOnClickListener(this);
        tv_address = (TextView) findViewById(R.id.tv_address);
        show_sex = (TextView) findViewById(R.id.show_sex);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_hun_yin = (TextView) findViewById(R.id.tv_hun_yin);
        tv_zhi_ye = (TextView) findViewById(R.id.tv_zhi_ye);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        // Shown until loadUserInfoData replaces it. The ll_name click reads
        // userInfoBean.user.certification and does nothing while this bean is null.
        userInfoBean = (UserInfoBean) getIntent().getSerializableExtra("entity");
        // setData shows the handed-in bean at once, and loadUserInfoData then replaces it with the
        // server copy when that arrives.
        setData();
        loadUserInfoData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_minehead:
                reqAvatar();
                break;
            case R.id.ll_userName: //修改昵称
                // The nickname is edited in ResetNick. The new value comes back in
                // onActivityResult under the extra "nickName".
                intent = new Intent(getApplicationContext(), ResetNick.class);
                startActivityForResult(intent, REQUEST_CODE_NICK);
                break;
            case R.id.ll_name: //实名认证
                // Certification codes: "0" (not verified) and "3" (failed) both restart at step
                // one, "1" (under review) opens step two with the bean, and "2" only shows a
                // toast. Any other value, or no profile yet (none handed in and the fetch failed),
                // does nothing.
                if (userInfoBean == null) {
                    break;
                }
                if (userInfoBean.user.certification.equals("0") || userInfoBean.user.certification.equals("3")) {
                    Intent intents = new Intent();
                    intents.setClass(getApplicationContext(), IdentStepOneActivity.class);
                    startActivity(intents);
                    // Marks that the profile must be refetched when this screen resumes after step
                    // one, so a changed certification state shows up.
                    flage = true;
                } else if (userInfoBean.user.certification.equals("1")) {
                    intent = new Intent(getApplicationContext(), IdentStepTwoActivity.class);
                    // Step two receives the whole current bean under the key "UserInfoBean".
                    intent.putExtra("UserInfoBean", userInfoBean);
                    startActivity(intent);
                } else if (userInfoBean.user.certification.equals("2")) {
                    ToastUtil.show(getApplicationContext(), "已经实名认证！");
                }
                break;
            case R.id.ll_sex:
                reqSex();
                break;
            case R.id.ll_age:
                showTimePicker();
                break;
            case R.id.ll_place:
                intent = new Intent(getApplicationContext(), CityPickerActivity.class);
                // The chosen city comes back in onActivityResult under the extra "AreaName".
                startActivityForResult(intent, REQUEST_CODE_AREA);
                break;
            case R.id.ll_hun_yin:
                resetHunYin();
                break;
            case R.id.ll_zhi_ye:
                resetZhiYe();
                break;

        }

    }

    /**
     * 显示生日选择器
     */
    private void showTimePicker() {
        // Birthday picker limited to the range from 1917-1-1 to 2117-1-1. The handler gets a
        // date-time string.
        TimeSelectorBirthday timeSelector = new TimeSelectorBirthday(
                UserInfoActivity.this, new TimeSelectorBirthday.ResultHandler() {
            @Override
            public void handle(String time) {
                String s = time;
                // Strips a midnight time part, so "1990-5-3 00:00" becomes "1990-5-3". Any other
                // time part is kept as it is.
                if (time.contains(" 00:00")) {
                    s = time.replace(" 00:00", "");
                }
                tv_birthday.setText(s);
                // The label must be set before this call, because updateUserInforInfo takes the
                // birthday from tv_birthday.
                updateUserInforInfo("修改出生日期");
            }
        }, "1917-1-1 00:00", "2117-1-1 00:00");
        timeSelector.show();
    }

    /**
     * Offers the two sex labels. Choosing one writes it to show_sex and saves it straight away,
     * and updateUserInforInfo turns the label into the code sent to the server.
     */
    private void reqSex() {
        new MySelfSheetDialog(UserInfoActivity.this).builder()
                .addSheetItem("男", MySelfSheetDialog.SheetItemColor.Blue,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                show_sex.setText("男");
                                updateUserInforInfo("修改性别");

                            }
                        })
                .addSheetItem("女", MySelfSheetDialog.SheetItemColor.Blue,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                show_sex.setText("女");
                                updateUserInforInfo("修改性别");

                            }
                        }).show();
    }

    /**
     * Offers three marriage labels. Each must match a case in the marriageStatus switch of
     * updateUserInforInfo, or no value is sent.
     */
    private void resetHunYin() {
        new MySelfSheetDialog(UserInfoActivity.this).builder()
                .addSheetItem("已婚", MySelfSheetDialog.SheetItemColor.Blue,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_hun_yin.setText("已婚");
                                updateUserInforInfo("修改婚姻状况");
                            }
                        })
                .addSheetItem("未婚", MySelfSheetDialog.SheetItemColor.Blue,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_hun_yin.setText("未婚");
                                updateUserInforInfo("修改婚姻状况");

                            }
                        }).addSheetItem("离异", MySelfSheetDialog.SheetItemColor.Blue,
                new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tv_hun_yin.setText("离异");
                        updateUserInforInfo("修改婚姻状况");

                    }
                }).show();
    }

    /**
     * Offers three job labels. The chosen text is sent to the server as "job" without any change.
     */
    private void resetZhiYe() {
        new MySelfSheetDialog(UserInfoActivity.this).builder()
                .addSheetItem("上班族", MySelfSheetDialog.SheetItemColor.Blue,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_zhi_ye.setText("上班族");
                                updateUserInforInfo("修改职业");
                            }
                        })
                .addSheetItem("学生", MySelfSheetDialog.SheetItemColor.Blue,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_zhi_ye.setText("学生");
                                updateUserInforInfo("修改职业");
                            }
                        }).addSheetItem("创业", MySelfSheetDialog.SheetItemColor.Blue,
                new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tv_zhi_ye.setText("创业");
                        updateUserInforInfo("修改职业");

                    }
                }).show();
    }

    private void reqAvatar() {
        new MySelfSheetDialog(UserInfoActivity.this).builder()
                .addSheetItem("拍照", MySelfSheetDialog.SheetItemColor.Blue,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Without the camera permission the tap does nothing here.
                                // CommonUtils decides how the permission is obtained.
                                if (CommonUtils.checkPersiomion(UserInfoActivity.this, Manifest.permission.CAMERA)) {
                                    // A millisecond timestamp name such as "1234.png" stops one
                                    // shot from overwriting an earlier one in the same folder.
                                    photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";
                                    Uri imageUri = null;
                                    File file = null;
                                    file = new File(photoSavePath);
                                    //判断是否存在
                                    if (!file.exists()) {
                                        //如果不存在则创建文件夹
                                        file.mkdirs();
                                    }
                                    //跳转到调用系统相机
                                    file = new File(file, photoSaveName);
                                    imageUri = Uri.fromFile(file);
                                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    openCameraIntent.putExtra("orientation", 0);
                                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    startActivityForResult(openCameraIntent, PHOTOTAKE);
                                }

                            }
                        })
                .addSheetItem("从相册选择", MySelfSheetDialog.SheetItemColor.Blue,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Gallery picking needs read access to storage. Without it the tap
                                // does nothing here.
                                if (CommonUtils.checkPersiomion(UserInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                    openAlbumIntent.setType("image/*");
                                    // Any image type can be picked, and the content Uri returns as
                                    // data.getData() under PHOTOZOOM.
                                    startActivityForResult(openAlbumIntent, PHOTOZOOM);
                                }

                            }
                        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("TAG", "onActivityResult=//");
        // Nickname and area results are checked before the RESULT_OK branch because they use their
        // own result codes. Both read their value from the result intent's extras.
        if (requestCode == REQUEST_CODE_NICK && ESULT_CODE_NICK == resultCode) {
            tv_nickName.setText(data.getStringExtra("nickName"));
            updateUserInforInfo("修改昵称");
        } else if (requestCode == REQUEST_CODE_AREA && RSULT_CODE_AREA == resultCode) {
            tv_address.setText(data.getStringExtra("AreaName"));
            updateUserInforInfo("修改地址");

        } else {
            // The remaining photo steps run only when the launched activity reports RESULT_OK.
            // Anything else, such as a cancel, is ignored.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                switch (requestCode) {
                    //相册返回
                    case PHOTOZOOM:
                    // REQUEST_CODE_NICK shares this branch, so a nickname result that comes back
                    // as RESULT_OK instead of ESULT_CODE_NICK is handled as a gallery pick.
                    case REQUEST_CODE_NICK:
                        if (data != null) {
                            // BitmapUtils turns the content Uri into a file path, because
                            // ClipActivity takes a path and not a Uri.
                            String path = BitmapUtils.getInstance().getPath(this, data.getData());
                            intent.setClass(this, ClipActivity.class);
                            intent.putExtra("path", path);
                            startActivityForResult(intent, IMAGE_COMPLETE);
                        }
                        break;
                    case PHOTOTAKE:
                        // The camera returns no data here, so the path is rebuilt from the fields
                        // set before the shot.
                        String path = photoSavePath + photoSaveName;
                        intent.setClass(this, ClipActivity.class);
                        intent.putExtra("path", path);
                        startActivityForResult(intent, IMAGE_COMPLETE);
                        break;
                    case IMAGE_COMPLETE:
                        // ClipActivity returns the clipped image's path under "path". It is kept
                        // in temppath so updateUserInforInfo can upload it.
                        temppath = data.getStringExtra("path");
                        Glide.with(this).load(temppath).asBitmap()
                                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.takeplace_avatar)
                                .placeholder(R.mipmap.takeplace_avatar)
                                .into(new BitmapImageViewTarget(iv_logo) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        RoundedBitmapDrawable circularBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                                        circularBitmapDrawable.setCircular(true);
                                        iv_logo.setImageDrawable(circularBitmapDrawable);
                                        // The upload starts only once Glide has decoded and set
                                        // the bitmap. If loading fails, the error image is shown
                                        // and nothing is sent.
                                        updateUserInforInfo("修改头像");
                                    }
                                });
                        break;
                }
            }
        }
    }

    /**
     * The parameter flage is a label and not the field of the same name. Its exact string chooses
     * which one value goes into the form. An unlisted label, or an empty view, sends the request
     * with only the token header.
     */
    private void updateUserInforInfo(final String flage) {
        dialog();
        // The user token is read from preferences and sent as a "token" header. It is an empty
        // string when none is stored.
        PostFormBuilder builder = OkHttpUtils.post().addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, "")).url(DSApi.URL_MINE_USERINFO_UPDATE);
        switch (flage) {
            case "修改头像":
                if (!TextUtils.isEmpty(temppath)) {
                    // The clipped image is compressed first, and the result goes in the form as
                    // the file part "headPhoto" under its own file name.
                    final File headFile = ImageCompressUtils.compressImage2(temppath);
                    builder.addFile("headPhoto",headFile.getName(), headFile);
                }
                break;
            case "修改昵称":
                if (!TextUtil.isEmpty(tv_nickName.getText().toString().trim()))
                    builder.addParams("userName", tv_nickName.getText().toString().trim());
                break;
            case "修改性别":
                if (!TextUtil.isEmpty(show_sex.getText().toString().trim()))
                    builder.addParams("sex", show_sex.getText().toString().trim().equals("男") ? "1" : "0");
                break;
            case "修改出生日期":
                if (!TextUtils.isEmpty(tv_birthday.getText().toString().trim()))
                    builder.addParams("birthday", tv_birthday.getText().toString().trim());
                break;

            case "修改地址":
                if (!TextUtils.isEmpty(tv_address.getText().toString().trim()))
                    builder.addParams("address", tv_address.getText().toString().trim());
                break;

            case "修改婚姻状况":
                // Marriage label to code: 未婚 gives 0, 已婚 gives 1, 离异 gives 2 and 丧偶 gives 3. Any
                // other text adds no parameter. 丧偶 is not among the sheet choices, but setData can
                // still put it in the label.
                switch (tv_hun_yin.getText().toString().trim()) {
                    case "未婚":
                        builder.addParams("marriageStatus", "0");
                        break;
                    case "已婚":
                        builder.addParams("marriageStatus", "1");
                        break;
                    case "离异":
                        builder.addParams("marriageStatus", "2");
                        break;
                    case "丧偶":
                        builder.addParams("marriageStatus", "3");
                        break;

                }
                break;

            case "修改职业":
                if (!TextUtils.isEmpty(tv_zhi_ye.getText().toString().trim()))
                    builder.addParams("job", tv_zhi_ye.getText().toString().trim());
                break;
        }

        builder.build()
                .execute(new ObjectCallBack(this) {
                    @Override
                    public void inProgress(float progress, long total, int id) {

                    }

                    @Override
                    protected void onSuccessed(BaseBean response, int id) {
                        // 2000 is the success code. On success the avatar path is kept in
                        // preferences under the key SystemConsts.AVATAR.
                        if (response.code == 2000) {
                            // temppath is never cleared, so after one avatar change every later
                            // successful update of any field stores that local path again.
                            if (!TextUtils.isEmpty(temppath)) {
                                SpUtil.getInstance(UserInfoActivity.this).putString(SystemConsts.AVATAR, temppath);
                            }
                            ToastUtil.show(getApplicationContext(), "修改成功！");
                            Log.i("TAG", "addr=" + tv_address.getText().toString());
                        } else {
                            ToastUtil.show(getApplicationContext(), response.msg);
                        }
                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        // On a network failure the progress dialog is closed, and the view keeps
                        // the edited value even though it was not saved.
                        dismiss();

                    }

                    @Override
                    public void onResponse(BaseBean response, int id) {
                        super.onResponse(response, id);
                        // dismiss pairs with the dialog() call at the top of the method.
                        dismiss();
                    }
                });
    }

    /**
     * Copies the bean into the views. With a null bean the layout stays as inflated.
     */
    private void setData() {
        if (userInfoBean != null) {
            // Certification codes 0 to 3 map to not verified, under review, verified and review
            // failed. Any other code leaves tv_name unchanged.
            switch (userInfoBean.user.certification) {
                case "0":
                    tv_name.setText("未认证");
                    break;
                case "1":
                    tv_name.setText("正在审核");
                    break;
                case "2":
                    tv_name.setText("已认证");
                    break;
                case "3":
                    tv_name.setText("审核失败");
                    break;
            }
            if (userInfoBean.user.birthday != null) tv_birthday.setText(userInfoBean.user.birthday);
            // Only "0" shows as 女. Any other sex code shows as 男.
            show_sex.setText(userInfoBean.user.sex.equals("0") ? "女" : "男");
            // A null or empty address becomes an empty label.
            tv_address.setText(TextUtils.isEmpty(userInfoBean.user.address) ? "" : userInfoBean.user.address);
            // A null status keeps the current label. An unknown code also leaves it unchanged.
            if (userInfoBean.user.marriageStatus != null) {
                switch (userInfoBean.user.marriageStatus) {
                    case "0":
                        tv_hun_yin.setText("未婚");
                        break;
                    case "1":
                        tv_hun_yin.setText("已婚");
                        break;
                    case "2":
                        tv_hun_yin.setText("离异");
                        break;
                    case "3":
                        tv_hun_yin.setText("丧偶");
                        break;
                }
            }
            tv_zhi_ye.setText(userInfoBean.user.job);
            tv_phone.setText(userInfoBean.user.phone);
            // The avatar preference is set to the server image URL, DSApi.IMAGE_DOWNLOAD plus
            // headPhoto. This replaces any local clip path saved earlier.
            SpUtil.getInstance(UserInfoActivity.this).putString(SystemConsts.AVATAR, DSApi.IMAGE_DOWNLOAD + userInfoBean.user.headPhoto);
            // Same circular crop as the clipped avatar, but without an upload, because this image
            // already comes from the server.
            Glide.with(this).load(DSApi.IMAGE_DOWNLOAD + userInfoBean.user.headPhoto).asBitmap()
                    .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.takeplace_avatar)
                    .placeholder(R.mipmap.takeplace_avatar)
                    .into(new BitmapImageViewTarget(iv_logo) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            iv_logo.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            tv_nickName.setText(userInfoBean.user.userName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("TAG", "onRsum=//");
        // The flag is cleared after starting the fetch, so later resumes do not fetch again until
        // verification is opened once more.
        if (flage) {
            loadUserInfoData();
            flage = false;
        }
    }

    /**
     * Fetches the profile with only the token header and no form fields, showing the progress
     * dialog until the response or a failure.
     */
    private void loadUserInfoData() {
        dialog();
        OkHttpUtils.post()
                .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
                .url(DSApi.SERVER + "user/get")
                .build()
                .execute(new ObjectCallBack<UserInfoBean>(getApplicationContext()) {
                    @Override
                    public BaseBean<UserInfoBean> parseNetworkResponse(Response response, int id) throws Exception {
                        // A TypeToken keeps the generic type BaseBean<UserInfoBean> at runtime.
                        // Without it, Gson could not build the nested UserInfoBean in data.
                        Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                        }.getType();
                        BaseBean<UserInfoBean> baseBean = new Gson().
                                fromJson(response.body().string(), type);
                        return baseBean;
                    }

                    @Override
                    protected void onSuccessed(BaseBean<UserInfoBean> response, int id) {
                        if (response.code == 2000) {
                            // With no data the bean and the views keep what they already hold.
                            if (response.data != null) {
                                userInfoBean = response.data;
                                // setData runs again with the fresh bean. This also overwrites any
                                // values the user edited before the response arrived.
                                setData();
                            }
                        } else {
                            ToastUtil.show(getApplicationContext(), response.msg);
                        }
                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        dismiss();

                    }

                    @Override
                    public void onResponse(BaseBean<UserInfoBean> response, int id) {
                        super.onResponse(response, id);
                        // Closes the dialog opened at the start of this method.
                        dismiss();
                    }
                });
    }
}
