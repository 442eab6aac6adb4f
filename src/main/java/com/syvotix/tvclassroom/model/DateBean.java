/*
 * Holds a date as three ints and formats it for display: month and day come back as two-character
 * text, year as unpadded text.
 */
package com.syvotix.tvclassroom.model;

public class DateBean {

    private int month;
    private int day;
    private int year;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Returns text although setYear takes an int; there is no padding, so year 5 gives "5".
     */
    public String getYear() {
        return String.valueOf(year);
    }

    /**
     * Values under 10 get a leading zero: month 3 gives "03", month 12 gives "12".
     */
    public String getMonthText() {
        return month < 10 ? "0" + month : String.valueOf(month);
    }

    public String getDayText() {
        return day < 10 ? "0" + day : String.valueOf(day);
    }

    @Override
    public String toString() {
        return "DateBean{" +
                "month=" + month +
                ", day=" + day +
                ", year=" + year +
                '}';
    }
}
