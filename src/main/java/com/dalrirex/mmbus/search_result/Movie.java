/*
 * Holds one bus from the search answer as 24 strings, stored as given and never parsed. Only the
 * constructor writes the fields. The getters expose the route id and the values MoviesAdapter
 * shows in a row. Fare, times and seat count stay text, so any arithmetic on them must parse
 * first.
 */
package com.dalrirex.mmbus.search_result;

/**
 * One bus found by the search, with every value kept as the raw string from the search answer.
 * Only the route id and the values the result row shows are read back.
 */
public class Movie {

    private String route_id;
    private String bus_name;
    private String bus_id;
    private String board_point;
    private String drop_point;
    /**
     * Kept as the server's text; MoviesAdapter prefixes it with "Price: " without parsing it.
     */
    private String fare;
    private String board_time;
    private String drop_time;
    private String total_seat;
    private String layout;
    private String layout_type;
    private String bus_type;
    private String cancel_time;
    private String percentage;
    private String flat;
    private String type;
    private String points;
    private String droppoints;
    private String amenities;
    private String AvgRating;
    /**
     * Shown by MoviesAdapter as the number of seats left.
     */
    private String existseat;
    private String bus_quality;
    private String punctuality;
    private String duration;

    /**
     * All 24 parameters are Strings matched only by position, in the order SearchFragment reads
     * them from the answer.
     */
    public Movie(String route_id, String bus_name, String bus_id, String board_point, String drop_point, String fare, String board_time, String drop_time, String total_seat, String layout, String layout_type, String bus_type, String cancel_time, String percentage, String flat, String type, String points, String droppoints, String amenities, String AvgRating, String existseat, String bus_quality, String punctuality, String duration) {
        // Assignments follow the parameter order one for one. Since every parameter is a String,
        // two swapped arguments at a call site still compile and end up in the wrong fields.
        this.route_id = route_id;
        this.bus_name = bus_name;
        this.bus_id = bus_id;
        this.board_point = board_point;
        this.drop_point = drop_point;
        this.fare = fare;
        this.board_time = board_time;
        this.drop_time = drop_time;
        this.total_seat = total_seat;
        this.layout = layout;
        this.layout_type = layout_type;
        this.bus_type = bus_type;
        this.cancel_time = cancel_time;
        this.percentage = percentage;
        this.flat = flat;
        this.type = type;
        this.points = points;
        this.droppoints = droppoints;
        this.amenities = amenities;
        this.AvgRating = AvgRating;
        this.existseat = existseat;
        this.bus_quality = bus_quality;
        this.punctuality = punctuality;
        this.duration = duration;
    }

    public String getRoute_id() {
        return route_id;
    }

    public String getBus_name() {
        return bus_name;
    }

    public String getBoard_point() {
        return board_point;
    }

    public String getDrop_point() {
        return drop_point;
    }

    public String getFare() {
        return fare;
    }

    public String getBoard_time() {
        return board_time;
    }

    public String getDrop_time() {
        return drop_time;
    }

    public String getExistseat() {
        return existseat;
    }

    public String getDuration() {
        return duration;
    }
}
