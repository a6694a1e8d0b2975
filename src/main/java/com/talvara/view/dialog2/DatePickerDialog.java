/*
 * Hosts a SublimePicker inside a themed dialog and forwards the outcome to an optional
 * DateSelectionListener. The picker is configured from a SublimeOptions parcelable in the fragment
 * arguments. Both picker callbacks, set and cancel, notify the listener first and then dismiss the
 * dialog.
 */
package com.talvara.view.dialog2;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.fenvatec.library.view.dialog.base.BaseDialogFragment;
import com.talvara.R;

public class DatePickerDialog extends BaseDialogFragment {

    SublimePicker picker;

    DateSelectionListener listener;

    public void setListener(DateSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Bridges picker callbacks to the listener. It is created with the fragment, so it already
     * exists when onCreateView hands it to the picker.
     */
    final SublimeListenerAdapter pickerListener = new SublimeListenerAdapter() {
        @Override
        public void onCancelled() {
            if (listener != null) {
                listener.onCancelled();
            }
            dismiss();
        }

        // Only the selected date reaches the listener; the hour, minute and recurrence values are
        // dropped.
        @Override
        public void onDateTimeRecurrenceSet(SublimePicker sublimeMaterialPicker, SelectedDate selectedDate, int hourOfDay,
                      int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {

            if (listener != null) {
                listener.onDateSelected(selectedDate);
            }
            dismiss();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is created directly with PickerDialogTheme instead of through the builder
        // path used by the other dialogs.
        return new Dialog(context, R.style.PickerDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        picker = (SublimePicker) inflater.inflate(R.layout.sublime_picker, container);

        // Options
        Bundle bundle = getArguments();
        // Stays null when the fragment has no arguments or no entry under SUBLIME_OPTIONS.
        SublimeOptions options = null;
        if (bundle != null) {
            options = bundle.getParcelable("SUBLIME_OPTIONS");
        }

        // Initialize (Options can be null)
        picker.initializePicker(options, pickerListener);
        return picker;
    }

    public interface DateSelectionListener {
        void onDateSelected(SelectedDate selectedDate);

        void onCancelled();
    }
}
