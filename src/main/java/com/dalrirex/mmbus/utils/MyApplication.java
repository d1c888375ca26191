/*
 * Process-wide static state that carries the current booking's seats and details between screens.
 */
package com.dalrirex.mmbus.utils;

import android.app.Application;

import java.util.ArrayList;

public class MyApplication extends Application {

    public static ArrayList<String > seatToBook=new ArrayList<>();
    public static String route_id,booking_date,fare,total_seat
            ,booking_id,response,from,to,seat_no,bus_id;
}
