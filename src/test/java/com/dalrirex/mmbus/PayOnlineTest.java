package com.dalrirex.mmbus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrirex.mmbus.payment.PaymentActivity;
import com.dalrirex.mmbus.seat_view.AddDetails;
import com.payu.payuui.Activity.PayUBaseActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: Pay Online hands the booking to PaymentActivity and the PayU stand-in. */
public class PayOnlineTest extends AppTestBase {

    @After
    public void answerUnpaid() {
        PayUBaseActivity.setAnswerPaid(false);
    }

    /** Fills two passengers, presses Pay Online and sets up the PaymentActivity it starts. */
    private static ActivityController<PaymentActivity> startPayment() throws Exception {
        AddDetails details = PayCashTest.openPassengers(null);
        ShadowActivity home = shadowOf(details.getActivity());
        View v = details.getView();
        PayCashTest.fillTwo(v, "ann@mail.com", "0912345678");
        v.findViewById(R.id.payOnline).performClick();
        waitUntil(() -> home.peekNextStartedActivity() != null);
        Intent started = home.getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(started.getStringExtra("response"));

        ActivityController<PaymentActivity> payment = Robolectric.buildActivity(PaymentActivity.class, started).setup();
        assertEquals("Booking Id: 1001", ((TextView) payment.get().findViewById(R.id.booking_idf)).getText().toString());
        return payment;
    }

    /** Runs the PayU stand-in on the payment's request and hands its answer back. */
    private static PaymentActivity payOnline() throws Exception {
        PaymentActivity payment = startPayment().get();
        Intent payuIntent = shadowOf(payment).getNextStartedActivity();
        assertEquals(PayUBaseActivity.class.getName(), payuIntent.getComponent().getClassName());
        PayUBaseActivity payu = Robolectric.buildActivity(PayUBaseActivity.class, payuIntent).setup().get();
        shadowOf(payment).receiveResult(payuIntent, shadowOf(payu).getResultCode(), shadowOf(payu).getResultIntent());
        return payment;
    }

    /** By default PayU answers unpaid: the alert shows and the booking stays unpaid. */
    @Test
    public void unpaidAnswerShowsAlert() throws Exception {
        payOnline();
        waitForAlert("Unable to proceed payment. Please try later or contact admin");
        assertEquals("unpaid", SERVER.booking("1001").get("payment_status"));
    }

    /** A paid answer is stored with storeTransaction and showPage appears. */
    @Test
    public void paidAnswerMarksBookingPaid() throws Exception {
        PayUBaseActivity.setAnswerPaid(true);
        PaymentActivity payment = payOnline();
        waitUntil(() -> payment.findViewById(R.id.showPage).getVisibility() == View.VISIBLE);
        assertEquals("paid", SERVER.booking("1001").get("payment_status"));
    }

    /** Backing out of PayU brings no data and changes nothing; an answer missing its fields shows the error. */
    @Test
    public void backingOutOrAnUnreadableAnswerLeavesTheBookingUnpaid() throws Exception {
        PaymentActivity payment = startPayment().get();
        Intent payuIntent = shadowOf(payment).getNextStartedActivity();
        shadowOf(payment).receiveResult(payuIntent, Activity.RESULT_CANCELED, null);
        shadowOf(payment).receiveResult(payuIntent, Activity.RESULT_OK,
                new Intent().putExtra("result", "status=success&amp;txnid=1001&amp;amount=1000"));
        waitForAlert("Something went wrong. please try again later");
        assertEquals("unpaid", SERVER.booking("1001").get("payment_status"));
    }

    /** A payment screen recreated while PayU is open (a rotation) starts neither PayU again nor the home screen. */
    @Test
    public void recreatedPaymentScreenStartsNothing() throws Exception {
        ActivityController<PaymentActivity> payment = startPayment();
        assertNotNull(shadowOf(payment.get()).getNextStartedActivity());
        payment.recreate();
        assertNull(shadowOf(payment.get()).getNextStartedActivity());
    }

    /** A booking answer without its fare shows the error and starts no payment. */
    @Test
    public void bookingWithoutFareStartsNoPayment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("response", "{\"status\":200,\"booking\":{\"id\":\"1\",\"booking_id\":\"1001\"}}");
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        assertNull(shadowOf(payment).getNextStartedActivity());
        waitForAlert("Something went wrong. please try again later");
    }
}
