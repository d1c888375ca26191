package com.leo.simplearcloader;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Stand-in for the SimpleArcLoader library's SimpleArcDialog (com.leo.simplearcloader), which no
 * registry reachable here serves. It is a plain Dialog without a title that shows an
 * indeterminate ProgressBar while the app waits for the server.
 */
public class SimpleArcDialog extends Dialog {

    private ArcConfiguration configuration;

    public SimpleArcDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        setContentView(progressBar);
    }

    public void setConfiguration(ArcConfiguration configuration) {
        this.configuration = configuration;
    }
}
