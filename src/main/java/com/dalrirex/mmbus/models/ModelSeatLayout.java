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

    public void setBus(String bus) {
        this.bus = bus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSeat_no() {
        return seat_no;
    }

    public void setSeat_no(String seat_no) {
        this.seat_no = seat_no;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
