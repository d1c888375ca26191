package com.dalrirex.mmbus.utils;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class NetworkHelper {

public static String read(String strurl) throws Exception
{
    Log.e("ms_error"," ---------------------- URL is "+strurl);

    StringBuffer  response=new StringBuffer();
    URL url=new URL(strurl);
    URLConnection c= url.openConnection();

    InputStream input= c.getInputStream();

    int byteRead;
    while(true)
    {

        byteRead=input.read();
        if(byteRead<=0)
            break;
        response.append((char)byteRead);
    }

    input.close();
    return response.toString();

}
}
