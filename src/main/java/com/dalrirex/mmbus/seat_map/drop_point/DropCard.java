package com.dalrirex.mmbus.seat_map.drop_point;

/**
 * One drop point of the chosen bus: its id, place and time, as shown in the drop point list.
 */
public class DropCard {

    private String dropPointId;
    private String place;
    private String time;

    public DropCard(String dropPointId, String place, String time) {
        this.dropPointId = dropPointId;
        this.place = place;
        this.time = time;
    }

    public String getDropPointId() {
        return dropPointId;
    }

    public String getPlace() {
        return place;
    }

    public String getTime() {
        return time;
    }
}
