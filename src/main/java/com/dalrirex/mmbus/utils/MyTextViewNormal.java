/*
 * A TextView that always draws in the Quicksand regular font loaded from the app's assets.
 */
package com.dalrirex.mmbus.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class MyTextViewNormal extends TextView {

    public MyTextViewNormal(Context context) {
        super(context);
        init();
    }

    public MyTextViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyTextViewNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each of the three constructors calls this, so the font is applied both when the view is
     * built in code and when it is inflated from layout XML.
     */
    private void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Quicksand-Regular.ttf");
        setTypeface(tf);
    }

}
