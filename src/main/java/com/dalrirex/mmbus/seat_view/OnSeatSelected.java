/*
 * Callback contract that hands a selected seat's position, as an int, to its implementer.
 */
package com.dalrirex.mmbus.seat_view;

public interface OnSeatSelected {
    public void onSeatSelected(int position);
}
