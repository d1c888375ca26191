/*
 * Shows a booked ticket from the JSON text passed in the fragment's "response" argument. It parses
 * the text, takes the "booking" object, shows a success dialog, then reads ten booking fields and
 * fills the layout's text views from them. A JSONException at any step ends the filling and shows
 * an error dialog instead, and the layout is returned either way.
 */
package com.dalrirex.mmbus.ticket;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.dalrirex.mmbus.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketView extends Fragment {

    View view;
    String response;
    JSONObject jsonResponse;
    TextView booking_idf;
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_ticket, container, false);

        Bundle extras = getArguments();
        if (extras != null) {
            // The key must match the one the caller put in the argument Bundle.
            response = extras.getString("response");
            Log.e("response", response);
        }
        try {
            jsonResponse = new JSONObject(response);
            // Without a booking object this throws, before the success dialog below.
            JSONObject jsonBooking = jsonResponse.getJSONObject("booking");

            // Shown as soon as the booking object is found and before any of its fields are read,
            // so it also appears when a later getString throws and the error dialog follows.
            new CFAlertDialog.Builder(getActivity())
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION)
                    .setTitle("Success")
                    .setMessage("Your ticket book successfully")
                    .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.END,
                            (dialog, which) -> dialog.dismiss())
                    .show();
            // getString also accepts numbers and returns them as text. A missing key throws
            // JSONException, so the remaining views are left unfilled and an error is shown.
            String booking_id = jsonBooking.getString("booking_id");
            String source = jsonBooking.getString("source");
            String desti = jsonBooking.getString("destination");
            String seat_no = jsonBooking.getString("seat_no");
            String total_seat = jsonBooking.getString("total_seat");
            String fare = jsonBooking.getString("fare");
            String booking_date = jsonBooking.getString("booking_date");
            String ticket_date = jsonBooking.getString("ticket_date");
            String payment_method = jsonBooking.getString("payment_method");
            String boarding_point = jsonBooking.getString("boarding_point");

            // Views are looked up on the freshly inflated view, because the fragment's getView()
            // still returns null until onCreateView returns.
            booking_idf = view.findViewById(R.id.booking_idf);
            booking_idf.setText("Booking Id: " + booking_id);
            ((TextView) view.findViewById(R.id.source)).setText(source);
            ((TextView) view.findViewById(R.id.destination)).setText(desti);
            ((TextView) view.findViewById(R.id.seat_nof)).setText(seat_no);
            ((TextView) view.findViewById(R.id.total_seatf)).setText(total_seat);
            ((TextView) view.findViewById(R.id.price)).setText("Total fare: " + fare);
            ((TextView) view.findViewById(R.id.booking_date)).setText(booking_date);
            ((TextView) view.findViewById(R.id.boarding)).setText(ticket_date);
            ((TextView) view.findViewById(R.id.boarding_point)).setText(boarding_point);
            // payment_method is the one field not shown as it is. A case-insensitive "cash", such
            // as "CASH", reads "Payment Mode: Cash", and any other value, such as "card", reads as
            // Online.
            TextView paymentMethod= view.findViewById(R.id.payment_method);
            if (payment_method.equalsIgnoreCase("cash")) {
                paymentMethod.setText("Payment Mode: Cash");
            } else {
                paymentMethod.setText("Payment Mode: Online ");
            }


        } catch (JSONException e) {
            // Views filled before the failing key keep their text; the rest keep the layout's
            // defaults.
            e.printStackTrace();
            new CFAlertDialog.Builder(getActivity())
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                    .setTitle("Error")
                    .setMessage("Something went wrong. please try again later")
                    .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                            (dialog, which) -> dialog.dismiss())
                    .show();
        }

        // The layout is returned even after an error, so the fragment still displays it.
        return view;
    }
}
