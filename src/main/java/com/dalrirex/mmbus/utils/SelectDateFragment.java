/*
 * Shows the platform date picker in a dialog fragment and passes the picked date to an
 * OnEventListener. A caller constructs it with a fragment manager, which shows it at once, then
 * sets the listener before onCreate runs.
 */
package com.dalrirex.mmbus.utils;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;

@SuppressLint("ValidFragment")
public class SelectDateFragment extends DialogFragment implements
        DatePickerDialog.OnDateSetListener {
    /**
     * Not kept across recreation, which is why onCreate checks it.
     */
    private OnEventListener mOnEventListener;

    public SelectDateFragment() {
        // Used when the framework restores the picker, e.g. after a rotation.
    }

    @SuppressLint("ValidFragment")
    public SelectDateFragment(FragmentManager supportFragmentManager) {
        show(supportFragmentManager,"DatePicker");
    }

    public void setOnEventListener(OnEventListener onEventListener){
        mOnEventListener=onEventListener;

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored picker has lost its listener, so it closes; the date row opens a new one.
        if (mOnEventListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The picker opens on the current date in the device's default time zone.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    /**
     * For example, picking March arrives as mm 2 and is passed on as month 3.
     */
    @Override
    public void onDateSet(DatePicker view, int yy, int mm, int dd) {
        // DatePicker months are zero-based
        populateSetDate(yy, mm+1, dd);
    }

    public void populateSetDate(int year, int month, int day) {
        mOnEventListener.onEventSelected(year,month, day);
    }
}
