/*
 * Drives SeatMap for route 101 inside the home screen. open signs up a user, shows the map and
 * waits until the five seat columns are bound. Helpers then find a seat by column and row, read
 * its colour filter, open the board point and drop point dialogs, and tap their rows. Chosen seats
 * are read from MyApplication.seatToBook and bookings from SERVER, whose ids these tests expect to
 * run from 1001 upward. home and map are set by each test that opens the map, and every view
 * helper needs map to be shown first.
 */
package com.dalrirex.mmbus;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrirex.mmbus.coupon.CouponFragment;
import com.dalrirex.mmbus.fragment.HomeFragment;
import com.dalrirex.mmbus.seat_map.SeatMap;
import com.dalrirex.mmbus.utils.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SeatMapTest extends AppTestBase {
    /**
     * Column views in index order for column(c); index 4 is the short last column, with five seats
     * against eight in each of the others.
     */
    private static final int[] COLUMNS = {R.id.recycler_view, R.id.second_recycler_view,
            R.id.third_recycler_view, R.id.fourth_recycler_view, R.id.last_seat};

    private NewActvity home;
    private SeatMap map;

    /** Seats and points of route 101, a booking held on the stand-in, and the coupon step (issue-7 slip 3 too). */
    @Test
    public void bookingTwoSeatsHoldsThemAndOpensCoupon() {
        // Another user holds A1 before the map opens, so seat(0, 0) starts booked and this hold
        // takes 1001, leaving 1002 for the test's own booking.
        holdSeats(signUp("Other", "other@example.com", "Abc1@x"), "101", "1", "Yangon", "Mandalay",
                DOJ, "A1", "11", "21");
        int user = open();
        // Four columns of eight seats and a last column of five.
        assertEquals(Arrays.asList(8, 8, 8, 8, 5), columnSizes());
        // In these checks grey means booked, dark green free and light red chosen.
        assertColour(seat(0, 0), android.R.color.darker_gray);
        assertColour(seat(1, 1), android.R.color.holo_green_dark);

        // Seats are found by column, then row: seat(1, 1) is B2 and seat(2, 2) is C3, as
        // seatToBook confirms in tap order.
        seat(1, 1).performClick();
        seat(2, 2).performClick();
        assertEquals(Arrays.asList("B2", "C3"), MyApplication.seatToBook);
        assertColour(seat(1, 1), android.R.color.holo_red_light);

        chooseBoardPoint(1);
        assertEquals("Hlaing Thar Yar", boardPoint().getText().toString());

        // The dialog from the first press is dismissed unused, to check that Book Now works again
        // and lists the same drop points.
        bookNow().performClick();
        latestDialog().dismiss();
        bookNow().performClick();
        Dialog drop = latestDialog();
        assertEquals(Arrays.asList("Kywe Se Kan Station", "Mandalay Palace (မန္တလေးနန်းတော်)"), rows(drop));
        // Choosing a drop point sends the hold; the coupon step appears only after the answer,
        // hence the wait.
        tapRow(drop, 1);

        waitUntil(() -> frame() instanceof CouponFragment);
        Map<String, String> booking = SERVER.booking("1002");
        // Seats are sent joined by commas in the order they were tapped.
        assertEquals("B2,C3", booking.get("seats"));
        assertEquals(String.valueOf(user), booking.get("user_id"));
        assertEquals("101", booking.get("route_id"));
    }

    /** Booked seats refuse a tap, at most six are chosen, and a chosen seat of any column is freed at six. */
    @Test
    public void seatTapsKeepTheRules() {
        holdSeats(signUp("Other", "other@example.com", "Abc1@x"), "101", "1", "Yangon", "Mandalay",
                DOJ, "A1", "11", "21");
        open();
        seat(0, 0).performClick();
        waitForAlert("You can't book this seat. This seat is already booked");
        assertTrue(MyApplication.seatToBook.isEmpty());

        // Row 1 of all five columns gives A2 to E2, and B3 makes six; the tap on A4 is then
        // refused with the limit alert and not added.
        for (int c = 0; c < 5; c++) {
            seat(c, 1).performClick();
        }
        seat(1, 2).performClick();
        seat(0, 3).performClick();
        waitForAlert("You can only book maximum 6 seat.");
        assertEquals(Arrays.asList("A2", "B2", "C2", "D2", "E2", "B3"), MyApplication.seatToBook);

        // At six seats, tapping a chosen seat still frees it: first B3, then row 1 across all five
        // columns, so the list ends empty.
        seat(1, 2).performClick();
        assertColour(seat(1, 2), android.R.color.holo_green_dark);
        for (int c = 0; c < 5; c++) {
            seat(c, 1).performClick();
            assertColour(seat(c, 1), android.R.color.holo_green_dark);
        }
        assertTrue(MyApplication.seatToBook.isEmpty());
    }

    /** Book Now asks for a seat first, then for the board point, before any drop point dialog. */
    @Test
    public void bookNowNeedsSeatsAndBoardPoint() {
        open();
        bookNow().performClick();
        waitForAlert("Please select at least one seat");

        // With a seat chosen but no board point, Book Now only sets the button's error:
        // latestDialog stays the one seen before, and no booking reaches the server.
        seat(0, 0).performClick();
        Dialog before = latestDialog();
        bookNow().performClick();
        assertEquals("Select the board point", String.valueOf(boardPoint().getError()));
        assertEquals(before, latestDialog());
        assertTrue(SERVER.bookingIds().isEmpty());
    }

    /** A seat taken by someone else after the map loaded makes insertTicket fail with no booking made. */
    @Test
    public void seatTakenMeanwhileIsRefused() {
        open();
        seat(0, 0).performClick();
        chooseBoardPoint(0);
        // This hold comes after the map loaded, so the map still shows A1 as free and the test's
        // own request for it fails; only the other user's 1001 exists afterwards, and the map
        // stays shown.
        holdSeats(signUp("Other", "other@example.com", "Abc1@x"), "101", "1", "Yangon", "Mandalay",
                DOJ, "A1", "11", "21");

        bookNow().performClick();
        tapRow(latestDialog(), 0);
        waitForAlert("Something went wrong. please try again later");
        assertEquals(Arrays.asList("1001"), SERVER.bookingIds());
        assertTrue(frame() instanceof SeatMap);
    }

    /** Back on the map after another screen, each seat shows once and the chosen ones stay red. */
    @Test
    public void returningToTheMapShowsSeatsOnceAndChosenRed() {
        open();
        for (int c = 0; c < 5; c++) {
            seat(c, 1).performClick();
        }
        showInFrame(home, new Fragment());
        // A one-element array lets the anonymous observer set a flag that the lambda below can
        // read.
        boolean[] refreshed = {false};
        // Popping back and registering the observer happen while SERVER's lock is held; the test
        // relies on the reload's answer needing that lock, so the observer is in place before the
        // refresh it waits for.
        synchronized (SERVER) {
            home.getSupportFragmentManager().popBackStack();
            shadowOf(Looper.getMainLooper()).idle();
            column(0).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    refreshed[0] = true;
                }
            });
        }
        // Waits until the reload has notified column 0 and the far cells are bound again.
        waitUntil(() -> refreshed[0] && laidOut());

        // The sizes are unchanged after the reload, so seats are not appended a second time.
        assertEquals(Arrays.asList(8, 8, 8, 8, 5), columnSizes());
        for (int c = 0; c < 5; c++) {
            assertColour(seat(c, 1), android.R.color.holo_red_light);
        }
    }

    /** The board point button does nothing until the bus layout has arrived, then lists the points. */
    @Test
    public void boardPointWaitsForTheLayout() {
        home = openHome(signUp("Mya", "mya@example.com", "Abc1@x"), "Mya", "mya@example.com");
        // The board point press happens while SERVER is held, before the layout can arrive;
        // chooseBoardPoint afterwards checks that the list then opens normally.
        synchronized (SERVER) {
            map = showInFrame(home, seatMap());
            boardPoint().performClick();
        }
        waitUntil(this::laidOut);
        chooseBoardPoint(0);
    }

    /** Leaving the map before the booking answer arrives closes the progress dialog and shows nothing more. */
    @Test
    public void bookingAnswerAfterLeavingShowsNothing() {
        open();
        seat(0, 1).performClick();
        chooseBoardPoint(0);
        bookNow().performClick();
        Dialog drop = latestDialog();
        // The drop point tap sends the hold, and the back press leaves before its answer; the
        // booking is still recorded as 1001, but home stays shown with no alert.
        synchronized (SERVER) {
            tapRow(drop, 0);
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitUntil(() -> !loaderShowing());
        assertEquals(Arrays.asList("1001"), SERVER.bookingIds());
        assertTrue(frame() instanceof HomeFragment);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Returns the new user's id, and waits for the layout to be bound before any seat lookup.
     */
    private int open() {
        int user = signUp("Mya", "mya@example.com", "Abc1@x");
        home = openHome(user, "Mya", "mya@example.com");
        map = showInFrame(home, seatMap());
        waitUntil(this::laidOut);
        return user;
    }

    private static SeatMap seatMap() {
        SeatMap fragment = new SeatMap();
        Bundle args = new Bundle();
        args.putString("routeId", "101");
        args.putString("doj", DOJ);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Position 4 of the last column and 7 of the first are the final seats of those columns; both
     * being bound is taken as the sign that the map has been laid out.
     */
    private boolean laidOut() {
        return column(4).findViewHolderForAdapterPosition(4) != null
                && column(0).findViewHolderForAdapterPosition(7) != null;
    }

    private RecyclerView column(int c) {
        return map.getView().findViewById(COLUMNS[c]);
    }

    private List<Integer> columnSizes() {
        List<Integer> sizes = new ArrayList<>();
        for (int c = 0; c < 5; c++) {
            sizes.add(column(c).getAdapter().getItemCount());
        }
        return sizes;
    }

    private ImageView seat(int c, int row) {
        // Throws if the row is not bound yet, which is why the tests wait on laidOut first.
        return column(c).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.img_seat);
    }

    private void assertColour(ImageView seat, int colour) {
        // Seat state is read only from the colour filter, which must equal a SRC_ATOP filter of
        // the colour resolved through home; a seat with no filter fails.
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(home, colour), PorterDuff.Mode.SRC_ATOP),
                seat.getColorFilter());
    }

    private Button boardPoint() {
        return map.getView().findViewById(R.id.boardPoint);
    }

    private Button bookNow() {
        return map.getView().findViewById(R.id.bookNow);
    }

    private void chooseBoardPoint(int row) {
        boardPoint().performClick();
        Dialog board = latestDialog();
        // Each call also checks that the board point list holds exactly these two points in this
        // order, and that choosing one clears the button's error.
        assertEquals(Arrays.asList("Aung Mingalar Highway Station", "Hlaing Thar Yar"), rows(board));
        tapRow(board, row);
        assertNull(boardPoint().getError());
    }

    private static List<String> rows(Dialog dialog) {
        ListView list = dialog.findViewById(R.id.card_listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows come from the adapter's getView rather than the ListView's children, so they
            // can be read before the list is laid out.
            TextView line1 = list.getAdapter().getView(i, null, list).findViewById(R.id.line1);
            rows.add(line1.getText().toString());
        }
        return rows;
    }

    private static void tapRow(Dialog dialog, int row) {
        ListView list = dialog.findViewById(R.id.card_listView);
        // performItemClick, with the row as both position and id, fires the list's item click
        // listener the way a tap would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private Object frame() {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
    }
}
