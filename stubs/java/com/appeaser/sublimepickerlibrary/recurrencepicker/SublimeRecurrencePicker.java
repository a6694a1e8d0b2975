// Stand-in for SublimePicker's SublimeRecurrencePicker (com.appeaser.sublimepickerlibrary.recurrencepicker),
// which no registry serves here: only its RecurrenceOption type, as this stand-in picks no recurrence.
package com.appeaser.sublimepickerlibrary.recurrencepicker;

public class SublimeRecurrencePicker {

    /** How a picked date repeats; a date-only picker always reports DOES_NOT_REPEAT. */
    public enum RecurrenceOption {
        DOES_NOT_REPEAT
    }
}
