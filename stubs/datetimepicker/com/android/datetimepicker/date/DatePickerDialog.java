// Stand-in for the AOSP datetimepicker library's DatePickerDialog (com.android.datetimepicker, not
// served): a framework DialogFragment that hands on to android.app.DatePickerDialog and forwards the
// picked date (month zero-based, as Calendar has it) to the listener.
package com.android.datetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.DatePickerDialog(getActivity(),
                (view, pickedYear, pickedMonth, pickedDay) -> listener.onDateSet(this, pickedYear, pickedMonth, pickedDay),
                year, monthOfYear, dayOfMonth);
    }
}
