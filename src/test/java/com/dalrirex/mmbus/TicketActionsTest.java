package com.dalrirex.mmbus;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrirex.mmbus.order_history.OrderHistory;
import com.dalrirex.mmbus.order_history.expand.OrderHistoryExpandView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static com.dalrirex.mmbus.TripsTest.bookTrip;
import static com.dalrirex.mmbus.TripsTest.frame;
import static com.dalrirex.mmbus.TripsTest.tapTab;
import static com.dalrirex.mmbus.TripsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 13 and 14: sending the ticket by SMS or email and cancelling it from the trip's detail view. */
public class TicketActionsTest extends AppTestBase {

    /** Opens home, taps the my-trips tab and the first trip; returns the detail view once loaded. */
    private static View openTrip(int userId) {
        NewActvity home = openHome(userId, "Mya", "mya@example.com");
        RecyclerView list = tapTab(home, R.id.menu_my_trips, OrderHistory.class).findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() > 0);
        tapRow(list.getChildAt(0));
        View detail = frame(home, OrderHistoryExpandView.class);
        RecyclerView passengers = detail.findViewById(R.id.recycler_view);
        waitUntil(() -> passengers.getChildCount() > 0);
        return detail;
    }

    /** Taps the button and answers "Yes" to the confirm dialog that asks the given question. */
    private static void confirm(View button, String question) {
        button.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, messageOf(ask));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** SMS and email each show the server's message, and the server records a text to the mobile and a mail to the email. */
    @Test
    public void ticketIsSentBySmsAndByEmail() {
        int user = signUp("Mya", "mya@example.com", "Abc1@x");
        String id = bookTrip(user);
        View detail = openTrip(user);

        confirm(detail.findViewById(R.id.sendSms), "Send sms to your registered number");
        waitForAlert("Ticket sent to 0911111111");
        confirm(detail.findViewById(R.id.sendEmail), "Send ticket to your registered email");
        waitForAlert("Ticket sent to mya@example.com");

        assertEquals(2, SERVER.outbox().size());
        assertTrue(SERVER.outbox().get(0).startsWith("SMS to 0911111111: MMBus ticket " + id));
        assertTrue(SERVER.outbox().get(1).startsWith("Mail to mya@example.com: MMBus ticket " + id));
    }

    /** Cancel frees the seats, marks the ticket cancelled and hides the button, also when the trip is reopened. */
    @Test
    public void cancelFreesTheSeatsAndHidesTheButton() {
        int user = signUp("Mya", "mya@example.com", "Abc1@x");
        String id = bookTrip(user);
        int other = signUp("Ko", "ko@example.com", "Abc1@x");
        assertNull(holdSeats(other, "101", "1", "Yangon", "Mandalay", DOJ, "A1", "11", "21"));
        View detail = openTrip(user);

        confirm(detail.findViewById(R.id.cancelTicket), "Are you sure you want to cancel ticket?");
        waitForAlert("Ticket " + id + " cancelled");

        assertFalse(detail.findViewById(R.id.cancelTicket).isShown());
        assertEquals(Arrays.asList("cancelled", "No"),
                Arrays.asList(SERVER.booking(id).get("ticket_status"), SERVER.booking(id).get("allow_cancel")));
        assertNotNull(holdSeats(other, "101", "1", "Yangon", "Mandalay", DOJ, "A1,A2", "11", "21"));

        View reopened = openTrip(user);
        assertEquals("Booking Id: " + id, text(reopened, R.id.booking_idf));
        assertEquals("cancelled", text(reopened, R.id.ticket_status));
        assertEquals(View.GONE, reopened.findViewById(R.id.cancelTicket).getVisibility());
    }

    /** A cancel of a ticket already cancelled elsewhere shows the server's refusal and keeps the button. */
    @Test
    public void secondCancelShowsTheServersRefusal() {
        int user = signUp("Mya", "mya@example.com", "Abc1@x");
        String id = bookTrip(user);
        View detail = openTrip(user);
        call("GET", "cancelTicket", "bid", id, "email", "mya@example.com");

        confirm(detail.findViewById(R.id.cancelTicket), "Are you sure you want to cancel ticket?");
        waitForAlert("Ticket already cancelled");

        assertTrue(detail.findViewById(R.id.cancelTicket).isShown());
    }

    /** A reply that is not JSON, to the ticket, SMS, email or cancel request, shows the error and closes the progress dialog. */
    @Test
    public void unreadableRepliesCloseTheProgressDialog() throws Exception {
        int user = signUp("Mya", "mya@example.com", "Abc1@x");
        bookTrip(user);
        answerNotJson("ticketByBookingId", "smsTicket", "getTicket", "cancelTicket");
        NewActvity home = openHome(user, "Mya", "mya@example.com");
        RecyclerView list = tapTab(home, R.id.menu_my_trips, OrderHistory.class).findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() > 0);
        tapRow(list.getChildAt(0));
        View detail = frame(home, OrderHistoryExpandView.class);

        closeError();
        confirm(detail.findViewById(R.id.sendSms), "Send sms to your registered number");
        closeError();
        confirm(detail.findViewById(R.id.sendEmail), "Send ticket to your registered email");
        closeError();
        confirm(detail.findViewById(R.id.cancelTicket), "Are you sure you want to cancel ticket?");
        closeError();
    }

    /** Waits for the generic error and for every progress dialog to close, then closes the error. */
    private static void closeError() {
        AlertDialog error = waitForAlert("Something went wrong. please try again later");
        waitUntil(() -> !loaderShowing());
        error.dismiss();
    }
}
