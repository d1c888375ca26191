/*
 * Puts AirplaneAdapter in a plain RecyclerView on a bare activity with a three-column grid. It
 * checks the views made for each kind of item: center and edge seats get the seat layout with a
 * selection marker, and the empty item becomes a bare View. Each cell is looked up after idling
 * the main looper, because RecyclerView binds its holders during layout.
 */
package com.dalrirex.mmbus;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrirex.mmbus.seat_view.AbstractItem;
import com.dalrirex.mmbus.seat_view.AirplaneAdapter;
import com.dalrirex.mmbus.seat_view.CenterItem;
import com.dalrirex.mmbus.seat_view.EdgeItem;
import com.dalrirex.mmbus.seat_view.EmptyItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: seat_view.AirplaneAdapter shown in a RecyclerView. */
@RunWith(RobolectricTestRunner.class)
public class SeatGridTest {

    private static View cell(RecyclerView grid, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition returns null for a position that is not bound, so this
        // throws if layout has not reached that item.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Seats inflate the seat layout, empty items are spacers, and a tap toggles a seat's marker. */
    @Test
    public void seatsToggleTheirMarkerAndEmptyItemsAreSpacers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        // Three spans put all three items in one row, so every position is on screen and bound.
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        List<AbstractItem> items = Arrays.asList(new CenterItem("A1"), new EdgeItem("A2"), new EmptyItem(""));
        grid.setAdapter(new AirplaneAdapter(activity, items));
        activity.setContentView(grid);

        assertNotNull(cell(grid, 0).findViewById(R.id.img_seat));
        assertNotNull(cell(grid, 1).findViewById(R.id.img_seat));
        // Comparing with getClass requires exactly View, not a subclass such as an inflated layout
        // root.
        assertEquals(View.class, cell(grid, 2).getClass());
        assertNull(cell(grid, 2).findViewById(R.id.img_seat));

        // Positions 0 and 1 cover both seat kinds. Each is tapped twice: the first tap shows the
        // marker, and the second hides it again as INVISIBLE rather than GONE.
        for (int position = 0; position < 2; position++) {
            cell(grid, position).findViewById(R.id.img_seat).performClick();
            assertEquals(View.VISIBLE, cell(grid, position).findViewById(R.id.img_seat_selected).getVisibility());
            cell(grid, position).findViewById(R.id.img_seat).performClick();
            assertEquals(View.INVISIBLE, cell(grid, position).findViewById(R.id.img_seat_selected).getVisibility());
        }
    }
}
