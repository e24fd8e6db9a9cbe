/*
 * Pager screen over the activity's own copy of the given paths, which the delete button shrinks in
 * place. Every exit goes through the overridden finish, whether from the back button, the last
 * delete or the system back key. Each one therefore sets RESULT_OK with the paths that remain. The
 * title is recomputed from the pager's current item after page changes and after deletions.
 */
package com.nortetia.widget.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.nortetia.R;

import java.util.ArrayList;

/**
 * 看大图：左右翻看传入的图片（本地路径或网址），从 setCurrentItem 那张开始；
 * “删除”去掉当前这张，删完即关闭。关闭时把剩下的路径放在 "preview_result" 里返回。
 */
public class PhotoPreviewActivity extends Activity {

    public static final String EXTRA_PHOTOS = "extra_photos";
    public static final String EXTRA_CURRENT_ITEM = "extra_current_item";
    public static final String EXTRA_RESULT = "preview_result";

    /**
     * The activity's own list; removals here never touch the list the caller passed in.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private ViewPager viewPager;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        ArrayList<String> given = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        if (given != null) {
            paths.addAll(given);
        }
        tvTitle = (TextView) findViewById(R.id.tv_preview_title);
        viewPager = (ViewPager) findViewById(R.id.vp_preview);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a new ImageView. Glide takes the string as either a local path or a
                // URL.
                ImageView image = new ImageView(PhotoPreviewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(PhotoPreviewActivity.this).load(paths.get(position)).into(image);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            // POSITION_NONE makes notifyDataSetChanged drop and recreate every page. After a
            // delete, the pages then show the images at their new indexes instead of stale ones.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // Opens directly on the requested page without animation. ViewPager clamps an index
        // outside the list to a valid page.
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0), false);
        // Sets the title for the opening page directly instead of relying on a page-change
        // callback.
        updateTitle();

        findViewById(R.id.tv_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_preview_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paths.isEmpty()) {
                    return;
                }
                // Removes by current index. E.g. with 3 paths on the second page (index 1), the
                // list becomes 2 long, the pager stays on index 1 showing the former third image,
                // and the title reads 2/2.
                paths.remove(viewPager.getCurrentItem());
                viewPager.getAdapter().notifyDataSetChanged();
                if (paths.isEmpty()) {
                    finish();
                } else {
                    updateTitle();
                }
            }
        });
    }

    private void updateTitle() {
        tvTitle.setText(paths.isEmpty() ? "0/0" : (viewPager.getCurrentItem() + 1) + "/" + paths.size());
    }

    @Override
    public void finish() {
        // The result is set here rather than in the buttons, so every way of leaving returns the
        // remaining list.
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<>(paths));
        setResult(RESULT_OK, data);
        super.finish();
    }
}
