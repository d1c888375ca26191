package com.payu.india.Payu;

import android.content.Context;

/**
 * Stand-in for the PayU SDK's Payu entry point (com.payu.india.Payu), which no registry reachable
 * here serves. The stand-in SDK needs no shared state, so setInstance only keeps the
 * application context.
 */
public class Payu {

    private static Context context;

    public static void setInstance(Context context) {
        Payu.context = context.getApplicationContext();
    }
}
