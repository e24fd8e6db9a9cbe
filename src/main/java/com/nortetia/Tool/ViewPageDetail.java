/*
 * Pager that shows one image per page. getDataFromservice copies the pic names into pics and
 * installs a fresh adapter, whose pages are ImageViews built on demand and removed when the pager
 * discards them.
 */
package com.nortetia.Tool;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortetia.Entity.HomebannerModlo;
import com.nortetia.Util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页顶部的图片翻页：getDataFromservice 给一组图片（pic），每页一张，左右滑动切换。
 */
public class ViewPageDetail extends ViewPager {

    private final List<String> pics = new ArrayList<>();

    public ViewPageDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getDataFromservice(List<HomebannerModlo> images, final Context ctx) {
        // pics is cleared and refilled before the new adapter is set, and the adapter reads it
        // live, so each call replaces the previous set; null images give an empty pager.
        pics.clear();
        if (images != null) {
            for (HomebannerModlo image : images) {
                pics.add(image.getPic());
            }
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pics.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own ImageView, so an identity check is the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // ctx drives the image load, while getContext builds the view; MyGlid adds the
                // server prefix to the name.
                CommonUtils.MyGlid(ctx, pics.get(position), imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
