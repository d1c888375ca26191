package com.dalrirex.mmbus.seat_map.drop_point;

/**
 * One drop point of the chosen bus. The getters keep the board point names that SeatMap and
 * DropArrayAdapter call: getBoardId is the drop point id, getBoardPoint the place and getBoardTime
 * the time.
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

    public String getBoardId() {
        return dropPointId;
    }

    public String getBoardPoint() {
        return place;
    }

    public String getBoardTime() {
        return time;
    }
}
