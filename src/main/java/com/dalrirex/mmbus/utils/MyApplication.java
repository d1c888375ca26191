package com.dalrirex.mmbus.utils;

import android.app.Application;

import java.util.ArrayList;

public class MyApplication extends Application {

    public static ArrayList<String > seatToBook=new ArrayList<>();
    public static String route_id1,booking_date1,fare1,total_seat1
            ,booking_id1,response,from1,to1,seat_no1,bus_id1;
}
