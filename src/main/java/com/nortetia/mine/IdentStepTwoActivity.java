/*
 * Lets the user view and supply the front and back photos of an identity card, then uploads them.
 * onCreate reads a UserInfoBean from the intent. When certification is "3" or "1" and a front
 * image name is present, both stored images are resolved on a background thread and shown, and the
 * name is masked. When there is no bean, or certification is "0" or "3", tapping either image
 * opens a camera/album sheet and a right-hand submit button appears. onActivityResult writes
 * frontPath or backPath depending on currentImage, and submit uploads compressed copies of both.
 */
package com.nortetia.mine;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jumpbox.jumpboxlibrary.bitmap.BitmapUtils;
import com.nortetia.Entity.UserInfoBean;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;
import com.nortetia.Util.CommonUtils;
import com.nortetia.Util.ImageCompressUtils;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.Util.ToastUtils;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.SystemConsts;
import com.nortetia.base.bean.BaseBean;
import com.nortetia.widget.MySelfSheetDialog;
import com.nortetia.widget.timeselect.TextUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;

import okhttp3.Call;

/**
 * @Description: 补充身份信息
 */
public class IdentStepTwoActivity extends BaseAtivity implements View.OnClickListener {
    /**
     * Target of the next picker result; onClick sets it, and onActivityResult compares it by
     * identity to decide whether the new path becomes frontPath or backPath.
     */
    private ImageView currentImage;
    public static final int PHOTOZOOM = 0; // 相册/原图
    public static final int PHOTOTAKE = 1; // 拍照
    public static final int IMAGE_COMPLETE = 2; // 结果
    public static final int CROPREQCODE = 3; // 截取
    private ImageView frontImg;
    private ImageView backImg;
    /**
     * Ends in a slash so that appending photoSaveName in onActivityResult yields the full path the
     * camera wrote to.
     */
    private String photoSavePath = SystemConsts.Cach_Directory + "/";//存放照片的文件夹
    private String photoSaveName;//照片的命名，以时间戳命名
    Uri imageUri = null;
    private UserInfoBean userInfoBean;
    private TextView tv_name;
    /**
     * Compressed copies of frontPath and backPath, made in the background step of the submit task
     * and uploaded by submit.
     */
    private File frontFile;
    private File backFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ident_step_two);
        setBack();
        setTopTitle("实名认证");
        frontImg = (ImageView) findViewById(R.id.iv_ic_card);
        backImg = (ImageView) findViewById(R.id.iv_ic_card_oppo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        userInfoBean = (UserInfoBean) getIntent().getSerializableExtra("UserInfoBean");
        // Certification "3" matches both this block and the one below, so existing photos are
        // shown and can still be replaced; "1" only shows them, with no tap handlers and no submit
        // button.
        if (userInfoBean != null && (userInfoBean.user.certification.equals("3") || userInfoBean.user.certification.equals("1"))) {
            if (!TextUtils.isEmpty(userInfoBean.user.idcardFront)) {
                dialog();
                // The path lookups run in doInBackground and the Glide loads run in onPostExecute
                // on the main thread; the progress dialog opened just above is closed at the end
                // of onPostExecute.
                new AsyncTask<Void, String, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        // Writing frontPath and backPath here lets a later submit reuse the
                        // existing photos without the user choosing new ones.
                        frontPath = CommonUtils.getFileAddr(DSApi.IMAGE_DOWNLOAD + userInfoBean.user.idcardFront, getApplicationContext());
                        backPath = CommonUtils.getFileAddr(DSApi.IMAGE_DOWNLOAD + userInfoBean.user.idcardBack, getApplicationContext());
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        Glide.with(getApplicationContext()).
                                load(frontPath).
                                diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .into(frontImg);
                        Glide.with(getApplicationContext())
                                .load(backPath)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(backImg);
                        if (!TextUtils.isEmpty(userInfoBean.user.trueName)) {
                            String name = userInfoBean.user.trueName;
                            // Only the first character is hidden, e.g. a three-character name ABC
                            // shows as *BC.
                            tv_name.setText("*" + name.substring(1));
                        }
                        dismiss();
                    }
                }.execute();
            }
        }
        // Step one hands on no bean when its user info request has not answered yet; it is only
        // opened for "0" or "3", so the photos can be chosen then too.
        if (userInfoBean == null || userInfoBean.user.certification.equals("0") || userInfoBean.user.certification.equals("3")) {
            frontImg.setOnClickListener(this);
            backImg.setOnClickListener(this);
            setRightTv("提交", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog();
                    // Compression runs off the main thread; submit is called only from
                    // onPostExecute, after both compress calls have returned, and it closes the
                    // dialog opened above.
                    new AsyncTask<Void, String, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            frontFile = ImageCompressUtils.compressImage(frontPath);
                            backFile = ImageCompressUtils.compressImage(backPath);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            submit();
                        }
                    }.execute();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ic_card:
                currentImage = frontImg;
                reqAvatar();
                break;
            // Here currentImage is assigned after the sheet is shown; it is read only later, when
            // onActivityResult receives a result.
            case R.id.iv_ic_card_oppo:
                reqAvatar();
                currentImage = backImg;
                break;
        }
    }

    /**
     * @Description 请求图像
     */
    private void reqAvatar() {
        // Offers two sources; each item first checks its permission through CommonUtils and
        // launches nothing when that check returns false. Camera results return with PHOTOTAKE,
        // album results with PHOTOZOOM.
        new MySelfSheetDialog(IdentStepTwoActivity.this).builder().
                addSheetItem("拍照", MySelfSheetDialog.SheetItemColor.Blue,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (CommonUtils.checkPersiomion(IdentStepTwoActivity.this, Manifest.permission.CAMERA)) {
                                    // The file name is the current millisecond count plus .png,
                                    // kept in a field because onActivityResult rebuilds the camera
                                    // photo's path from photoSavePath and photoSaveName.
                                    photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";
                                    File file = new File(photoSavePath);
                                    // 没有的话就创建目录
                                    if (!file.exists()) {
                                        // mkdirs also creates missing parent folders, so the
                                        // folder for the EXTRA_OUTPUT file exists before the
                                        // camera opens.
                                        file.mkdirs();
                                    }
                                    File imageFile = new File(file, photoSaveName);
                                    imageUri = Uri.fromFile(imageFile);
                                    // 打开相机拍照
                                    Intent openCameraIntent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    // 根据文件地址创建Uri
                                    imageUri = Uri.fromFile(new File(photoSavePath,
                                            photoSaveName));
                                    openCameraIntent.putExtra(
                                            "orientation", 0);
                                    // 指定照片保存路径
                                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            imageUri);
                                    startActivityForResult(openCameraIntent, PHOTOTAKE);

                                }
                            }
                        }).
                addSheetItem("从相册选择", MySelfSheetDialog.SheetItemColor.Blue,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (CommonUtils.checkPersiomion(IdentStepTwoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    Intent openAlbumIntent = new Intent(
                                            Intent.ACTION_GET_CONTENT);
                                    // Any image type is accepted; onActivityResult turns the
                                    // returned content Uri into a file path.
                                    openAlbumIntent.setType("image/*");
                                    startActivityForResult(openAlbumIntent, PHOTOZOOM);
                                }
                            }
                        }).show();
    }


    /**
     * @Description 结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //结果码为成功时
        if (resultCode == RESULT_OK) {
            // The path stays empty when no case runs, e.g. for an unknown request code, so neither
            // stored path changes.
            String path = "";
            Intent intent = new Intent();
            switch (requestCode) {
                case PHOTOZOOM:
                    if (data != null) {
                        path = BitmapUtils.getInstance().getPath(this, data.getData());
                        Glide.with(this).
                                load(path).
                                diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .into(currentImage);
                    } else {
                        // An album result without data leaves the current photo and both paths
                        // untouched.
                        return;
                    }
                    break;
                case PHOTOTAKE:
                    // The camera wrote to the Uri passed as EXTRA_OUTPUT, so the path is rebuilt
                    // from the same folder and name rather than read from data.
                    path = photoSavePath + photoSaveName;
                    Glide.with(this).
                            load(path).
                            diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(currentImage);
                    break;

            }
            // TextUtils.isEmpty also treats null as empty, so a Uri-to-path lookup that yields
            // nothing does not overwrite an earlier choice.
            if (!TextUtils.isEmpty(path)) {
                if (currentImage == frontImg) {
                    frontPath = path;
                } else if (currentImage == backImg) {
                    backPath = path;
                }
            }
        }
    }

    /**
     * Empty means no photo yet. They are filled either from the server images in onCreate or from
     * a picker result, and submit refuses to upload while either is empty.
     */
    private String frontPath = "";
    private String backPath = "";

    private void submit() {
        // This runs after compression, so the progress dialog opened by the submit button is
        // closed here before the toast.
        if (TextUtils.isEmpty(frontPath) || TextUtils.isEmpty(backPath)) {
            dismiss();
            ToastUtil.showCenterToast(this, "请上传清晰的身份证正反照～", Toast.LENGTH_SHORT);
            return;
        }
        // Multipart post carrying the saved login token as a header and the two compressed files
        // under the keys idcardFront and idcardBack.
        PostFormBuilder builder = OkHttpUtils.post()
                .addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
                .url(DSApi.URL_MINE_USERINFO_UPDATE);
        builder.addFile("idcardFront", frontFile.getName(), frontFile);
        builder.addFile("idcardBack", backFile.getName(), backFile);
        builder.build().execute(new ObjectCallBack(this) {

            @Override
            public void inProgress(float progress, long total, int id) {

            }

            @Override
            protected void onSuccessed(BaseBean response, int id) {
                dismiss();
            }

            @Override
            protected void onFailed(Call call, Exception e, int id) {
                dismiss();
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // Each reply handled here closes the dialog and shows the server message if there
                // is one; only code 2000 closes the screen.
                super.onResponse(response, id);
                dismiss();
                if (!TextUtil.isEmpty(response.msg)) {
                    ToastUtils.show(getApplicationContext(), response.msg);
                }
                if (response.code == 2000) {
                    finish();
                }
            }
        });
    }
}
