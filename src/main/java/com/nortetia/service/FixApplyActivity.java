/*
 * Lets the user enter a title and content, attach up to NUM_OF_PIC photos and post them as one
 * multipart form. The grid shows imagePaths, whose trailing DEFAULT_STR entry is the add tile.
 * Tapping that tile opens the photo picker, and tapping a photo opens the preview; both return
 * lists through onActivityResult into loadAdpater. The confirm button starts ImageCompressTask on
 * a copy of imagePaths. The task compresses the photos off the main thread, then in onPostExecute
 * checks the two text fields and uploads title, content and the compressed files. On success the
 * screen closes and the image cache directory is emptied.
 */
package com.nortetia.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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

import org.json.JSONArray;

public class FixApplyActivity extends BaseAtivity implements View.OnClickListener{
    /**
     * Marks the add-photo tile inside imagePaths and the adapter. It is never used as a file path:
     * the compress task and the upload loop both skip it.
     */
    private final static String DEFAULT_STR="000000";
    private String titleStr,contentStr;
    private TextView title,tv_title,tv_content;
    private ImageView leftView;
    private GridAdapter gridAdapter;
    private GridView gridView;
    private static final int REQUEST_CAMERA_CODE = 10;
    private static final int REQUEST_PREVIEW_CODE = 20;
    /**
     * Upper bound for both photos and grid cells. The adapter shows at most this many items, and
     * the add tile is kept only while fewer photos are chosen.
     */
    private final static int NUM_OF_PIC=3;
    private PostFormBuilder builder;

    /**
     * Shared list behind the grid adapter, the picker preselection and submit. It is refilled in
     * place, so the adapter keeps pointing at the same instance.
     */
    private ArrayList<String> imagePaths=new ArrayList<>();
    private String TAG=FixApplyActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fix_apply);

        leftView=(ImageView)findViewById(R.id.left_image);
        leftView.setVisibility(View.VISIBLE);
        leftView.setImageResource(R.mipmap.back_arrow);
        leftView.setOnClickListener(this);

        title=(TextView)findViewById(R.id.middle_view);
        title.setVisibility(View.VISIBLE);
        title.setText("我要报修");

        // Submission goes through submit, which compresses first; the title and content checks
        // happen only afterwards, in onPostExecute.
        findViewById(R.id.tv_confirm).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                submit();
            }
        });

        // initView must run first, because initData uses gridView, which initView looks up.
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_image:
                finish();

                break;
        }
    }

    private void submit() {
        // A new task is built on every tap, since an AsyncTask instance can be executed only once.
        ImageCompressTask imageCompressTask=new ImageCompressTask();
        imageCompressTask.execute(new ArrayList<>(imagePaths));
    }

    private void initView() {
        gridView=(GridView)findViewById(R.id.gridView);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_content=(TextView)findViewById(R.id.tv_content);
    }

    private void initData() {
        // Screen width in pixels divided by dpi, in integer math, which is roughly the width in
        // inches. For example, 1080 px at 480 dpi gives 2, which the next line raises to the
        // minimum of 3.
        int column= getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().densityDpi;
        column=column<3?3:column;
        gridView.setNumColumns(column);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String imgs= (String) parent.getItemAtPosition(position);
                // The add tile opens the multi-select picker with the current paths preselected.
                // Any photo tile opens the preview at that position.
                if(DEFAULT_STR.equals(imgs)){
                    PhotoPickerIntent intent = new PhotoPickerIntent(FixApplyActivity.this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setShowCarema(true);
                    intent.setMaxTotal(NUM_OF_PIC);
                    // imagePaths may still hold DEFAULT_STR here; loadAdpater strips it from
                    // whatever list comes back.
                    intent.setSelectedPaths(imagePaths);
                    startActivityForResult(intent, REQUEST_CAMERA_CODE);
                }else{
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(FixApplyActivity.this);
                    intent.setCurrentItem(position);
                    intent.setFromPage("fromPicPic");
                    ArrayList<String>  previewImages;
                    previewImages=new ArrayList<>(imagePaths);
                    // The placeholder is dropped from the preview copy. Since it always sits last,
                    // position still indexes the same photo.
                    previewImages.remove(DEFAULT_STR);
                    intent.setPhotoPaths(previewImages);
                    startActivityForResult(intent, REQUEST_PREVIEW_CODE);
                }
            }
        });

        // Starts with only the add tile, so the grid shows a single cell until photos are picked.
        imagePaths.add(DEFAULT_STR);
        gridAdapter=new GridAdapter(imagePaths);
        gridView.setAdapter(gridAdapter);
    }


    /**
     * Replaces the selection with the returned paths. The same imagePaths instance is refilled
     * rather than swapped, because submit and the picker read this field. A placeholder is appended
     * only while fewer than NUM_OF_PIC photos remain.
     */
    private void loadAdpater(ArrayList<String> paths){
        if(imagePaths !=null&& imagePaths.size()>0){
            imagePaths.clear();
        }
        // paths is changed in place: the placeholder is removed and then re-added last if room
        // remains. For example, 2 photos become 3 entries, while 3 photos get no tile.
        if(paths.contains(DEFAULT_STR)){
            paths.remove(DEFAULT_STR);
        }
        if(paths.size()<NUM_OF_PIC){
            paths.add(DEFAULT_STR);
        }

        imagePaths.addAll(paths);

        // A new adapter is set instead of notifying the old one, so its constructor trims the list
        // to NUM_OF_PIC again.
        gridAdapter=new GridAdapter(imagePaths);
        gridView.setAdapter(gridAdapter);

        try {
            JSONArray jsonArray=new JSONArray(imagePaths);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns leave the current selection untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The picker returns its full selection under select_result, and the preview
                // returns the remaining photos under preview_result. Either list replaces the grid
                // content.
                case REQUEST_CAMERA_CODE:
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    Log.d(TAG,"list: list = [" + list.size());
                    loadAdpater(list);
                    break;
                case REQUEST_PREVIEW_CODE:
                    ArrayList<String> ListExtra = data.getStringArrayListExtra("preview_result");
                    Log.d(TAG,"ListExtra: ListExtra = [" + ListExtra.size());
                    loadAdpater(ListExtra);
                    break;
            }
        }
    }


    /**
     * Adapter over the shared imagePaths list. It draws photos with Glide, draws the add tile for
     * DEFAULT_STR and removes entries when their delete icon is tapped.
     */
    private class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<String> listUrls;

        public GridAdapter(ArrayList<String> listUrls) {
            this.listUrls = listUrls;
            // Drops the last entry when the list exceeds NUM_OF_PIC, so 3 photos plus the
            // placeholder become 3 photos. This mutates the caller's list, since it is the same
            // instance.
            if(listUrls.size()>NUM_OF_PIC){
                listUrls.remove(listUrls.size()-1);
            }
            inflater =LayoutInflater.from(FixApplyActivity.this);
        }

        @Override
        public int getCount() {
            // Caps the shown cells at NUM_OF_PIC even if the list is longer.
            return listUrls.size()<NUM_OF_PIC?listUrls.size():NUM_OF_PIC;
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
            ViewHolder holder;
            // Recycled rows reuse the holder stored in their tag, so findViewById runs only when a
            // row is inflated.
            if (convertView == null) {
                holder=new ViewHolder();
                convertView = inflater.inflate(R.layout.item_image, parent,false);
                holder.image = (ImageView) convertView.findViewById(R.id.imageView);
                holder.iv_delete=(ImageView)convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }

            String path=listUrls.get(position);

            // The add tile hides the delete icon. Photo tiles show it and load the image from its
            // path with a center crop.
            if (path.equals(DEFAULT_STR)) {
                holder.image.setImageResource(R.mipmap.add_pic);
                holder.iv_delete.setVisibility(View.GONE);
            } else {
                holder.iv_delete.setVisibility(View.VISIBLE);
                Glide.with(FixApplyActivity.this)
                        .load(path)
                        .centerCrop()
                        .crossFade()
                        .into(holder.image);
            }

            // A new listener is set on every bind and captures this row's position, so a recycled
            // view deletes the entry it currently shows.
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listUrls.remove(position);
                    // When a delete leaves fewer than NUM_OF_PIC entries, the add tile is restored
                    // once. For example, 3 photos minus one gives 2 photos plus the tile.
                    if(listUrls.size()<NUM_OF_PIC&&!listUrls.contains(DEFAULT_STR)){
                        listUrls.add(DEFAULT_STR);
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder{
            ImageView image,iv_delete;
        }
    }

    /**
     * Compresses the chosen photos on a background thread, then validates the form and uploads on
     * the main thread.
     */
    private class ImageCompressTask extends AsyncTask<ArrayList<String>, Integer, ArrayList<String>> {
        ImageCompressTask() {
        }

        protected void onPreExecute() {
        }

        protected ArrayList<String> doInBackground(ArrayList<String>... params) {
            ArrayList<String> filePath=new ArrayList<>();
            // Reads the copy of imagePaths that submit passed, so a delete in the grid meanwhile
            // changes nothing here. Placeholder and empty entries are skipped, so the result holds
            // only compressed file paths.
            for (int i = 0; i < params[0].size(); i++) {
                if(!DEFAULT_STR.equals(params[0].get(i))&&!TextUtils.isEmpty(params[0].get(i))){
                    // Each image is passed to BitmapUtil with the size pair {480, 800}, and the
                    // path of the saved result is collected.
                    String imgpath= BitmapUtil.saveBitmapFile(BitmapUtil.createNewBitmapAndCompressByFile(params[0].get(i),new int[]{480, 800}));
                    filePath.add(imgpath);

                }
            }

            return filePath;
        }

        protected void onProgressUpdate(Integer... progresses) {
        }

        protected void onPostExecute(ArrayList<String> result) {

            Log.i(TAG, "onPostExecute(Result result) called");
            // The text is read only after compression, so edits made while the task ran are
            // included. An empty title is reported before an empty content, and either one stops
            // the upload.
            FixApplyActivity.this.titleStr=tv_title.getText().toString().trim();
            contentStr=tv_content.getText().toString().trim();

            if(TextUtils.isEmpty(FixApplyActivity.this.titleStr)){
                ToastUtil.showCenterToast(FixApplyActivity.this,"请输入标题",Toast.LENGTH_SHORT);
            }else if(TextUtils.isEmpty(contentStr)){
                ToastUtil.showCenterToast(FixApplyActivity.this,"请输入内容",Toast.LENGTH_SHORT);
            }else{
                //添加图片
                builder= OkHttpUtils.post()
                        .addHeader("token", SpUtil.getInstance(FixApplyActivity.this).getString(SystemConsts.USER_TOKEN,""))
                        .url(DSApi.SERVER_COMMIT)
                        .addParams("title",FixApplyActivity.this.titleStr)
                        .addParams("content",contentStr)
                        .addParams("type","0");
                // Part names follow the list index, so three files are sent as pics0, pics1 and
                // pics2.
                if(result!=null) {
                    for (int i = 0; i < result.size(); i++) {
                        if (!DEFAULT_STR.equals(result.get(i))&&!TextUtils.isEmpty(result.get(i))) {
                            File file = new File(result.get(i));
                            builder.addFile("pics" + i, file.getName(), file);
                        }
                    }
                }

                // The server reply is parsed as BaseBean, and its msg is shown on success.
                builder.build().execute(new ObjectCallBack<BaseBean>(FixApplyActivity.this) {
                    @Override
                    public void inProgress(float progress, long total, int id) {

                    }

                    @Override
                    protected void onSuccessed(BaseBean response, int id) {
                        ToastUtil.showCustomViewToast(FixApplyActivity.this, R.mipmap.submit_success, response.msg, Toast.LENGTH_SHORT);
                        FixApplyActivity.this.finish();

                        // A failed cache cleanup is only logged; the screen has already been
                        // closed by then.
                        try {
                            FileUtil.cleanDirectory(new File(FileUtil.getImageCachePath()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        // On failure the screen stays open with the text and photos intact, so the
                        // user can submit again.
                        ToastUtil.showCustomViewToast(FixApplyActivity.this,R.mipmap.submit_failed,"上传失败",Toast.LENGTH_SHORT);
                    }
                });

            }
        }


        protected void onCancelled() {
        }
    }

}
