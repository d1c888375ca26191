/*
 * Wraps one private SharedPreferences file that holds the signed-in user's name, photo, id and
 * email. Each method reopens the file through the stored Context, and SessionStore and
 * SessionClear write synchronously with commit.
 */
package com.dalrirex.mmbus.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Session_manag {
    /**
     * Name of the preferences file that every method opens.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String name = "nameKey";
    public static final String pass = "passwordKey";


    public static final String UserId= "Id";
    public static final String photo = "photo";
    public static final String email = "email";

    /**
     * Static, so it is shared by all instances, and nothing shown sets it back to false.
     */
    public static boolean SESSION_FLAG = false;
    SharedPreferences sharedpreferences;


    Context _session_acti;

    public Session_manag(Context context) {
        _session_acti=context;
    }

    /**
     * commit writes to disk before returning, so a check made right after this sees the new
     * values.
     */
    public void SessionStore(int Id,String usernmae,String _photo,String email) {
        sharedpreferences = _session_acti.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(name, usernmae);
        editor.putString(photo, _photo);
        editor.putInt(UserId, Id);
        editor.putString(Session_manag.email, email);

        editor.commit();
    }
    /**
     * Clears every key in the file, not only the ones SessionStore writes.
     */
    public void SessionClear() {
        SharedPreferences.Editor editor = _session_acti.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Returns true when both the name and pass keys exist, or when an earlier call in this process
     * already set the flag.
     */
    public boolean IsSessionCheckOrCreated() {
        sharedpreferences = _session_acti.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        if (sharedpreferences.contains(name)) {
            if (sharedpreferences.contains(pass)) {
                SESSION_FLAG = true;
            }
        }
        return SESSION_FLAG;
    }

    /**
     * Returns null for a missing key, and getString on the int UserId key would throw
     * ClassCastException, so use PickUserId for that key.
     */
    public String PickValue(String _keypair){
        sharedpreferences = _session_acti.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        return sharedpreferences.getString(_keypair, null);
    }

    /**
     * Returns 0 when the key is absent.
     */
    public int PickUserId(String _keypair){
        sharedpreferences = _session_acti.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        return sharedpreferences.getInt(_keypair, 0);
    }
}
