package com.dalrirex.mmbus;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrirex.mmbus.payment.PaymentActivity;
import com.dalrirex.mmbus.seat_view.AddDetails;
import com.payu.payuui.Activity.PayUBaseActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: Pay Online hands the booking to PaymentActivity and the PayU stand-in. */
public class PayOnlineTest extends AppTestBase {

    @After
    public void answerUnpaid() {
        PayUBaseActivity.setAnswerPaid(false);
    }

    /** Fills two passengers, presses Pay Online and returns PaymentActivity once PayU's result is back. */
    private static PaymentActivity payOnline() throws Exception {
        AddDetails details = PayCashTest.openPassengers(null);
        ShadowActivity home = shadowOf(details.getActivity());
        View v = details.getView();
        PayCashTest.fillTwo(v, "ann@mail.com", "0912345678");
        v.findViewById(R.id.payOnline).performClick();
        waitUntil(() -> home.peekNextStartedActivity() != null);
        Intent started = home.getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(started.getStringExtra("response"));

        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started).setup().get();
        assertEquals("Booking Id: 1001", ((TextView) payment.findViewById(R.id.booking_idf)).getText().toString());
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
}
