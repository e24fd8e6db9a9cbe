/*
 * A complaint form with a type, a title, a body and up to three photos. The type is picked in
 * AdviceTypeActivity and comes back through EventBus. imagePaths feeds a photo grid and holds real
 * paths plus a "000000" sentinel that draws the add tile while there are fewer than three photos.
 * Submitting copies that list and compresses each photo in an ImageCompressTask. When compression
 * finishes, the task checks the text fields on the main thread and posts a multipart form with the
 * user token and the compressed files.
 */
package com.nortetia.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;
import com.nortetia.Util.BitmapUtil;
import com.nortetia.Util.FileUtil;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.SystemConsts;
import com.nortetia.base.bean.BaseBean;
import com.nortetia.service.entity.EventAdviceType;
import com.nortetia.widget.NoDoubleClickListener;
import com.nortetia.widget.photopicker.SelectModel;
import com.nortetia.widget.photopicker.intent.PhotoPickerIntent;
import com.nortetia.widget.photopicker.intent.PhotoPreviewIntent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class AdviceActivity extends BaseAtivity implements View.OnClickListener {
    private GridView gridView;
    /**
     * Both request codes route picker and preview results in onActivityResult.
     */
    private final static int REQUEST_CAMERA_CODE = 10;
    private final static int REQUEST_PREVIEW_CODE = 20;

    /**
     * Rebuilt on every upload attempt in ImageCompressTask.onPostExecute.
     */
    private PostFormBuilder builder;

    /**
     * The one list that every GridAdapter, the picker and submit share. loadAdpater refills it in
     * place instead of replacing it, so the delete buttons, the click listener and submit all see
     * the same entries.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();

    private GridAdapter gridAdapter;// 自定义的适配器
    private ImageView leftView;
    /**
     * The maximum number of photos, and also the most tiles the grid shows.
     */
    private static final int NUM_OF_PIC = 3;
    /**
     * Marks the add tile. It is skipped before preview and upload, so it never reaches the server.
     */
    private static final String DEFAULT_STR = "000000";
    private String TAG = AdviceActivity.class.getSimpleName();
    //获得输入内容
    private TextView title;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);

        leftView = (ImageView) findViewById(R.id.left_image);
        leftView.setVisibility(View.VISIBLE);
        leftView.setImageResource(R.mipmap.back_arrow);
        leftView.setOnClickListener(this);

        title = (TextView) findViewById(R.id.middle_view);
        title.setVisibility(View.VISIBLE);
        title.setText("我要投诉");

        // submit only starts compression; field checks and the upload happen after it finishes.
        findViewById(R.id.tv_confirm).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                submit();
            }
        });

        findViewById(R.id.ll_choose_type).setOnClickListener(this);
        // Lets onEventMainThread receive the chosen type; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_type:
                Intent intent = new Intent();
                intent.setClass(this, AdviceTypeActivity.class);
                startActivity(intent);
                break;
            case R.id.left_image:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridView);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_type = (TextView) findViewById(R.id.tv_type);
    }

    private void initData() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int dpi = dm.densityDpi;

        // Screen width in whole inches becomes the column count. For example, 1080 px at 480 dpi
        // gives 2, which is raised to the minimum of 3.
        int n = width / dpi;
        if (n < 3) {
            n = 3;
        }
        gridView.setNumColumns(n);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String imgs = (String) parent.getItemAtPosition(position);
                // Tapping the add tile opens the multi-select picker preset with the current
                // paths. loadAdpater strips the sentinel from whatever list comes back.
                if (DEFAULT_STR.equals(imgs)) {

                    PhotoPickerIntent intent = new PhotoPickerIntent(AdviceActivity.this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setShowCarema(true); // 是否显示拍照,包含在相册里面
                    intent.setMaxTotal(NUM_OF_PIC); // 最多选择照片数量
                    intent.setSelectedPaths(imagePaths); // 已选中的照片地址
                    startActivityForResult(intent, REQUEST_CAMERA_CODE);
                } else {
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(AdviceActivity.this);
                    // The sentinel is always the last entry when present, so tile positions line
                    // up with indices in previewImages.
                    intent.setCurrentItem(position);
                    intent.setFromPage("fromPicPic");
                    // A copy of imagePaths, so removing the sentinel below leaves the grid's list as it is.
                    ArrayList<String>  previewImages = new ArrayList<>(imagePaths);
                    previewImages.remove(DEFAULT_STR);
                    intent.setPhotoPaths(previewImages);
                    startActivityForResult(intent, REQUEST_PREVIEW_CODE);
                }
            }
        });
        // The grid starts with only the add tile.
        imagePaths.add(DEFAULT_STR);
        gridAdapter = new GridAdapter(imagePaths);
        gridView.setAdapter(gridAdapter);
    }

    /**
     * Refills imagePaths from a picker or preview result. It also changes the passed list: the
     * first sentinel is removed, and one is appended if fewer than three photos remain. For
     * example, [a, b] becomes [a, b, 000000], and [a, b, c] stays without an add tile.
     */
    private void loadAdpater(ArrayList<String> paths) {
        if (imagePaths != null && imagePaths.size() > 0) {
            imagePaths.clear();
        }
        if (paths.contains(DEFAULT_STR)) {
            paths.remove(DEFAULT_STR);
        }
        if (paths.size() < NUM_OF_PIC) {
            paths.add(DEFAULT_STR);
        }
        imagePaths.addAll(paths);

        // The fresh adapter still wraps the same imagePaths object.
        gridAdapter = new GridAdapter(imagePaths);
        gridView.setAdapter(gridAdapter);
        try {
            JSONArray obj = new JSONArray(imagePaths);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or previews leave the grid unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    // The picker returns its selection under "select_result", and the preview
                    // returns under "preview_result".
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    Log.d(TAG, "list: list = [" + list.size());
                    loadAdpater(list);
                    break;
                case REQUEST_PREVIEW_CODE:
                    ArrayList<String> ListExtra = data.getStringArrayListExtra("preview_result");
                    Log.d(TAG, "ListExtra: ListExtra = [" + ListExtra.size());
                    loadAdpater(ListExtra);
                    break;
            }

        }
    }


    /**
     * Displays at most NUM_OF_PIC tiles from the list it wraps and edits that list directly when a
     * delete button is tapped.
     */
    private class GridAdapter extends BaseAdapter {
        private ArrayList<String> listUrls;
        private LayoutInflater inflater;

        public GridAdapter(ArrayList<String> listUrls) {
            this.listUrls = listUrls;
            // A list with more than three entries loses its last one. For example, four entries
            // drop to three.
            if (listUrls.size() > NUM_OF_PIC) {
                listUrls.remove(listUrls.size() - 1);
            }
            inflater = LayoutInflater.from(AdviceActivity.this);
        }

        @Override
        public int getCount() {
            // Caps the tile count at NUM_OF_PIC even if the list grows longer.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // The inflated views are cached in a ViewHolder tag so recycled rows skip
            // findViewById.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_image, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.imageView);
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = listUrls.get(position);

            // The sentinel tile shows the add image with no delete button; real paths load through
            // Glide with a visible delete button.
            if (path.equals(DEFAULT_STR)) {
                holder.image.setImageResource(R.mipmap.add_pic);
                holder.iv_delete.setVisibility(View.GONE);
            } else {
                holder.iv_delete.setVisibility(View.VISIBLE);
                Glide.with(AdviceActivity.this)
                        .load(path)
                        .centerCrop()
                        .crossFade()
                        .into(holder.image);
            }
            // The listener is rebound on every getView call because a recycled row may now show a
            // different position.
            holder.iv_delete.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the tapped entry from the shared list, then appends the sentinel if
                    // the list fell below three and lacks one. For example, deleting b from [a, b,
                    // c] gives [a, c, 000000].
                    listUrls.remove(position);
                    if (listUrls.size() < NUM_OF_PIC && !listUrls.contains(DEFAULT_STR)) {
                        listUrls.add(DEFAULT_STR);
                    }
                    GridAdapter.this.notifyDataSetChanged();

                }
            }));
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            ImageView iv_delete;
        }

    }

    /**
     * doInBackground shrinks the selected photos off the main thread. onPostExecute then runs on
     * the main thread to check the form and send it.
     */
    private class ImageCompressTask extends AsyncTask<ArrayList<String>, Integer, ArrayList<String>> {


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ArrayList<String> doInBackground(ArrayList<String>... params) {
            ArrayList<String> filePath = new ArrayList<>();
            // The sentinel and empty entries are skipped. Each real photo is decoded against a 480
            // by 800 size and saved, and the list returned holds the saved file paths in order.
            for (int i = 0; i < params[0].size(); i++) {
                if (!DEFAULT_STR.equals(params[0].get(i)) && !TextUtils.isEmpty(params[0].get(i))) {
                    Bitmap bitmap = BitmapUtil.createNewBitmapAndCompressByFile(params[0].get(i), new int[]{480, 800});
                    String path = BitmapUtil.saveBitmapFile(bitmap);
                    filePath.add(path);
                }

            }
            return filePath;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            Log.i(TAG, "onPostExecute(Result result) called");

            // The checks run after compression, in the order type, title, content. The first empty
            // field shows a toast and stops without uploading.
            String titleStr = tv_title.getText().toString().trim();
            String contentStr = tv_content.getText().toString().trim();
            String typeStr = tv_type.getText().toString().trim();

            if (TextUtils.isEmpty(typeStr)) {
                ToastUtil.showCenterToast(AdviceActivity.this, "请选择类型", Toast.LENGTH_SHORT);
                return;
            }
            if (TextUtils.isEmpty(titleStr)) {
                ToastUtil.showCenterToast(AdviceActivity.this, "请输入标题", Toast.LENGTH_SHORT);
                return;
            }
            if (TextUtils.isEmpty(contentStr)) {
                ToastUtil.showCenterToast(AdviceActivity.this, "请输入内容", Toast.LENGTH_SHORT);
                return;
            }
            // The token comes from SpUtil, defaulting to an empty string. "type" is always "1",
            // and questtionType sends the displayed type text.
            builder = OkHttpUtils.post().addHeader("token", SpUtil.getInstance(AdviceActivity.this).getString(SystemConsts.USER_TOKEN, ""))
                    .url(DSApi.SERVER_COMMIT).addParams("title", titleStr).addParams("content", contentStr)
                    .addParams("type", "1").addParams("questtionType", typeStr);
            if (result != null) {
                for (int i = 0; i < result.size(); i++) {

                    if (!DEFAULT_STR.equals(result.get(i)) && !TextUtils.isEmpty(result.get(i))) {
                        File file = new File(result.get(i));
                        // File parts are named pics0, pics1 and so on, after their index in the
                        // compressed list.
                        builder.addFile("pics" + i, file.getName(), file);
                    }

                }
            }
            builder.build().execute(new ObjectCallBack(AdviceActivity.this) {
                @Override
                public void inProgress(float progress, long total, int id) {

                }

                @Override
                protected void onSuccessed(BaseBean response, int id) {
                    // On success the screen closes with the server's message, then the directory
                    // at FileUtil.getImageCachePath() is emptied.
                    ToastUtil.showCustomViewToast(AdviceActivity.this, R.mipmap.submit_success, response.msg, Toast.LENGTH_SHORT);
                    AdviceActivity.this.finish();
                    try {
                        FileUtil.cleanDirectory(new File(FileUtil.getImageCachePath()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                @Override
                protected void onFailed(Call call, Exception e, int id) {
                    ToastUtil.showCustomViewToast(AdviceActivity.this, R.mipmap.submit_failed, "上传失败", Toast.LENGTH_SHORT);
                }
            });
        }

        @Override
        protected void onCancelled() {

        }
    }

    private void submit() {
        ImageCompressTask imageCompressTask = new ImageCompressTask();
        imageCompressTask.execute(new ArrayList<>(imagePaths)); // a copy: the grid may change meanwhile
    }


    /**
     * Receives the type posted by AdviceTypeActivity; a null event or a null type leaves the field
     * unchanged.
     */
    @Subscribe
    public void onEventMainThread(EventAdviceType event) {
        if (event != null && event.type != null) {
            tv_type.setText(event.type);
        }
    }
}
