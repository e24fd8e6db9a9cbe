/*
 * Bottom date-and-time dialog. The constructor parses both bounds, raises end to start if it is
 * earlier, sets the picker range and initial value, and wires the buttons; show() only displays
 * it. DatePicker limits dates only and the TimePicker has no limits, so selected() clamps the
 * exact picked moment again before formatting. With withTime false, the time picker is hidden and
 * the time is fixed at 00:00; the birthday wrapper uses this mode.
 */
package com.nortetia.widget.timeselect;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nortetia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择框。startDate / endDate 为 "yyyy-M-d HH:mm"（可带秒，秒被忽略），
 * 选中的时间限定在两者之间，点“确定”后以 "yyyy-MM-dd HH:mm" 交给 ResultHandler。
 */
public class TimeSelector {

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * M and d accept one- or two-digit month and day fields. SimpleDateFormat.parse reads only the
     * prefix it needs, so trailing seconds are ignored.
     */
    static final String FORMAT_IN = "yyyy-M-d HH:mm";
    static final String FORMAT_OUT = "yyyy-MM-dd HH:mm";

    private final Dialog dialog;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final boolean withTime;
    private final ResultHandler handler;
    private final Calendar start;
    private final Calendar end;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this(context, resultHandler, startDate, endDate, true);
    }

    /** withTime 为 false 时只选日期，时间固定为 00:00（生日用）。 */
    TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate, boolean withTime) {
        this.handler = resultHandler;
        this.withTime = withTime;
        this.start = parse(startDate);
        this.end = parse(endDate);
        // Keeps the range from being inverted. E.g. a start of 10:00 and an end of 09:00 on the
        // same day both become 10:00.
        if (end.before(start)) {
            end.setTime(start.getTime());
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_selector, null);
        datePicker = (DatePicker) view.findViewById(R.id.dp_date);
        timePicker = (TimePicker) view.findViewById(R.id.tp_time);
        timePicker.setIs24HourView(true);
        timePicker.setVisibility(withTime ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.tv_time_title)).setText(withTime ? "选择时间" : "选择日期");

        // The minimum is midnight of start's day, so that day stays pickable when start has a time
        // after 00:00. end is passed in unchanged.
        datePicker.setMinDate(dayOf(start).getTimeInMillis());
        datePicker.setMaxDate(end.getTimeInMillis());
        // 初始显示现在，现在不在范围内时显示最近的端点
        Calendar init = Calendar.getInstance();
        if (init.before(start)) {
            // init may point at start or end here. It is only read afterwards, so the bounds are
            // not modified.
            init = start;
        } else if (init.after(end)) {
            init = end;
        }
        datePicker.updateDate(init.get(Calendar.YEAR), init.get(Calendar.MONTH), init.get(Calendar.DAY_OF_MONTH));
        // The time picker is filled even when hidden; selected() ignores it in date-only mode.
        timePicker.setCurrentHour(init.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(init.get(Calendar.MINUTE));

        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        view.findViewById(R.id.tv_time_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_time_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes first, then the handler receives the clamped, formatted value.
                handler.handle(selected());
            }
        });
    }

    public void show() {
        dialog.show();
    }

    /** 当前选中的时间，超出范围时取最近的端点。 */
    String selected() {
        // clear() zeroes seconds and milliseconds. Comparisons with the bounds, which parse() also
        // zeroes, are then exact to the minute.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                withTime ? timePicker.getCurrentHour() : 0, withTime ? timePicker.getCurrentMinute() : 0);
        // In date-only mode the lower bound is midnight of start's day, since the picked time is
        // always 00:00. E.g. with start at 14:30, picking start's day yields that day at 00:00
        // instead of being pushed to 14:30.
        Calendar lower = withTime ? start : dayOf(start);
        if (c.before(lower)) {
            c = lower;
        } else if (c.after(end)) {
            // Above the range, date-only mode returns end's day at 00:00, so the result still
            // carries 00:00.
            c = withTime ? end : dayOf(end);
        }
        return new SimpleDateFormat(FORMAT_OUT, Locale.CHINA).format(c.getTime());
    }

    /**
     * Unparseable input falls back to the current time, as does a NullPointerException, which is
     * caught alongside.
     */
    private static Calendar parse(String date) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat(FORMAT_IN, Locale.CHINA).parse(date));
        } catch (ParseException | NullPointerException e) {
            c.setTime(new Date());
        }
        // Seconds and milliseconds are dropped, both from parsed values and from the fallback to
        // now.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Works on a clone, so start and end stay unchanged. Seconds and milliseconds are already zero
     * because every input comes from parse().
     */
    private static Calendar dayOf(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        return d;
    }
}
