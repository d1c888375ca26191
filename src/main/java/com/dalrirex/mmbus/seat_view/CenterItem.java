/*
 * A seat item of type 0, which AirplaneAdapter binds through CenterViewHolder.
 */
package com.dalrirex.mmbus.seat_view;

public class CenterItem  extends AbstractItem {

    public CenterItem(String name) {
        super(name);
    }

    @Override
    public int getType() {
        return 0;
    }
}
