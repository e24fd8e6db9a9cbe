/*
 * Contract a calendar day view reads its styling from, all as ints. It covers text sizes for the
 * day, its description and its decoration, and colors for weekday, weekend, work, rest, today and
 * selected states. It also supplies line and background colors, the row height and a transition
 * mode.
 */
package com.nortetia.widget.calendar.theme;

public interface IDayTheme {

    /**
     * 字体大小
     */
    int sizeDay();

    /**
     * 日期描述
     */
    int sizeDesc();

    /**
     * 特色描述，比如当有节假日才会有
     */
    int sizeDecor();

    /**
     * 颜色值
     */
    int colorSelectDay();

    int colorWeekday();

    int colorWeekend();

    int colorWork();

    int colorRest();

    int colorMonthView();

    int colorToday();

    int colorDesc();

    int colorDecor();

    int colorLine();

    int colorNormalBG();

    int colorSelectBG();

    int dateHeight();

    /**
     * 过度模式
     */
    int smoothMode();
}
