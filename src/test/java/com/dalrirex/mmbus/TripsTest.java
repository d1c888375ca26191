package com.dalrirex.mmbus;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrirex.mmbus.order_history.OrderHistory;
import com.dalrirex.mmbus.order_history.expand.OrderHistoryExpandView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the my-trips tab lists the user's bookings and opens one in the detail view. */
public class TripsTest extends AppTestBase {

    /** A confirmed cash booking of seats A1,A2 on route 101 for the user; returns its id. */
    static String bookTrip(int userId) {
        String id = holdSeats(userId, "101", "1", "Yangon", "Mandalay", DOJ, "A1,A2", "11", "21")
                .optString("booking_id");
        call("POST", "insertPassenger", "name", "Mya,Hla", "age", "30,25", "gender", "Female,Male",
                "email", "mya@example.com", "mobile", "0911111111", "booking_id", id, "payment_method", "cash");
        return id;
    }

    /** Taps a bottom navigation entry and returns the view of the screen it puts in the frame. */
    static View tapTab(NewActvity home, int item, Class<? extends Fragment> expected) {
        home.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return frame(home, expected);
    }

    static View frame(NewActvity home, Class<? extends Fragment> expected) {
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertEquals(expected, shown.getClass());
        return shown.getView();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The trip row shows route and drop time; its detail view shows payment mode, drop point, statuses, passengers. */
    @Test
    public void myTripsListsTheBookingAndOpensItsDetails() {
        int user = signUp("Mya", "mya@example.com", "Abc1@x");
        String id = bookTrip(user);
        NewActvity home = openHome(user, "Mya", "mya@example.com");
        RecyclerView list = tapTab(home, R.id.menu_my_trips, OrderHistory.class).findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() > 0);

        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Yangon => Mandalay", text(row, R.id.year));
        assertEquals("05:30", text(row, R.id.dropTime));

        tapRow(row);
        View detail = frame(home, OrderHistoryExpandView.class);
        RecyclerView passengers = detail.findViewById(R.id.recycler_view);
        waitUntil(() -> passengers.getChildCount() == 2);
        assertEquals("Booking Id: " + id, text(detail, R.id.booking_idf));
        assertEquals("Payment Mode: cash", text(detail, R.id.payment_method));
        assertEquals("Drop Point: Kywe Se Kan Station", text(detail, R.id.destination_point));
        assertEquals("unpaid", text(detail, R.id.payment_status));
        assertEquals("booked", text(detail, R.id.ticket_status));
        assertEquals("Mya", text(passengers.getChildAt(0), R.id.name));
        assertEquals("Hla", text(passengers.getChildAt(1), R.id.name));
        assertTrue(detail.findViewById(R.id.cancelTicket).isShown());
    }
}
