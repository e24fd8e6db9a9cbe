// Stand-in for the jumpbox library's pull-to-refresh (com.jumpbox.jumpboxlibrary): a small working
// replacement written for this project from its callers. A vertical LinearLayout holding a header,
// the refreshable view and a footer. Dragging down while the view shows its top (or up while it
// shows its bottom, when loading is enabled) past a threshold and letting go starts a refresh and
// calls the listener; the caller ends it with onPullDownRefreshComplete / onPullUpRefreshComplete.
package com.jumpbox.jumpboxlibrary.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Called on the main thread when the user releases a pull past the threshold. */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    private static final int REFRESHING_DOWN = 3;
    private static final int REFRESHING_UP = 4;
    /** The bar grows by half the finger's travel. */
    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int threshold;
    private final int touchSlop;
    private OnRefreshListener<T> listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean autoRefresh = false;
    private boolean autoRefreshDone = false;
    private CharSequence lastUpdatedLabel;
    private int state = IDLE;
    private int offset;
    private float downY;
    private boolean dragging;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = makeBar(context);
        footer = makeBar(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Makes the wrapped view (it gets no attributes of the XML tag, so no id clash). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its top, so a drag down means "refresh". */
    protected abstract boolean isReadyForPullDown();

    /** True when the wrapped view shows its last item, so a drag up means "load more". */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    /** When set before the view is attached, a refresh starts once it is attached. */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
    }

    /**
     * Starts a pull-down refresh from code: the header shows "refreshing" and the listener's
     * onPullDownToRefresh runs from the message queue, after the caller's current work.
     */
    public void firstRefresh() {
        state = REFRESHING_DOWN;
        showBar(header, threshold, "正在刷新...");
        post(new Runnable() {
            @Override
            public void run() {
                if (state == REFRESHING_DOWN && listener != null) {
                    listener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }
        });
    }

    public void onPullDownRefreshComplete() {
        if (state == REFRESHING_DOWN) {
            state = IDLE;
            showBar(header, 0, "");
        }
    }

    public void onPullUpRefreshComplete() {
        if (state == REFRESHING_UP) {
            state = IDLE;
            showBar(footer, 0, "");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRefresh && !autoRefreshDone) {
            autoRefreshDone = true;
            firstRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDrag(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child takes the touch (e.g. an empty list hidden by its empty view).
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                startDrag(dy);
                if (dragging) {
                    follow(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startDrag(float dy) {
        if (dragging || state != IDLE) {
            return;
        }
        if (dy > touchSlop && pullRefreshEnabled && isReadyForPullDown()) {
            state = PULLING_DOWN;
            dragging = true;
        } else if (dy < -touchSlop && pullLoadEnabled && isReadyForPullUp()) {
            state = PULLING_UP;
            dragging = true;
        }
    }

    private void follow(float dy) {
        offset = (int) (Math.max(0f, state == PULLING_DOWN ? dy : -dy) / FRICTION);
        boolean armed = offset >= threshold;
        if (state == PULLING_DOWN) {
            showBar(header, offset, pullDownText(armed));
        } else {
            showBar(footer, offset, armed ? "松开加载更多" : "上拉加载更多");
        }
    }

    private void release(boolean fingerUp) {
        boolean armed = fingerUp && offset >= threshold;
        offset = 0;
        if (state == PULLING_DOWN) {
            if (armed) {
                state = REFRESHING_DOWN;
                showBar(header, threshold, "正在刷新...");
                if (listener != null) {
                    listener.onPullDownToRefresh(this);
                }
            } else {
                state = IDLE;
                showBar(header, 0, "");
            }
        } else if (state == PULLING_UP) {
            if (armed) {
                state = REFRESHING_UP;
                showBar(footer, threshold, "正在加载...");
                if (listener != null) {
                    listener.onPullUpToRefresh(this);
                }
            } else {
                state = IDLE;
                showBar(footer, 0, "");
            }
        }
    }

    private CharSequence pullDownText(boolean armed) {
        String text = armed ? "松开刷新" : "下拉刷新";
        if (lastUpdatedLabel != null && lastUpdatedLabel.length() > 0) {
            text += "\n最后更新：" + lastUpdatedLabel;
        }
        return text;
    }

    private static void showBar(TextView bar, int height, CharSequence text) {
        bar.setText(text);
        LayoutParams lp = (LayoutParams) bar.getLayoutParams();
        lp.height = height;
        bar.setLayoutParams(lp);
    }

    private static TextView makeBar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        bar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return bar;
    }
}
