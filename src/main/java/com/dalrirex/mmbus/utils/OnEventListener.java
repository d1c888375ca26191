/*
 * Callback that receives a picked date as year, one-based month and day.
 */
package com.dalrirex.mmbus.utils;

public interface OnEventListener {
    public void onEventSelected(int year,int monthofYear,int dayofMonth);
}
