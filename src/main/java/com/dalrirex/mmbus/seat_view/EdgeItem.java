/*
 * A seat item of type 1, which AirplaneAdapter binds through EdgeViewHolder.
 */
package com.dalrirex.mmbus.seat_view;

public class EdgeItem extends AbstractItem {

    public EdgeItem(String name) {
        super(name);
    }

    @Override
    public int getType() {
        return 1;
    }
}
