// Stand-in for the jumpbox library's pull-to-refresh list (com.jumpbox.jumpboxlibrary): a small
// working replacement written for this project from its callers. A PullToRefreshBase around a
// real ListView; the divider calls set the ListView's divider.
package com.jumpbox.jumpboxlibrary.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    /** Divider between rows in the colour of the given colour resource; the height is kept. */
    public void setDividercolor(int colorResId) {
        ListView list = getRefreshableView();
        int height = list.getDividerHeight();
        list.setDivider(new ColorDrawable(getResources().getColor(colorResId)));
        list.setDividerHeight(height);
    }

    /** Divider height in pixels. */
    public void setMyDividerHeight(int height) {
        getRefreshableView().setDividerHeight(height);
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = getRefreshableView();
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (list.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = list.getChildAt(0);
        return first == null || first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = getRefreshableView();
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return false;
        }
        if (list.getLastVisiblePosition() < adapter.getCount() - 1) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
