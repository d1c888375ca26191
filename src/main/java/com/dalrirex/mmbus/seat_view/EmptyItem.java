/*
 * An item of type 2, which AirplaneAdapter shows as a bare View.
 */
package com.dalrirex.mmbus.seat_view;

public class EmptyItem extends AbstractItem {

    public EmptyItem(String name) {
        super(name);
    }

    @Override
    public int getType() {
        return 2;
    }
}
