/*
 * Sets the Quicksand-Regular font from the app's assets on an EditText, whichever constructor
 * builds it.
 */
package com.dalrirex.mmbus.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText in the Quicksand font of MyTextViewNormal, used for SignUp's fields.
 */
@SuppressLint("AppCompatCustomView")
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
        init();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this after super, so views made in code and views inflated from XML
     * layouts, which use the AttributeSet constructor, get the same typeface.
     */
    private void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Quicksand-Regular.ttf");
        setTypeface(tf);
    }

}
