package com.allattentionhere.fabulousfilter;

import android.content.DialogInterface;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;

/**
 * Stand-in for the FabulousFilter library (com.allattentionhere.fabulousfilter), which no
 * registry reachable here serves. It is a plain bottom sheet: a subclass supplies the content,
 * closeFilter(result) hands the result to the Callbacks and closes the sheet, and cancelling the
 * sheet (swipe down or back) hands "swiped_down" to the Callbacks. The fab morph animation is not
 * drawn; the fab is only kept.
 */
public abstract class AAH_FabulousFragment extends BottomSheetDialogFragment {

    public interface Callbacks {
        void onResult(Object result);
    }

    private View parentFab;
    private Callbacks callbacks;

    public void setParentFab(View parentFab) {
        this.parentFab = parentFab;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void closeFilter(Object result) {
        if (callbacks != null) {
            callbacks.onResult(result);
        }
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callbacks != null) {
            callbacks.onResult("swiped_down");
        }
    }
}
