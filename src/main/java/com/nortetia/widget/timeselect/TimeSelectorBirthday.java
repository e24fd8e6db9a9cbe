/*
 * Date-only wrapper. It builds a TimeSelector in date-only mode through the package-private
 * constructor and relays each result to this class's own handler interface. show() only delegates.
 */
package com.nortetia.widget.timeselect;

import android.content.Context;

/**
 * 生日选择框：只选日期，结果为 "yyyy-MM-dd 00:00"，范围同 TimeSelector。
 */
public class TimeSelectorBirthday {

    public interface ResultHandler {
        void handle(String time);
    }

    private final TimeSelector selector;

    public TimeSelectorBirthday(Context context, final ResultHandler resultHandler, String startDate, String endDate) {
        selector = new TimeSelector(context, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                resultHandler.handle(time);
            }
        }, startDate, endDate, false);
    }

    public void show() {
        selector.show();
    }
}
