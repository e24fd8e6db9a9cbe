/*
 * Custom view that draws 27 index labels stacked evenly down its height and maps a touch's y
 * position to one of them. The overlay TextView and the listener must both be set before the first
 * touch, because onTouchEvent calls them directly. touched holds the index reported last, so a
 * finger moving within one cell reports only once. Any action other than down or move resets it
 * and hides the overlay.
 */
package com.nortetia.widget.citypicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧 A-Z 字母条：手指按下或滑过某个字母时在浮层 TextView 里显示它并回调，抬起后浮层隐藏。
 */
public class LetterSideBar extends View {

    public interface OnTouchLetterListener {
        void onLetterSelected(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView overLay;
    private OnTouchLetterListener listener;
    private int touched = -1;

    public LetterSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        // The size is 12 scaled pixels, so the labels follow the user's font-size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOverLayTextView(TextView textView) {
        this.overLay = textView;
    }

    public void setOnTouchLetterListener(OnTouchLetterListener l) {
        this.listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal cell. The baseline sits a third of the text size below the cell
        // centre so the glyphs look vertically centred.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Converts y to a label index: its fraction of the height times 27. E.g. on a 540
                // px bar, y = 100 gives 100/540*27 = 5.0, which is index 5, "F". The clamp that
                // follows handles a finger dragged above or below the view.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                if (index != touched) {
                    touched = index;
                    overLay.setText(LETTERS[index]);
                    overLay.setVisibility(VISIBLE);
                    listener.onLetterSelected(LETTERS[index]);
                }
                // Returning true for down keeps the following move and up events coming to this
                // view.
                return true;
            default:
                touched = -1;
                overLay.setVisibility(GONE);
                return true;
        }
    }
}
