package com.dalrirex.mmbus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrirex.mmbus.coupon.CouponFragment;
import com.dalrirex.mmbus.seat_view.AddDetails;
import com.dalrirex.mmbus.utils.MyApplication;


import org.json.JSONException;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CouponTest extends AppTestBase {
    private NewActvity home;
    private CouponFragment coupon;

    /** The summary of the held booking, SAVE10's discount from checkCoupon, and continue to AddDetails. */
    @Test
    public void validCodeGivesDiscountAndContinueOpensAddDetails() throws JSONException {
        open();
        assertEquals("From: Yangon", text(R.id.bookingFrom));
        assertEquals("To: Mandalay", text(R.id.bookingTo));
        assertEquals("Seat: A1,A2", text(R.id.bookingSeat));
        assertEquals("Date: " + MyApplication.booking_date, text(R.id.bookingDate));
        assertEquals("Fare: 1000", text(R.id.bookingFare));

        code().setText("SAVE10");
        coupon.getView().findViewById(R.id.applyCoupon).performClick();
        // checkCoupon answers asynchronously, so the test idles the looper until the discount text
        // changes.
        waitUntil(() -> text(R.id.discount).equals("Discount: 100"));

        coupon.getView().findViewById(R.id.continueBooking).performClick();
        waitUntil(() -> frame() instanceof AddDetails);
        Bundle args = frame().getArguments();
        assertEquals("1001", args.getString("bookingId"));
        assertEquals("1000", args.getString("fare"));
        assertEquals("100", args.getString("discountVal"));
        assertEquals("1", args.getString("coupon_id"));
    }

    /** A wrong code shows the server's message and an empty code is flagged without a discount. */
    @Test
    public void wrongOrEmptyCodeGivesNoDiscount() throws JSONException {
        open();
        String before = text(R.id.discount);
        code().setText("NOPE");
        coupon.getView().findViewById(R.id.applyCoupon).performClick();
        waitForAlert("Invalid coupon code");

        // A single space counts as empty here, and the error is checked straight after the click
        // because it is set on the click itself, with no waiting.
        code().setText(" ");
        coupon.getView().findViewById(R.id.applyCoupon).performClick();
        assertEquals("Please enter the coupon code", String.valueOf(code().getError()));
        assertEquals(before, text(R.id.discount));
    }

    /**
     * holdBooking must come before the fragment is shown, because the summary is compared against
     * the booking it stores in MyApplication.
     */
    private void open() throws JSONException {
        int user = signUp("Mya", "mya@example.com", "Abc1@x");
        holdBooking(user, DOJ, "A1,A2");
        home = openHome(user, "Mya", "mya@example.com");
        coupon = showInFrame(home, new CouponFragment());
    }

    private EditText code() {
        return coupon.getView().findViewById(R.id.coupon_code);
    }

    private String text(int id) {
        return ((TextView) coupon.getView().findViewById(id)).getText().toString();
    }

    private Fragment frame() {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
    }
}
