/*
 * Holds one booking from the trips response as nineteen text fields, each filled from the JSON key
 * of the same name. The fragment builds it through the all-argument constructor, the adapter reads
 * a few fields for each row, and the whole object travels to the detail screen inside a Bundle,
 * which is why it is Serializable. No field is parsed, checked or derived; getters and setters
 * only read and write them.
 */
package com.dalrirex.mmbus.order_history;

import java.io.Serializable;

/**
 * Default serialization works here because every field is a String; a field of a type that is not
 * serializable would break writing the Bundle at runtime.
 */
public class OrderHistoryModel implements Serializable {

    /**
     * Every value, including amounts, seat counts and times, is kept as text exactly as received,
     * so any arithmetic or comparison needs explicit parsing first.
     */
    private String id;
    private String booking_id;
    private String source;
    private String destination;
    /**
     * fare is the value the list row shows after "Price: "; total_payable and paid_amount are
     * separate values that the row does not show.
     */
    private String fare;
    private String total_payable;
    private String payment_method;
    /**
     * drop_time fills the row's dropTime view.
     */
    private String drop_time;
    private String paid_amount;
    private String payment_status;
    private String ticket_status;
    private String booking_date;
    private String ticket_date;
    /**
     * seat_no and total_seat appear in the row after "Seat: " and "Total Seat: ".
     */
    private String seat_no;
    private String total_seat;
    /**
     * board_time appears in the row's genre view; boarding_point and pickup_time are not shown in
     * the row.
     */
    private String board_time;
    /**
     * bus_name is the row's title.
     */
    private String bus_name;
    private String boarding_point;
    private String pickup_time;

    public String getId() {
        return id;
    }

    /**
     * Setters store whatever they are given, null included, with no checks; a row already on
     * screen changes only after the adapter is notified.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getTotal_payable() {
        return total_payable;
    }

    public void setTotal_payable(String total_payable) {
        this.total_payable = total_payable;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getDrop_time() {
        return drop_time;
    }

    public void setDrop_time(String drop_time) {
        this.drop_time = drop_time;
    }

    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    public String getTicket_status() {
        return ticket_status;
    }

    public void setTicket_status(String ticket_status) {
        this.ticket_status = ticket_status;
    }

    public String getBooking_date() {
        return booking_date;
    }

    public void setBooking_date(String booking_date) {
        this.booking_date = booking_date;
    }

    public String getTicket_date() {
        return ticket_date;
    }

    public void setTicket_date(String ticket_date) {
        this.ticket_date = ticket_date;
    }

    public String getSeat_no() {
        return seat_no;
    }

    public void setSeat_no(String seat_no) {
        this.seat_no = seat_no;
    }

    public String getTotal_seat() {
        return total_seat;
    }

    public void setTotal_seat(String total_seat) {
        this.total_seat = total_seat;
    }

    public String getBoard_time() {
        return board_time;
    }

    public void setBoard_time(String board_time) {
        this.board_time = board_time;
    }

    public String getBus_name() {
        return bus_name;
    }

    public void setBus_name(String bus_name) {
        this.bus_name = bus_name;
    }

    public String getBoarding_point() {
        return boarding_point;
    }

    public void setBoarding_point(String boarding_point) {
        this.boarding_point = boarding_point;
    }

    public String getPickup_time() {
        return pickup_time;
    }

    public void setPickup_time(String pickup_time) {
        this.pickup_time = pickup_time;
    }

    /**
     * Positional constructor for all nineteen fields; callers must pass values in exactly this
     * order, since every parameter is a String and a swap still compiles. It is the only
     * constructor, so every instance comes from here.
     */
    public OrderHistoryModel(String id, String booking_id, String source, String destination, String fare, String total_payable, String payment_method, String drop_time, String paid_amount, String payment_status, String ticket_status, String booking_date, String ticket_date, String seat_no, String total_seat, String board_time, String bus_name, String boarding_point, String pickup_time) {
        this.id = id;
        this.booking_id = booking_id;
        this.source = source;
        this.destination = destination;
        this.fare = fare;
        this.total_payable = total_payable;
        this.payment_method = payment_method;
        this.drop_time = drop_time;
        this.paid_amount = paid_amount;
        this.payment_status = payment_status;
        this.ticket_status = ticket_status;
        this.booking_date = booking_date;
        this.ticket_date = ticket_date;
        this.seat_no = seat_no;
        this.total_seat = total_seat;
        this.board_time = board_time;
        this.bus_name = bus_name;
        this.boarding_point = boarding_point;
        this.pickup_time = pickup_time;
    }
}
