package mehdi.sakout.fancybuttons;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the Fancy Buttons library (mehdi.sakout.fancybuttons), which no registry reachable
 * here serves. It is a plain clickable Button showing the text from android:text.
 */
@SuppressLint("AppCompatCustomView")
public class FancyButton extends Button {

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
