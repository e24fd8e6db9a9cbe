/*
 * Photo picker screen. onCreate walks the DCIM and Pictures folders recursively, collects paths
 * with common image extensions, sorts them newest-modified first, then merges in the caller's
 * preselected paths. photos backs the grid, and selected holds the chosen paths in the order they
 * were picked. After startup, selection changes only through toggle, which calls refresh to redraw
 * the done label and the grid. A camera shot goes to a file chosen before capture; when the camera
 * returns OK, that file is put first and toggled like a tap. The done button returns a copy of
 * selected.
 */
package com.nortetia.widget.photopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nortetia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 选图页：列出相册目录（DCIM、Pictures）里的图片，最新的在前，点图片勾选/取消，
 * “完成”把选中的路径放在 "select_result" 里返回；可选“拍照”加一张新图。
 * 传入的已选路径中不是文件的（如调用方的占位项）不算选中。
 */
public class PhotoPickerActivity extends Activity {

    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";

    private static final int REQUEST_TAKE_PHOTO = 1;

    private final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    /**
     * Upper bound on the size of selected. It defaults to Integer.MAX_VALUE when the caller sets
     * none.
     */
    private int maxTotal;
    /**
     * Target file of the capture in progress. It is kept in a field because onActivityResult
     * receives only the request code, not the path.
     */
    private File cameraFile;
    private TextView tvDone;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        Intent intent = getIntent();
        maxTotal = intent.getIntExtra(EXTRA_SELECT_COUNT, Integer.MAX_VALUE);

        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        // Compares b before a, so a larger lastModified (newer file) sorts first. Each comparison
        // asks the file system for both timestamps again.
        Collections.sort(photos, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(new File(b).lastModified(), new File(a).lastModified());
            }
        });
        ArrayList<String> given = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (given != null) {
            for (String path : given) {
                // A preset path counts only if it is non-null, an existing file, not already taken
                // and still within maxTotal. E.g. with maxTotal 3 and five valid paths given, the
                // first three are kept and the rest are dropped.
                if (path != null && new File(path).isFile() && !selected.contains(path) && selected.size() < maxTotal) {
                    selected.add(path);
                    // A preselected file outside the scanned folders is placed at the front, so it
                    // appears in the grid and can be deselected.
                    if (!photos.contains(path)) {
                        photos.add(0, path);
                    }
                }
            }
        }

        findViewById(R.id.tv_picker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvDone = (TextView) findViewById(R.id.tv_picker_done);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<>(selected));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        View camera = findViewById(R.id.tv_picker_camera);
        // The camera entry stays hidden unless the caller passed true. The default is false.
        camera.setVisibility(intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false) ? View.VISIBLE : View.GONE);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        GridView gridView = (GridView) findViewById(R.id.gv_photos);
        adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
        // GridView shows this view in its place while the adapter has no items.
        gridView.setEmptyView(findViewById(R.id.tv_picker_empty));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(photos.get(position));
            }
        });
        // Sets the first done label. E.g. two preselected paths with a limit of 9 read (2/9).
        refresh();
    }

    private void scan(File dir) {
        // dir is null-checked, and listFiles gives null for a missing or unreadable folder. Either
        // case skips that folder only.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                scan(f);
            } else if (f.getName().toLowerCase().matches(".+\\.(jpg|jpeg|png|gif|bmp|webp)")) {
                photos.add(f.getAbsolutePath());
            }
        }
    }

    /**
     * Removes the path if it is selected, refuses with a toast at the limit, and otherwise adds
     * it. The early return skips refresh when nothing changed.
     */
    private void toggle(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxTotal) {
            Toast.makeText(this, "最多只能选择" + maxTotal + "张", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        refresh();
    }

    private void refresh() {
        tvDone.setText("完成(" + selected.size() + "/" + maxTotal + ")");
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks an external camera app to write a full-size shot to a new file in the public Pictures
     * folder. The file is named by the current millisecond count, so successive shots get distinct
     * names.
     */
    private void takePhoto() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the image to that file. onActivityResult
        // therefore checks the file rather than the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        try {
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // isFile also covers a camera that reported OK without writing the file.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && cameraFile != null && cameraFile.isFile()) {
            String path = cameraFile.getAbsolutePath();
            photos.add(0, path);
            // Going through toggle applies the same limit and toast as a tap.
            toggle(path);
        }
    }

    /**
     * Adapter over the activity's photos list. Each bind reads selected to set the check mark's
     * selected state.
     */
    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public String getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_photo_picker, parent, false);
            }
            String path = photos.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.iv_photo);
            // Glide loads off the main thread and replaces any earlier request on a recycled
            // ImageView. centerCrop fills the cell.
            Glide.with(PhotoPickerActivity.this).load(new File(path)).centerCrop().into(image);
            convertView.findViewById(R.id.iv_photo_check).setSelected(selected.contains(path));
            return convertView;
        }
    }
}
