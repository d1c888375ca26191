/*
 * Exercises the passenger form shown after seats are held. openPassengers builds a signed-up home
 * screen with a two-seat booking held and puts AddDetails in its frame with the arguments the
 * coupon step would pass. The tests then type into the passenger, email and mobile fields and
 * press Pay Cash. Results are read from the fragment shown afterwards, field errors, alerts, and
 * the booking record that SERVER keeps. openPassengers and fillTwo are package-visible so other
 * tests can reuse the same setup.
 */
package com.dalrirex.mmbus;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrirex.mmbus.fragment.HomeFragment;
import com.dalrirex.mmbus.seat_view.AddDetails;
import com.dalrirex.mmbus.ticket.TicketView;
import com.dalrirex.mmbus.utils.MyApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: passenger details for a held booking, then Pay Cash. */
public class PayCashTest extends AppTestBase {

    /**
     * Signs up and opens home, holds A1,A2 on route 101, sets MyApplication as SeatMap does and
     * shows AddDetails with CouponFragment's arguments; totalSeat, if given, overrides total_seat.
     */
    static AddDetails openPassengers(String totalSeat) throws Exception {
        int user = signUp("Ann", "ann@mail.com", "Abc1@x");
        NewActvity home = openHome(user, "Ann", "ann@mail.com");
        // booking_id and fare are read back from MyApplication below, so the hold must come before
        // the arguments are built.
        holdBooking(user, DOJ, "A1,A2");
        // Setting total_seat after the hold changes how many passenger rows the form shows; for
        // example "1" gives one row while two seats stay booked.
        if (totalSeat != null) {
            MyApplication.total_seat = totalSeat;
        }
        Bundle args = new Bundle();
        args.putString("bookingId", MyApplication.booking_id);
        args.putString("fare", MyApplication.fare);
        // A zero discount and an empty coupon id match a booking with no coupon applied.
        args.putString("discountVal", "0");
        args.putString("coupon_id", "");
        AddDetails details = new AddDetails();
        details.setArguments(args);
        return showInFrame(home, details);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void fillTwo(View root, String email, String mobile) {
        type(root, R.id.ep1, "Ann");
        type(root, R.id.ep1Age, "34");
        type(root, R.id.ep2, "Ben");
        type(root, R.id.ep2Age, "7");
        type(root, R.id.emailInput, email);
        type(root, R.id.yourMobileInput, mobile);
    }

    /**
     * Returns null when the field has no error, so callers can compare the result directly with an
     * expected message or null.
     */
    private static String errorOf(View root, int id) {
        CharSequence error = ((EditText) root.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Two seats give two rows; Pay Cash stores both passengers and TicketView shows the booking. */
    @Test
    public void payCashStoresPassengersAndShowsTicket() throws Exception {
        AddDetails details = openPassengers(null);
        NewActvity home = (NewActvity) details.getActivity();
        View v = details.getView();
        // Rows follow the held seat count: two seats show p1 and p2 and leave p3 gone.
        assertEquals(View.VISIBLE, v.findViewById(R.id.p1).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.p2).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.p3).getVisibility());

        // A plus sign, mixed case and several dots in the email must all pass validation.
        fillTwo(v, "Ann+trip@Mail.Example.com", "0912345678");
        v.findViewById(R.id.payCash).performClick();

        // Payment is confirmed only after the server answers, so the test waits for TicketView to
        // replace the form.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof TicketView);
        View ticket = home.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        assertEquals("Booking Id: 1001", ((TextView) ticket.findViewById(R.id.booking_idf)).getText().toString());
        assertEquals("Payment Mode: Cash", ((TextView) ticket.findViewById(R.id.payment_method)).getText().toString());
        // 1001 is the booking held in openPassengers; paying must confirm it and attach both
        // passengers.
        assertEquals("confirmed", SERVER.booking("1001").get("status"));
        assertEquals("2", SERVER.booking("1001").get("passengers"));
    }

    /** Empty name or age, a bad email or a 9-digit mobile is flagged and nothing is posted. */
    @Test
    public void invalidDetailsAreFlagged() throws Exception {
        AddDetails details = openPassengers(null);
        NewActvity home = (NewActvity) details.getActivity();
        View v = details.getView();
        View payCash = v.findViewById(R.id.payCash);

        // Each press flags only the first bad field, so the fields are fixed one at a time: empty
        // name, then empty age, then an email with no dot after @, one with no @, and a nine-digit
        // mobile.
        payCash.performClick();
        assertEquals("Invalid name", errorOf(v, R.id.ep1));
        type(v, R.id.ep1, "Ann");
        payCash.performClick();
        assertEquals("Invalid age", errorOf(v, R.id.ep1Age));
        // fillTwo rewrites every field, so on each press only the email or mobile under test is
        // wrong.
        fillTwo(v, "ann@mail", "0912345678");
        payCash.performClick();
        assertEquals("Invalid Email", errorOf(v, R.id.emailInput));
        fillTwo(v, "ann.mail.com", "0912345678");
        payCash.performClick();
        assertEquals("Invalid Email", errorOf(v, R.id.emailInput));
        fillTwo(v, "ann@mail.com", "091234567");
        payCash.performClick();
        assertEquals("Mobile must be 10 digit", errorOf(v, R.id.yourMobileInput));

        // Idling runs any pending fragment change, so an unwanted navigation would appear before
        // the frame is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(shown instanceof AddDetails);
        // A passenger count still at 0 shows that no invalid press reached the server.
        assertEquals("0", SERVER.booking("1001").get("passengers"));
    }

    /** A passenger count that does not match the booked seats shows the server's refusal. */
    @Test
    public void passengerCountMismatchShowsServerMessage() throws Exception {
        // With total_seat at 1 the form has one row against a two-seat booking, so the client-side
        // checks pass and the server refuses instead.
        View v = openPassengers("1").getView();
        assertEquals(View.GONE, v.findViewById(R.id.p2).getVisibility());
        type(v, R.id.ep1, "Ann");
        type(v, R.id.ep1Age, "34");
        type(v, R.id.emailInput, "ann@mail.com");
        type(v, R.id.yourMobileInput, "0912345678");
        v.findViewById(R.id.payCash).performClick();

        waitForAlert("Passenger details do not match the 2 seat(s) booked");
        assertEquals("0", SERVER.booking("1001").get("passengers"));
    }

    /** Leaving the form before the answer arrives closes the progress dialog and shows nothing more. */
    @Test
    public void answerAfterLeavingShowsNothing() throws Exception {
        AddDetails details = openPassengers(null);
        NewActvity home = (NewActvity) details.getActivity();
        fillTwo(details.getView(), "ann@mail.com", "0912345678");
        // The click, the back press and the idle all happen while this test holds SERVER's lock;
        // the test relies on the reply needing that lock, so the answer lands only after the form
        // has gone.
        synchronized (SERVER) {
            details.getView().findViewById(R.id.payCash).performClick();
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the loader closes, the late answer has been handled: the booking is still
        // confirmed, but home stays shown and no alert appears.
        waitUntil(() -> !loaderShowing());
        assertEquals("confirmed", SERVER.booking("1001").get("status"));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeFragment);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A reply without a booking shows the error, not the success notice. */
    @Test
    public void replyWithoutBookingShowsTheError() {
        // TicketView is given a reply with status 400 and no booking object, so it must take its
        // error path.
        Bundle args = new Bundle();
        args.putString("response", "{\"status\":400,\"message\":\"Unknown booking\"}");
        TicketView ticket = new TicketView();
        ticket.setArguments(args);
        showInFrame(openHome(1, "Ann", "ann@mail.com"), ticket);
        waitForAlert("Something went wrong. please try again later");
    }
}
