package com.dalrirex.mmbus.seat_map;

/**
 * One seat of the fourth seat column, as SeatMap copies it from the singleBus seat layout. status
 * is "true" when the seat is already taken.
 */
public class FourthColumnModel {

    private String bus;
    private String type;
    private String seat_no;
    private String status;

    public FourthColumnModel(String bus, String type, String seat_no, String status) {
        this.bus = bus;
        this.type = type;
        this.seat_no = seat_no;
        this.status = status;
    }

    public String getSeat_no() {
        return seat_no;
    }

    public String getStatus() {
        return status;
    }
}
