/*
 * Opens SearchFragment or OrderHistory in the home frame and shows the filter sheet twice through
 * the floating button. It closes the sheet once with its close button and once by cancelling the
 * dialog, then reads what the host's onResult logged under the k9res tag.
 */
package com.dalrirex.mmbus;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dalrirex.mmbus.order_history.OrderHistory;
import com.dalrirex.mmbus.search_result.MySampleFabFragment;
import com.dalrirex.mmbus.search_result.SearchFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the filter sheet hands its result to the screen whose floating button opened it. */
public class FilterSheetTest extends AppTestBase {

    /** Closing and cancelling the sheet opened on SearchFragment reach its onResult. */
    @Test
    public void sheetAnswersSearchFragment() {
        // SearchFragment is given the same trip arguments that the home screen's search passes:
        // source, destination and travel date.
        NewActvity activity = openHome(1, "Ann", "ann@example.com");
        Bundle args = new Bundle();
        args.putString("fromCity", "Yangon");
        args.putString("toCity", "Mandalay");
        args.putString("doj", DOJ);
        SearchFragment search = new SearchFragment();
        search.setArguments(args);
        showInFrame(activity, search);
        closeThenCancel(activity);
    }

    /** Closing and cancelling the sheet opened on OrderHistory reach its onResult. */
    @Test
    public void sheetAnswersOrderHistory() {
        NewActvity activity = openHome(signUp("Ann", "ann@example.com", "Abc1@x"), "Ann", "ann@example.com");
        showInFrame(activity, new OrderHistory());
        closeThenCancel(activity);
    }

    private void closeThenCancel(NewActvity activity) {
        openSheet(activity).getDialog().findViewById(R.id.filter_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the dialog is reported to onResult as swiped_down, and the close button as
        // closed.
        openSheet(activity).getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        // Every k9res entry is collected, so the exact list shows that each way of closing reached
        // onResult once and in order.
        List<String> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("k9res")) {
            results.add(item.msg);
        }
        assertEquals(Arrays.asList("onResult: closed", "onResult: swiped_down"), results);
    }

    private static MySampleFabFragment openSheet(NewActvity activity) {
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first MySampleFabFragment found is returned, so a sheet left in the manager after
        // closing would fail the showing check on the second open.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MySampleFabFragment) {
                assertTrue(f.isAdded() && ((MySampleFabFragment) f).getDialog().isShowing());
                return (MySampleFabFragment) f;
            }
        }
        throw new AssertionError("filter sheet not shown");
    }
}
