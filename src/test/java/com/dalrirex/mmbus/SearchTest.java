package com.dalrirex.mmbus;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalrirex.mmbus.search_result.SearchFragment;
import com.dalrirex.mmbus.seat_map.SeatMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: listing the buses found for a trip. */
public class SearchTest extends AppTestBase {
    private NewActvity activity;

    /** The route's buses are listed, and a tap on a row opens SeatMap for that row's route. */
    @Test
    public void listsBusesAndOpensTheTappedRoute() {
        open("Yangon", "Mandalay");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Shwe Mandalar Express", rowText(list, 0, R.id.title));
        assertEquals("Price: 500", rowText(list, 0, R.id.price));
        assertEquals("Elite VIP", rowText(list, 1, R.id.title));
        assertEquals("Yangon => Mandalay", rowText(list, 1, R.id.year));

        tapRow(list.getChildAt(1));
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertEquals(SeatMap.class, shown.getClass());
        assertEquals("102", shown.getArguments().getString("routeId"));
        assertEquals(DOJ, shown.getArguments().getString("doj"));
    }

    /** A pair of cities with no route shows the "No Bus Found" alert. */
    @Test
    public void noRouteShowsNoBusFound() {
        open("Bagan", "Yangon");
        AlertDialog alert = waitForAlert("Sorry there is no bus available for this route");
        assertEquals("No Bus Found", String.valueOf(shadowOf(alert).getTitle()));
    }

    /** Leaving the results before the search answer arrives shows nothing afterwards. */
    @Test
    public void answerAfterLeavingShowsNothing() {
        activity = openHome(1, "Ann", "ann@example.com");
        waitUntil(() -> !loaderShowing());
        synchronized (SERVER) {
            showInFrame(activity, search("Bagan", "Yangon"));
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The home screen asked for its cities after the search, so its loader closes after that answer.
        waitUntil(() -> !loaderShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private void open(String from, String to) {
        activity = openHome(1, "Ann", "ann@example.com");
        showInFrame(activity, search(from, to));
    }

    private static SearchFragment search(String from, String to) {
        Bundle args = new Bundle();
        args.putString("fromCity", from);
        args.putString("toCity", to);
        args.putString("doj", DOJ);
        SearchFragment search = new SearchFragment();
        search.setArguments(args);
        return search;
    }

    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
