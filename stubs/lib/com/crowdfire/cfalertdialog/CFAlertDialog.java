package com.crowdfire.cfalertdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the CFAlertDialog library (com.crowdfire.cfalertdialog), which no registry
 * reachable here serves. It is a plain android.app.AlertDialog: the builder sets the title, the
 * message and up to two buttons (positive, negative), and a click on a button calls
 * its listener with the dialog. The NOTIFICATION style shows the dialog at the top of the screen.
 */
public class CFAlertDialog extends AlertDialog {

    public enum CFAlertStyle {
        ALERT, NOTIFICATION
    }

    public enum CFAlertActionStyle {
        POSITIVE, NEGATIVE
    }

    public enum CFAlertActionAlignment {
        END
    }

    protected CFAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;
        private CFAlertStyle dialogStyle = CFAlertStyle.ALERT;
        private CharSequence title;
        private CharSequence message;
        private final List<Action> actions = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogStyle(CFAlertStyle style) {
            this.dialogStyle = style;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Adds a button; the colours are not drawn. A POSITIVE button becomes BUTTON_POSITIVE, a
         * NEGATIVE one BUTTON_NEGATIVE. All buttons sit at the end, as AlertDialog places them.
         */
        public Builder addButton(String text, int textColor, int backgroundColor, CFAlertActionStyle style,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            int which = style == CFAlertActionStyle.POSITIVE ? BUTTON_POSITIVE : BUTTON_NEGATIVE;
            actions.add(new Action(which, text, listener));
            return this;
        }

        /** Creates the dialog from what was set, shows it and returns it. */
        public CFAlertDialog show() {
            CFAlertDialog dialog = new CFAlertDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            for (Action action : actions) {
                dialog.setButton(action.which, action.text, action.listener);
            }
            if (dialogStyle == CFAlertStyle.NOTIFICATION) {
                dialog.getWindow().setGravity(Gravity.TOP);
            }
            dialog.show();
            return dialog;
        }
    }

    private static class Action {
        final int which;
        final String text;
        final DialogInterface.OnClickListener listener;

        Action(int which, String text, DialogInterface.OnClickListener listener) {
            this.which = which;
            this.text = text;
            this.listener = listener;
        }
    }
}
