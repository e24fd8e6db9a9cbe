/*
 * Supplies the calendar week row's text and line sizes and its colors, all as ints.
 */
package com.nortetia.widget.calendar.theme;

public interface IWeekTheme {

    int sizeText();

    int sizeLine();

    int colorWeekView();

    int colorTopLinen();

    int colorBottomLine();

    int colorWeekday();

    int colorWeekend();
}
