/*
 * Holds one bus result: name, ids, route, endpoints, times, fare, type and two extra text fields
 * as strings, plus dpoints and a two-level seat layout. Getters and setters copy the underscored
 * field names, such as getBus_name for bus_name. Fare, times and ids stay as text and are never
 * parsed or checked, so callers must convert them. The list getters return the stored lists
 * themselves, so changes made through them show up in this object.
 */
package com.dalrirex.mmbus.models;

import java.util.List;

public class ModelBus {
    private String bus_name;
    private String bus_id;
    private String layout_type;
    private String from;
    private String to;
    private String board_time;
    private String drop_time;
    private String fare;
    private String bus_type;
    private String route_id;

    /**
     * A single string, separate from the dpoints list of ModelDPoint objects.
     */
    private String points;

    private String gallery;

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getGallery() {
        return gallery;
    }

    public void setGallery(String gallery) {
        this.gallery = gallery;
    }

    /**
     * Each inner list is one group of ModelSeatLayout entries; the outer list holds the groups in
     * order.
     */
    public List<List<ModelSeatLayout>> getSeat_layout() {
        return seat_layout;
    }

    /**
     * Stores the given nested list as is, without copying either level.
     */
    public void setSeat_layout(List<List<ModelSeatLayout>> seat_layout) {
        this.seat_layout = seat_layout;
    }

    /**
     * Declared after the methods that use seat_layout; field order in Java does not affect access.
     */
    private List<ModelDPoint> dpoints;
    private List<List<ModelSeatLayout>> seat_layout;

    public List<ModelDPoint> getDpoints() {
        return dpoints;
    }

    public void setDpoints(List<ModelDPoint> dpoints) {
        this.dpoints = dpoints;
    }

    public String getRoute_id() {
        return route_id;
    }

    public void setRoute_id(String route_id) {
        this.route_id = route_id;
    }


    public String getBus_id() {
        return bus_id;
    }

    public void setBus_id(String bus_id) {
        this.bus_id = bus_id;
    }

    public String getBus_name() {
        return bus_name;
    }

    public void setBus_name(String bus_name) {
        this.bus_name = bus_name;
    }



    public String getLayout_type() {
        return layout_type;
    }

    public void setLayout_type(String layout_type) {
        this.layout_type = layout_type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getBoard_time() {
        return board_time;
    }

    public void setBoard_time(String board_time) {
        this.board_time = board_time;
    }

    public String getDrop_time() {
        return drop_time;
    }

    public void setDrop_time(String drop_time) {
        this.drop_time = drop_time;
    }

    public String getBus_type() {
        return bus_type;
    }

    public void setBus_type(String bus_type) {
        this.bus_type = bus_type;
    }
}
