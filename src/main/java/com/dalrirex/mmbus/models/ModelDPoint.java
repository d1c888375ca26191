/*
 * Holds one point's id, time and place as strings, each with a plain getter and setter. No
 * validation is done, and time is never parsed, so any format the data supplies passes through.
 */
package com.dalrirex.mmbus.models;

public class ModelDPoint {
    private String board_point_id;
    private String time;
    private String dplace;

    public String getBoard_point_id() {
        return board_point_id;
    }

    public void setBoard_point_id(String board_point_id) {
        this.board_point_id = board_point_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDplace() {
        return dplace;
    }

    public void setDplace(String dplace) {
        this.dplace = dplace;
    }
}
