/*
 * Shows the complaint types from a string-array resource as a static list with every pull action
 * turned off. Tapping a type posts it in an EventAdviceType over EventBus and closes the screen.
 * AdviceActivity, still registered beneath, receives the event and fills in its type field.
 */
package com.nortetia.service;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;
import com.nortetia.Util.ResourcesUtil;
import com.nortetia.service.adapter.AdviceTypeAdater;
import com.nortetia.service.entity.EventAdviceType;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class AdviceTypeActivity extends BaseAtivity implements View.OnClickListener {
    private PullToRefreshListView listView;
    private AdviceTypeAdater mAdapter;
    /**
     * Read when the activity object is constructed, before onCreate runs.
     */
    private String[] advice_type = ResourcesUtil.getStringArray(R.array.advice_type);
    private ImageView leftView;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice_type);

        leftView = (ImageView) findViewById(R.id.left_image);
        leftView.setVisibility(View.VISIBLE);
        leftView.setImageResource(R.mipmap.back_arrow);
        leftView.setOnClickListener(this);

        title = (TextView) findViewById(R.id.middle_view);
        title.setVisibility(View.VISIBLE);
        title.setText("建议类型");
        initView();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setMyDividerHeight(0);

        // The adapter reports the tapped type string directly, not a position.
        mAdapter = new AdviceTypeAdater(this, new AdviceTypeAdater.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                EventAdviceType eventAdviceType = new EventAdviceType();
                eventAdviceType.type = s;
                // The event is posted before finish, so the subscriber gets the value while this
                // screen is still open.
                EventBus.getDefault().post(eventAdviceType);
                AdviceTypeActivity.this.finish();

            }
        });

        listView.getRefreshableView().setAdapter(mAdapter);

        // All three flags are off, so the list never refreshes or pages and shows only the
        // resource array.
        listView.setAutoRefresh(false);
        listView.setPullLoadEnabled(false);
        listView.setPullRefreshEnabled(false);
        // Arrays.asList returns a fixed-size view, so it is wrapped in a new ArrayList before
        // being handed to the adapter.
        mAdapter.setData(new ArrayList<String>(Arrays.asList(advice_type)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
        }
    }
}
