/*
 * Holds a current book, meal, hours and valid date as text, plus a coid. coid can be set but has
 * no getter, so outside this class it shows only in toString.
 */
package com.syvotix.tvclassroom.model;

public class MealBean {
    private String curBook;
    private String curMeal;
    /**
     * Hours are kept as text, so a caller doing arithmetic must parse them first; nothing here
     * checks the format.
     */
    private String curHours;
    private String validDate;
    private long coid;

    public String getCurBook() {
        return curBook;
    }

    public void setCurBook(String curBook) {
        this.curBook = curBook;
    }

    public String getCurMeal() {
        return curMeal;
    }

    public void setCurMeal(String curMeal) {
        this.curMeal = curMeal;
    }

    public String getCurHours() {
        return curHours;
    }

    public void setCurHours(String curHours) {
        this.curHours = curHours;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public void setCoid(long coid) {
        this.coid = coid;
    }

    @Override
    public String toString() {
        return "MealBean{" +
                "curBook='" + curBook + '\'' +
                ", curMeal='" + curMeal + '\'' +
                ", curHours='" + curHours + '\'' +
                ", validDate='" + validDate + '\'' +
                ", coid=" + coid +
                '}';
    }
}
