/*
 * Builds the server endpoint addresses by joining a shared base address with a path name, and
 * holds the root address for uploaded images. The endpoint fields are computed once, when the
 * class loads, so a later change to baseUrl does not reach them.
 */
package com.dalrirex.mmbus.utils;

import java.net.URLEncoder;

public class AppConstant {
    // Set from the system property mmbus.baseUrl, e.g. to point at the API stand-in.
    public static String baseUrl=System.getProperty("mmbus.baseUrl","http://api.example/Api/");
    public static String image="http://api.example/uploads/";

    /**
     * Plain concatenation with no separator added, so the base must end in a slash:
     * Absolute("login") gives the base followed directly by login.
     */
    public static String Absolute(String url){
        return  (baseUrl+url);
    }

    /**
     * Static fields initialize in textual order, so these must stay below baseUrl or they would
     * begin with null.
     */
    public static String loginUrl= Absolute("login");
    public static String signup= Absolute("signup");
    public static String forgotCode= Absolute("forgotCode");
    public static String fetchCityUrl=Absolute("from");
    public static String toCityUrl=Absolute("to");
    public static String search=Absolute("search");
    /**
     * Both values are URL-encoded before joining, so a space becomes + and a slash becomes %2F.
     */
    public static String UrlForSingleBus(String route_id,String doj) throws Exception{
        return Absolute (String.format("singleBus?route_id=%s&doj=%s",
                URLEncoder.encode(route_id,"utf-8"),
                URLEncoder.encode(doj,"utf-8")));


    }


    public static String insertTicket= Absolute("insertTicket");
    public static String checkCoupon= Absolute("checkCoupon");
    public static String insertPassenger= Absolute("insertPassenger");
    public static String myTrips= Absolute("myTrips");
    public static String ticketByBookingId= Absolute("ticketByBookingId");
    public static String coupons= Absolute("coupons");
    public static String smsTicket= Absolute("smsTicket");
    public static String getTicket= Absolute("getTicket");
    public static String cancelTicket= Absolute("cancelTicket");

    public static String storeTransaction= Absolute("storeTransaction");
    public static String user= Absolute("user");

}
