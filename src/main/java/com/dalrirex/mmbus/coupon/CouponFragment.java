/*
 * Shows the booking held in MyApplication's static fields, checks a coupon code against the
 * server, and opens AddDetails with the booking id, the fare and whatever discount is current. A
 * check posts the trimmed code with MyApplication.booking_id, and an accepted answer overwrites
 * coupon_id and discountVal. The continue button reads those two fields only when it is tapped, so
 * AddDetails gets the values of the last accepted check, or "0" and "" if none was accepted. A
 * rejected or failed check leaves any earlier values in place, and continuing without a check is
 * allowed.
 */
package com.dalrirex.mmbus.coupon;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrirex.mmbus.R;
import com.dalrirex.mmbus.seat_view.AddDetails;
import com.dalrirex.mmbus.utils.AppConstant;
import com.dalrirex.mmbus.utils.MyApplication;

import cz.msebera.android.httpclient.Header;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Coupon step between SeatMap and AddDetails. Shows the booking SeatMap stored in MyApplication,
 * checks a coupon code against AppConstant.checkCoupon, and passes the booking with the applied
 * discount (or none) on to AddDetails.
 */
public class CouponFragment extends Fragment {
    View view;
    EditText couponCode;
    TextView discount;
    Button applyCoupon, continueBooking;
    /**
     * "0" and empty until a coupon is accepted; AddDetails sends them with the passengers.
     */
    String discountVal = "0", coupon_id = "";

    public CouponFragment() {
        // Required empty public constructor
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.fragment_coupon, container, false);

        TextView bookingFrom = view.findViewById(R.id.bookingFrom);
        TextView bookingTo = view.findViewById(R.id.bookingTo);
        TextView bookingSeat = view.findViewById(R.id.bookingSeat);
        TextView bookingDate = view.findViewById(R.id.bookingDate);
        TextView bookingFare = view.findViewById(R.id.bookingFare);
        // The five labels are filled once here, so later changes to MyApplication do not reach
        // them until the view is built again.
        bookingFrom.setText("From: " + MyApplication.from);
        bookingTo.setText("To: " + MyApplication.to);
        bookingSeat.setText("Seat: " + MyApplication.seat_no);
        bookingDate.setText("Date: " + MyApplication.booking_date);
        bookingFare.setText("Fare: " + MyApplication.fare);

        couponCode = view.findViewById(R.id.coupon_code);
        discount = view.findViewById(R.id.discount);
        applyCoupon = view.findViewById(R.id.applyCoupon);
        continueBooking = view.findViewById(R.id.continueBooking);

        applyCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is only flagged; nothing is sent.
                if (couponCode.getText().toString().trim().length() == 0) {
                    couponCode.setError("Please enter the coupon code");
                } else {
                    RequestParams params = new RequestParams();
                    // The code is trimmed before sending, so "  abc " goes out as "abc", matching
                    // the emptiness check above.
                    params.put("coupon_code", couponCode.getText().toString().trim());
                    params.put("booking_id", MyApplication.booking_id);
                    // Each tap starts its own request, with its own progress dialog.
                    checkCouponTask(params);
                }
            }
        });

        continueBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle is built at tap time, so it carries the discount from whichever check
                // was last accepted.
                Fragment fragment = new AddDetails();
                Bundle bundle = new Bundle();
                // The keys AddDetails reads.
                bundle.putString("bookingId", MyApplication.booking_id);
                bundle.putString("fare", MyApplication.fare);
                bundle.putString("discountVal", discountVal);
                bundle.putString("coupon_id", coupon_id);
                fragment.setArguments(bundle);

                // requireNonNull throws NullPointerException if the fragment is no longer attached
                // to an activity.
                FragmentTransaction transaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                // Back returns to this step.
                transaction.addToBackStack(null);
                // Custom animations apply only to operations added after this call, so it must
                // stay before replace.
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                // Removes the fragments now in R.id.frame and adds AddDetails in their place.
                transaction.replace(R.id.frame, fragment, "");
                // Unlike commit, this does not throw once the activity has saved its state; the
                // transaction can then be lost if the activity is recreated.
                transaction.commitAllowingStateLoss();
            }
        });

        return view;
    }

    /**
     * Posts the code and the booking to AppConstant.checkCoupon. Status "200" keeps the coupon's
     * id and discount and shows the discount; any other status shows the server's message.
     */
    public void checkCouponTask(RequestParams params) {
        // The dialog is a local captured by the handler, so each request dismisses exactly the
        // dialog it opened.
        SimpleArcDialog mDialog = new SimpleArcDialog(getActivity());
        mDialog.setConfiguration(new ArcConfiguration(getActivity()));
        mDialog.show();

        Log.e("params", "" + params);
        AsyncHttpClient client = new AsyncHttpClient();
        // 30000 ms, i.e. 30 seconds.
        client.setTimeout(30000);
        // The call returns at once, and the handler runs when the answer arrives, which may be
        // after the user has left this screen.
        client.post(AppConstant.checkCoupon, params, new AsyncHttpResponseHandler() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("responseBody", responseBody.toString() + "successstatus code" + statusCode);
                // Dismissed before the activity check, so the spinner closes even when the
                // fragment is gone.
                mDialog.dismiss();
                // Nothing more to show once the user has left this screen.
                if (getActivity() == null) return;

                try {
                    // A bad encoding or malformed JSON throws here and lands in the catch below.
                    String response = new String(responseBody, "UTF-8");
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("Response from Server", jsonObject.toString());

                    // Status is compared as text. Android's getString also turns a numeric 200
                    // into "200", so both forms are accepted.
                    if (jsonObject.getString("status").equalsIgnoreCase("200")) {
                        // If "discount" is missing, getString throws after coupon_id has already
                        // changed, and the catch shows the generic error.
                        coupon_id = jsonObject.getString("coupon_id");
                        discountVal = jsonObject.getString("discount");
                        discount.setText("Discount: " + discountVal);
                    } else {
                        // A missing "message" key throws inside this branch, and the generic alert
                        // from the catch is shown instead.
                        new CFAlertDialog.Builder(getActivity())
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                .setTitle("Error")
                                .setMessage(jsonObject.getString("message"))
                                .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                        (dialog, which) -> dialog.dismiss()).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new CFAlertDialog.Builder(getActivity())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Error")
                            .setMessage("Something went wrong. please try again later")
                            .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                    (dialog, which) -> dialog.dismiss()).show();
                }
            }

            // The library calls this for error statuses and for connections that fail or time out;
            // neither coupon field changes.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // responseBody can be null here; string concatenation then prints "null".
                Log.e("responseBody", responseBody + "failstatus code" + statusCode);
                mDialog.dismiss();
                if (getActivity() == null) return;
                new CFAlertDialog.Builder(getActivity())
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setTitle("Error")
                        .setMessage("Something went wrong. please try again later")
                        .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                (dialog, which) -> dialog.dismiss()).show();
            }
        });
    }
}
