package com.dalrirex.mmbus.seat_view;

/**
 * One cell of the seat grid. Subclasses give AirplaneAdapter their view type through getType().
 */
public abstract class AbstractItem {

    private String name;

    public AbstractItem(String name) {
        this.name = name;
    }

    public abstract int getType();
}
