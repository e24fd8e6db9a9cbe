/*
 * Reads one news item from the launching intent and shows its title, its date with dots between
 * year, month and day, its summary and an optional image. Nothing is fetched, so the caller must
 * pass the item as a serializable extra under "entity".
 */
package com.nortetia.Main.MessageModule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;
import com.nortetia.Util.CommonUtils;
import com.nortetia.Util.TimeUtil;
import com.nortetia.service.entity.NewsListBean;

/**
 * 资讯详情：ZixunDetailActivity 点一行时打开，"entity" 是那条资讯（NewsListBean.NewsBean），
 * 显示标题、日期、图片和摘要。
 */
public class ZixunDetailItemActivity extends BaseAtivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixun_detail_item);
		setBack();
		setTopTitle("资讯详情");
		NewsListBean.NewsBean bean = (NewsListBean.NewsBean) getIntent().getSerializableExtra("entity");
		((TextView) findViewById(R.id.tv_title)).setText(bean.title);
		((TextView) findViewById(R.id.tv_time)).setText(TimeUtil.formatDate(bean.createTime, "yyyy.MM.dd"));
		((TextView) findViewById(R.id.tv_content)).setText(bean.summary);
		ImageView iv_img = (ImageView) findViewById(R.id.iv_img);
		// An empty or null pic hides the image view instead of leaving a blank area; otherwise the
		// file name is loaded with the server image prefix.
		if (TextUtils.isEmpty(bean.pic)) {
			iv_img.setVisibility(View.GONE);
		} else {
			CommonUtils.MyGlid(this, bean.pic, iv_img);
		}
	}
}
