/*
 * Fetches a URL with a blocking connection and returns the whole reply body as one UTF-8 string.
 */
package com.dalrirex.mmbus.utils;

import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;

public class NetworkHelper {

public static String read(String strurl) throws Exception
{
    // Logs each requested URL at error level before connecting.
    Log.e("ms_error"," ---------------------- URL is "+strurl);

    StringBuffer  response=new StringBuffer();
    URL url=new URL(strurl);
    URLConnection c= url.openConnection();

    InputStream input= c.getInputStream();
    // The reply is UTF-8 text, so it is read as characters, not byte by byte.
    Reader reader=new InputStreamReader(input,"UTF-8");

    int charRead;
    try {
        while(true)
        {

            charRead=reader.read();
            // The reader returns -1 at end of stream, and the loop also stops at a zero character,
            // so anything after a zero character is dropped.
            if(charRead<=0)
                break;
            response.append((char)charRead);
        }
    } finally {
        // Closing in finally releases the stream even when a read throws.
        input.close();
    }
    return response.toString();

}
}
