package com.dalrirex.mmbus.models;

/**
 * One seat of a seat layout column as Gson reads it from the singleBus answer. All values are kept
 * as unparsed strings; status is "true" when the seat is taken.
 */
public class ModelSeatLayout {
    private String bus;
    private String type;
    private String seat_no;
    private String status;

    public String getBus() {
        return bus;
    }

    public String getType() {
        return type;
    }

    public String getSeat_no() {
        return seat_no;
    }

    public String getStatus() {
        return status;
    }
}
