/*
 * Reads the current hour and minute from the default Calendar, and builds the dates of fourteen
 * consecutive days starting today.
 */
package com.syvotix.tvclassroom.common;

import com.syvotix.tvclassroom.model.DateBean;

import java.util.Calendar;

public class CalendarUtils {

    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * Index 0 is today and index 13 is thirteen days later. Calendar.add rolls over month and
     * year, so the day after a month's last day is day 1 of the next month, and months are stored
     * as 1 to 12.
     */
    public static DateBean[] getNextTwoWeeks() {
        DateBean[] dates = new DateBean[14];
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 14; i++) {
            DateBean date = new DateBean();
            date.setYear(calendar.get(Calendar.YEAR));
            date.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            date.setMonth(calendar.get(Calendar.MONTH) + 1);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            dates[i] = date;
        }
        return dates;
    }
}
