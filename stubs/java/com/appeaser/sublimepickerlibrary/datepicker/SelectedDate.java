// Stand-in for SublimePicker's SelectedDate (com.appeaser.sublimepickerlibrary.datepicker), which no
// registry serves here: the date a SublimePicker hands to its listener.
package com.appeaser.sublimepickerlibrary.datepicker;

import java.util.Calendar;

public class SelectedDate {
    private final Calendar firstDate;

    public SelectedDate(Calendar date) {
        this.firstDate = date;
    }

    public Calendar getFirstDate() {
        return firstDate;
    }

    @Override
    public String toString() {
        return "SelectedDate{" + firstDate.get(Calendar.YEAR) + "-" + (firstDate.get(Calendar.MONTH) + 1)
                + "-" + firstDate.get(Calendar.DAY_OF_MONTH) + "}";
    }
}
