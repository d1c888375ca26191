/*
 * Collects passenger and contact details for a bus booking and submits them to the server.
 * onCreateView reads the booking id, fare, discount and coupon id from the fragment arguments. It
 * shows one passenger panel per seat counted in MyApplication.total_seat and binds six gender
 * spinners to the fields g1 to g6. Each of the two pay buttons records a payment method, validates
 * the visible passengers in order and then the contact details, and passes comma-joined values to
 * storeUserTask. storeUserTask posts them; on a status of "200", the method from the last tap
 * decides whether a TicketView fragment replaces the frame or PaymentActivity starts, and any
 * other outcome shows an error alert.
 */
package com.dalrirex.mmbus.seat_view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrirex.mmbus.R;
import com.dalrirex.mmbus.payment.PaymentActivity;
import com.dalrirex.mmbus.ticket.TicketView;
import com.dalrirex.mmbus.utils.AppConstant;
import com.dalrirex.mmbus.utils.MyApplication;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Fragment holding the booking form. All state lives in fields set by onCreateView and its
 * listeners, and storeUserTask reads payment_method back when the server replies.
 */
public class AddDetails extends Fragment {
    /**
     * Root of the inflated add_address layout; every view lookup in onCreateView goes through it.
     */
    View view;
    /**
     * ep1 to ep6 hold passenger names and ep1Age to ep6Age their ages; index n belongs to panel pn
     * and to spinner n. Only the first total_seat pairs are checked and sent.
     */
    EditText yourMobileInput, emailInput, ep1, ep2, ep3, ep4, ep5, ep6, ep1Age, ep2Age, ep3Age, ep4Age, ep5Age, ep6Age;
    /**
     * The two buttons that submit the form; they differ only in the payment_method they record.
     */
    TextView payCash, payOnline;
    /**
     * One panel per passenger; onCreateView only ever sets panels visible, so any panel not
     * reached by the seat count keeps the visibility given in the layout.
     */
    LinearLayout p1, p2, p3, p4, p5, p6;
    /**
     * Copied from the fragment arguments and sent unchanged with every submission; they stay null
     * when the fragment has no arguments.
     */
    String booking_id, fare;
    /**
     * Gender per passenger, overwritten with the spinner's item text ("Male" or "Female") by its
     * listener; the lowercase default is what gets sent for a passenger whose spinner has not
     * reported a selection.
     */
    String g1 = "male", g2 = "male", g3 = "male", g4 = "male", g5 = "male", g6 = "male";
    /**
     * Set by whichever pay button was tapped last and read in onSuccess to choose between the
     * ticket screen ("cash") and the payment activity (anything else, here "payu").
     */
    String payment_method = "cash";
    /**
     * Also from the arguments, under the keys "discountVal" and "coupon_id", and forwarded as the
     * discount and coupon_id request parameters.
     */
    String discount, coupon_id;

    /**
     * Builds the form: inflates the layout, loads the arguments, shows the panels for the seat
     * count, sets up six gender spinners and attaches the two submit listeners. The listeners keep
     * using the views through the fields assigned here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.add_address, container, false);
        // The arguments are optional; with none, all four booking values stay null and are still
        // put into the request later.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            booking_id = bundle.getString("bookingId");
            fare = bundle.getString("fare");
            discount = bundle.getString("discountVal");
            coupon_id = bundle.getString("coupon_id");

        }

        // Contact fields shared by all passengers; they are validated only after every visible
        // passenger's name and age.
        yourMobileInput = view.findViewById(R.id.yourMobileInput);
        emailInput = view.findViewById(R.id.emailInput);

        // Name fields for up to six passengers; these views exist in the layout whether or not
        // their panel is shown.
        ep1 = view.findViewById(R.id.ep1);
        ep2 = view.findViewById(R.id.ep2);
        ep3 = view.findViewById(R.id.ep3);
        ep4 = view.findViewById(R.id.ep4);
        ep5 = view.findViewById(R.id.ep5);
        ep6 = view.findViewById(R.id.ep6);

        // Age fields, checked only for being non-empty before a request is sent.
        ep1Age = view.findViewById(R.id.ep1Age);
        ep2Age = view.findViewById(R.id.ep2Age);
        ep3Age = view.findViewById(R.id.ep3Age);
        ep4Age = view.findViewById(R.id.ep4Age);
        ep5Age = view.findViewById(R.id.ep5Age);
        ep6Age = view.findViewById(R.id.ep6Age);

        // Panel containers; their visibility is the only thing the seat count changes on screen.
        p1 = view.findViewById(R.id.p1);
        p2 = view.findViewById(R.id.p2);
        p3 = view.findViewById(R.id.p3);
        p4 = view.findViewById(R.id.p4);
        p5 = view.findViewById(R.id.p5);
        p6 = view.findViewById(R.id.p6);

        // Read once, when the view is created, and captured by both click listeners. A later
        // change to total_seat has no effect until the view is recreated. It must not be null,
        // because equalsIgnoreCase is called on it below.
        final String seatCheck = MyApplication.total_seat;

        Log.e("seatCheck", seatCheck + "");

        // Shows the first n panels for a seat count n from "1" to "6"; for example, "3" shows p1,
        // p2 and p3. Any other value, such as "0" or "7", shows none, and the pay listeners then
        // have no branch to run either.
        if (seatCheck.equalsIgnoreCase("1")) {
            p1.setVisibility(View.VISIBLE);
        } else if (seatCheck.equalsIgnoreCase("2")) {
            p1.setVisibility(View.VISIBLE);
            p2.setVisibility(View.VISIBLE);
        } else if (seatCheck.equalsIgnoreCase("3")) {
            p1.setVisibility(View.VISIBLE);
            p2.setVisibility(View.VISIBLE);
            p3.setVisibility(View.VISIBLE);
        } else if (seatCheck.equalsIgnoreCase("4")) {
            p1.setVisibility(View.VISIBLE);
            p2.setVisibility(View.VISIBLE);
            p3.setVisibility(View.VISIBLE);
            p4.setVisibility(View.VISIBLE);
        } else if (seatCheck.equalsIgnoreCase("5")) {
            p1.setVisibility(View.VISIBLE);
            p2.setVisibility(View.VISIBLE);
            p3.setVisibility(View.VISIBLE);
            p4.setVisibility(View.VISIBLE);
            p5.setVisibility(View.VISIBLE);
        } else if (seatCheck.equalsIgnoreCase("6")) {
            p1.setVisibility(View.VISIBLE);
            p2.setVisibility(View.VISIBLE);
            p3.setVisibility(View.VISIBLE);
            p4.setVisibility(View.VISIBLE);
            p5.setVisibility(View.VISIBLE);
            p6.setVisibility(View.VISIBLE);
        }

        // The two items every spinner offers; their text is copied as-is into g1 to g6, so the
        // server receives "Male" or "Female" with a capital letter.
        List spinnerArray = new ArrayList();
        spinnerArray.add("Male");
        spinnerArray.add("Female");
        Spinner sItems = view.findViewById(R.id.spinner1);
        // A single adapter backs all six spinners, so changing this list changes every passenger's
        // choices at once.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sItems.setAdapter(adapter);
        sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen item's text: position 0 gives "Male" and position 1 gives
                // "Female". The same pattern repeats for spinners two to six, each writing only
                // its own field.
                g1 = parent.getItemAtPosition(position).toString();
            }

            // Left empty, so the last stored gender is kept when the selection is cleared.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Reuses the adapter built for the first spinner; the repeated setDropDownViewResource
        // call sets the same resource on that shared adapter again.
        Spinner sItems2 = view.findViewById(R.id.spinner2);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sItems2.setAdapter(adapter);
        sItems2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Feeds the second entry of each comma-joined gender list.
                g2 = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Spinners three to six follow the same pattern, each bound to the shared adapter and
        // writing one gender field.
        Spinner sItems3 = view.findViewById(R.id.spinner3);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sItems3.setAdapter(adapter);
        sItems3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                g3 = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Spinner sItems4 = view.findViewById(R.id.spinner4);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sItems4.setAdapter(adapter);
        sItems4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                g4 = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Spinner sItems5 = view.findViewById(R.id.spinner5);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sItems5.setAdapter(adapter);
        sItems5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                g5 = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Spinner sItems6 = view.findViewById(R.id.spinner6);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sItems6.setAdapter(adapter);
        sItems6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Read only when the seat count is "6"; otherwise this value is never sent.
                g6 = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Both buttons share the same validation and request layout; their listeners are separate
        // copies that differ only in the value assigned to payment_method.
        payCash = view.findViewById(R.id.payCash);
        payOnline = view.findViewById(R.id.payOnline);

        // Cash path. Validation stops at the first failing field and marks only that field with
        // setError, so a form with several gaps needs several taps before the request is sent.
        payCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assigned before validation, so it changes even when the form is rejected.
                // Because onSuccess reads the field when the reply arrives, the result screen
                // follows the most recent tap, not necessarily the tap that sent the request.
                payment_method = "cash";
                // Selects the branch for the captured seat count; each branch checks and sends
                // exactly that many passengers, ignoring any text left in hidden panels.
                if (seatCheck.equalsIgnoreCase("1")) {
                    // Only emptiness is tested: a single space counts as a name, and any non-empty
                    // text, including letters, passes as an age.
                    if (ep1.getText().toString().length() == 0) {
                        ep1.setError("Invalid name");
                    } else if (ep1Age.getText().toString().length() == 0) {
                        ep1Age.setError("Invalid age");

                    } else if (!emailInput.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                        emailInput.setError("Invalid Email");
                    } else if (yourMobileInput.getText().toString().length() != 10) {
                        yourMobileInput.setError("Mobile must be 10 digit");
                    } else {

                        // With one seat, each passenger field is sent as a single value with no
                        // comma. Every request also carries the contact details, the four booking
                        // values and payment_method.
                        RequestParams params = new RequestParams();
                        params.put("name", ep1.getText().toString());
                        params.put("age", ep1Age.getText().toString());
                        params.put("gender", g1);
                        params.put("email", emailInput.getText().toString());
                        params.put("mobile", yourMobileInput.getText().toString());
                        params.put("booking_id", booking_id);
                        params.put("fare", fare);
                        params.put("discount", discount);
                        params.put("coupon_id", coupon_id);
                        params.put("payment_method", payment_method);
                        // Hands the parameters to the asynchronous post; this listener returns at
                        // once, and the result is handled in storeUserTask's callbacks.
                        storeUserTask(params);

                    }

                } else if (seatCheck.equalsIgnoreCase("2")) {
                    // For two seats, the passengers are checked in order, name before age, before
                    // the shared contact fields.
                    if (ep1.getText().toString().length() == 0) {
                        ep1.setError("Invalid name");
                    } else if (ep1Age.getText().toString().length() == 0) {
                        ep1Age.setError("Invalid age");

                    } else if (ep2.getText().toString().length() == 0) {
                        ep2.setError("Invalid name");
                    } else if (ep2Age.getText().toString().length() == 0) {
                        ep2Age.setError("Invalid age");

                    } else if (!emailInput.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                        emailInput.setError("Invalid Email");
                    } else if (yourMobileInput.getText().toString().length() != 10) {
                        yourMobileInput.setError("Mobile must be 10 digit");
                    } else {

                        RequestParams params = new RequestParams();
                        // Names, genders and ages are joined with commas in passenger order, so
                        // position i in each list describes the same person. Example: names "Ann"
                        // and "Raj", ages "30" and "8" and spinners Female and Male give name
                        // "Ann,Raj", age "30,8" and gender "Female,Male".
                        params.put("name", ep1.getText().toString() + "," + ep2.getText().toString());
                        params.put("gender", g1 + "," + g2);
                        params.put("age", ep1Age.getText().toString() + "," + ep2Age.getText().toString());
                        params.put("email", emailInput.getText().toString());
                        params.put("mobile", yourMobileInput.getText().toString());
                        params.put("booking_id", booking_id);
                        params.put("fare", fare);
                        params.put("discount", discount);
                        params.put("coupon_id", coupon_id);
                        params.put("payment_method", payment_method);
                        storeUserTask(params);
                    }

                } else if (seatCheck.equalsIgnoreCase("3")) {
                    // Three seats add ep3 and ep3Age to the chain; the contact fields are still
                    // checked last.
                    if (ep1.getText().toString().length() == 0) {
                        ep1.setError("Invalid name");
                    } else if (ep1Age.getText().toString().length() == 0) {
                        ep1Age.setError("Invalid age");

                    } else if (ep2.getText().toString().length() == 0) {
                        ep2.setError("Invalid name");
                    } else if (ep2Age.getText().toString().length() == 0) {
                        ep2Age.setError("Invalid age");

                    } else if (ep3.getText().toString().length() == 0) {
                        ep3.setError("Invalid name");
                    } else if (ep3Age.getText().toString().length() == 0) {
                        ep3Age.setError("Invalid age");

                    } else if (!emailInput.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                        emailInput.setError("Invalid Email");
                    } else if (yourMobileInput.getText().toString().length() != 10) {
                        yourMobileInput.setError("Mobile must be 10 digit");
                    } else {

                        RequestParams params = new RequestParams();
                        // Three-seat form of the same join, e.g. "Ann,Raj,Lee"; the order in which
                        // keys are put does not affect the request.
                        params.put("name", ep1.getText().toString() + "," + ep2.getText().toString() + "," + ep3.getText().toString());
                        params.put("age", ep1Age.getText().toString() + "," + ep2Age.getText().toString() + "," + ep3Age.getText().toString());
                        params.put("gender", g1 + "," + g2 + "," + g3);
                        params.put("email", emailInput.getText().toString());
                        params.put("mobile", yourMobileInput.getText().toString());
                        params.put("booking_id", booking_id);
                        params.put("fare", fare);
                        params.put("discount", discount);
                        params.put("coupon_id", coupon_id);
                        params.put("payment_method", payment_method);
                        storeUserTask(params);

                    }

                } else if (seatCheck.equalsIgnoreCase("4")) {
                    if (ep1.getText().toString().length() == 0) {
                        ep1.setError("Invalid name");
                    } else if (ep1Age.getText().toString().length() == 0) {
                        ep1Age.setError("Invalid age");

                    } else if (ep2.getText().toString().length() == 0) {
                        ep2.setError("Invalid name");
                    } else if (ep2Age.getText().toString().length() == 0) {
                        ep2Age.setError("Invalid age");

                    } else if (ep3.getText().toString().length() == 0) {
                        ep3.setError("Invalid name");
                    } else if (ep3Age.getText().toString().length() == 0) {
                        ep3Age.setError("Invalid age");

                    } else if (ep4.getText().toString().length() == 0) {
                        ep4.setError("Invalid name");
                    } else if (ep4Age.getText().toString().length() == 0) {
                        ep4Age.setError("Invalid age");

                    } else if (!emailInput.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                        emailInput.setError("Invalid Email");
                    } else if (yourMobileInput.getText().toString().length() != 10) {
                        yourMobileInput.setError("Mobile must be 10 digit");
                    } else {

                        RequestParams params = new RequestParams();
                        // Four comma-separated values per list, matching the four visible panels.
                        params.put("name", ep1.getText().toString() + "," + ep2.getText().toString() + "," + ep3.getText().toString() + "," + ep4.getText().toString());
                        params.put("age", ep1Age.getText().toString() + "," + ep2Age.getText().toString() + "," + ep3Age.getText().toString() + "," + ep4Age.getText().toString());
                        params.put("gender", g1 + "," + g2 + "," + g3 + "," + g4);
                        params.put("email", emailInput.getText().toString());
                        params.put("mobile", yourMobileInput.getText().toString());
                        params.put("booking_id", booking_id);
                        params.put("fare", fare);
                        params.put("discount", discount);
                        params.put("coupon_id", coupon_id);
                        params.put("payment_method", payment_method);
                        storeUserTask(params);

                    }

                } else if (seatCheck.equalsIgnoreCase("5")) {
                    if (ep1.getText().toString().length() == 0) {
                        ep1.setError("Invalid name");
                    } else if (ep1Age.getText().toString().length() == 0) {
                        ep1Age.setError("Invalid age");

                    } else if (ep2.getText().toString().length() == 0) {
                        ep2.setError("Invalid name");
                    } else if (ep2Age.getText().toString().length() == 0) {
                        ep2Age.setError("Invalid age");

                    } else if (ep3.getText().toString().length() == 0) {
                        ep3.setError("Invalid name");
                    } else if (ep3Age.getText().toString().length() == 0) {
                        ep3Age.setError("Invalid age");

                    } else if (ep4.getText().toString().length() == 0) {
                        ep4.setError("Invalid name");
                    } else if (ep4Age.getText().toString().length() == 0) {
                        ep4Age.setError("Invalid age");

                    } else if (ep5.getText().toString().length() == 0) {
                        ep5.setError("Invalid name");
                    } else if (ep5Age.getText().toString().length() == 0) {
                        ep5Age.setError("Invalid age");

                    } else if (!emailInput.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                        emailInput.setError("Invalid Email");
                    } else if (yourMobileInput.getText().toString().length() != 10) {
                        yourMobileInput.setError("Mobile must be 10 digit");
                    } else {

                        RequestParams params = new RequestParams();
                        // Five seats: the age key is put after email here, which changes nothing,
                        // since each key is stored once.
                        params.put("name", ep1.getText().toString() + "," + ep2.getText().toString() + "," + ep3.getText().toString() + "," + ep4.getText().toString() + "," + ep5.getText().toString());
                        params.put("gender", g1 + "," + g2 + "," + g3 + "," + g4 + "," + g5);
                        params.put("email", emailInput.getText().toString());
                        params.put("age", ep1Age.getText().toString() + "," + ep2Age.getText().toString() + "," + ep3Age.getText().toString() + "," + ep4Age.getText().toString() + "," + ep5Age.getText().toString());
                        params.put("mobile", yourMobileInput.getText().toString());
                        params.put("booking_id", booking_id);
                        params.put("fare", fare);
                        params.put("discount", discount);
                        params.put("coupon_id", coupon_id);
                        params.put("payment_method", payment_method);
                        storeUserTask(params);

                    }

                } else if (seatCheck.equalsIgnoreCase("6")) {
                    // Six seats: ep1 to ep6 are checked with their ages, in that order, then email
                    // and mobile.
                    if (ep1.getText().toString().length() == 0) {
                        ep1.setError("Invalid name");
                    } else if (ep1Age.getText().toString().length() == 0) {
                        ep1Age.setError("Invalid age");

                    } else if (ep2.getText().toString().length() == 0) {
                        ep2.setError("Invalid name");
                    } else if (ep2Age.getText().toString().length() == 0) {
                        ep2Age.setError("Invalid age");

                    } else if (ep3.getText().toString().length() == 0) {
                        ep3.setError("Invalid name");
                    } else if (ep3Age.getText().toString().length() == 0) {
                        ep3Age.setError("Invalid age");

                    } else if (ep4.getText().toString().length() == 0) {
                        ep4.setError("Invalid name");
                    } else if (ep4Age.getText().toString().length() == 0) {
                        ep4Age.setError("Invalid age");

                    } else if (ep5.getText().toString().length() == 0) {
                        ep5.setError("Invalid name");
                    } else if (ep5Age.getText().toString().length() == 0) {
                        ep5Age.setError("Invalid age");

                    } else if (ep6.getText().toString().length() == 0) {
                        ep6.setError("Invalid name");
                    } else if (ep6Age.getText().toString().length() == 0) {
                        ep6Age.setError("Invalid age");

                    } else if (!emailInput.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                        emailInput.setError("Invalid Email");
                    } else if (yourMobileInput.getText().toString().length() != 10) {
                        yourMobileInput.setError("Mobile must be 10 digit");
                    } else {

                        RequestParams params = new RequestParams();
                        // Six seats join every field, giving five commas per list.
                        params.put("name", ep1.getText().toString() + "," + ep2.getText().toString() + "," + ep3.getText().toString() + "," + ep4.getText().toString() + "," + ep5.getText().toString() + "," + ep6.getText().toString());
                        params.put("gender", g1 + "," + g2 + "," + g3 + "," + g4 + "," + g5 + "," + g6);
                        params.put("age", ep1Age.getText().toString() + "," + ep2Age.getText().toString() + "," + ep3Age.getText().toString() + "," + ep4Age.getText().toString() + "," + ep5Age.getText().toString() + "," + ep6Age.getText().toString());
                        params.put("email", emailInput.getText().toString());
                        params.put("mobile", yourMobileInput.getText().toString());
                        params.put("booking_id", booking_id);
                        params.put("fare", fare);
                        params.put("discount", discount);
                        params.put("coupon_id", coupon_id);
                        params.put("payment_method", payment_method);
                        storeUserTask(params);
                    }
                }


            }
        });

        // Online path: a copy of the cash listener with the same checks, order and parameters;
        // only payment_method differs, which later sends a successful reply to PaymentActivity.
        payOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than "cash" takes the activity route in onSuccess, so this
                // string also decides the screen the user lands on.
                payment_method = "payu";
                // Branch selection works exactly as for cash, on the seat count captured when the
                // view was created.
                if (seatCheck.equalsIgnoreCase("1")) {
                    if (ep1.getText().toString().length() == 0) {
                        ep1.setError("Invalid name");
                    } else if (ep1Age.getText().toString().length() == 0) {
                        ep1Age.setError("Invalid age");

                    } else if (!emailInput.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                        emailInput.setError("Invalid Email");
                    } else if (yourMobileInput.getText().toString().length() != 10) {
                        yourMobileInput.setError("Mobile must be 10 digit");
                    } else {

                        // Same single-passenger request as the cash branch, except that
                        // payment_method now reads "payu".
                        RequestParams params = new RequestParams();
                        params.put("name", ep1.getText().toString());
                        params.put("age", ep1Age.getText().toString());
                        params.put("gender", g1);
                        params.put("email", emailInput.getText().toString());
                        params.put("mobile", yourMobileInput.getText().toString());
                        params.put("booking_id", booking_id);
                        params.put("fare", fare);
                        params.put("discount", discount);
                        params.put("coupon_id", coupon_id);
                        params.put("payment_method", payment_method);
                        storeUserTask(params);

                    }

                } else if (seatCheck.equalsIgnoreCase("2")) {
                    if (ep1.getText().toString().length() == 0) {
                        ep1.setError("Invalid name");
                    } else if (ep1Age.getText().toString().length() == 0) {
                        ep1Age.setError("Invalid age");

                    } else if (ep2.getText().toString().length() == 0) {
                        ep2.setError("Invalid name");
                    } else if (ep2Age.getText().toString().length() == 0) {
                        ep2Age.setError("Invalid age");

                    } else if (!emailInput.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                        emailInput.setError("Invalid Email");
                    } else if (yourMobileInput.getText().toString().length() != 10) {
                        yourMobileInput.setError("Mobile must be 10 digit");
                    } else {

                        RequestParams params = new RequestParams();
                        // Lists are built the same way as for cash, so the server receives
                        // identical layouts from both buttons.
                        params.put("name", ep1.getText().toString() + "," + ep2.getText().toString());
                        params.put("gender", g1 + "," + g2);
                        params.put("age", ep1Age.getText().toString() + "," + ep2Age.getText().toString());
                        params.put("email", emailInput.getText().toString());
                        params.put("mobile", yourMobileInput.getText().toString());
                        params.put("booking_id", booking_id);
                        params.put("fare", fare);
                        params.put("discount", discount);
                        params.put("coupon_id", coupon_id);
                        params.put("payment_method", payment_method);
                        storeUserTask(params);
                    }

                } else if (seatCheck.equalsIgnoreCase("3")) {
                    if (ep1.getText().toString().length() == 0) {
                        ep1.setError("Invalid name");
                    } else if (ep1Age.getText().toString().length() == 0) {
                        ep1Age.setError("Invalid age");

                    } else if (ep2.getText().toString().length() == 0) {
                        ep2.setError("Invalid name");
                    } else if (ep2Age.getText().toString().length() == 0) {
                        ep2Age.setError("Invalid age");

                    } else if (ep3.getText().toString().length() == 0) {
                        ep3.setError("Invalid name");
                    } else if (ep3Age.getText().toString().length() == 0) {
                        ep3Age.setError("Invalid age");

                    } else if (!emailInput.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                        emailInput.setError("Invalid Email");
                    } else if (yourMobileInput.getText().toString().length() != 10) {
                        yourMobileInput.setError("Mobile must be 10 digit");
                    } else {

                        RequestParams params = new RequestParams();
                        params.put("name", ep1.getText().toString() + "," + ep2.getText().toString() + "," + ep3.getText().toString());
                        params.put("age", ep1Age.getText().toString() + "," + ep2Age.getText().toString() + "," + ep3Age.getText().toString());
                        params.put("gender", g1 + "," + g2 + "," + g3);
                        params.put("email", emailInput.getText().toString());
                        params.put("mobile", yourMobileInput.getText().toString());
                        params.put("booking_id", booking_id);
                        params.put("fare", fare);
                        params.put("discount", discount);
                        params.put("coupon_id", coupon_id);
                        params.put("payment_method", payment_method);
                        storeUserTask(params);

                    }

                } else if (seatCheck.equalsIgnoreCase("4")) {
                    if (ep1.getText().toString().length() == 0) {
                        ep1.setError("Invalid name");
                    } else if (ep1Age.getText().toString().length() == 0) {
                        ep1Age.setError("Invalid age");

                    } else if (ep2.getText().toString().length() == 0) {
                        ep2.setError("Invalid name");
                    } else if (ep2Age.getText().toString().length() == 0) {
                        ep2Age.setError("Invalid age");

                    } else if (ep3.getText().toString().length() == 0) {
                        ep3.setError("Invalid name");
                    } else if (ep3Age.getText().toString().length() == 0) {
                        ep3Age.setError("Invalid age");

                    } else if (ep4.getText().toString().length() == 0) {
                        ep4.setError("Invalid name");
                    } else if (ep4Age.getText().toString().length() == 0) {
                        ep4Age.setError("Invalid age");

                    } else if (!emailInput.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                        emailInput.setError("Invalid Email");
                    } else if (yourMobileInput.getText().toString().length() != 10) {
                        yourMobileInput.setError("Mobile must be 10 digit");
                    } else {
                        RequestParams params = new RequestParams();
                        params.put("name", ep1.getText().toString() + "," + ep2.getText().toString() + "," + ep3.getText().toString() + "," + ep4.getText().toString());
                        params.put("age", ep1Age.getText().toString() + "," + ep2Age.getText().toString() + "," + ep3Age.getText().toString() + "," + ep4Age.getText().toString());
                        params.put("gender", g1 + "," + g2 + "," + g3 + "," + g4);
                        params.put("email", emailInput.getText().toString());
                        params.put("mobile", yourMobileInput.getText().toString());
                        params.put("booking_id", booking_id);
                        params.put("fare", fare);
                        params.put("discount", discount);
                        params.put("coupon_id", coupon_id);
                        params.put("payment_method", payment_method);
                        storeUserTask(params);

                    }

                } else if (seatCheck.equalsIgnoreCase("5")) {
                    if (ep1.getText().toString().length() == 0) {
                        ep1.setError("Invalid name");
                    } else if (ep1Age.getText().toString().length() == 0) {
                        ep1Age.setError("Invalid age");

                    } else if (ep2.getText().toString().length() == 0) {
                        ep2.setError("Invalid name");
                    } else if (ep2Age.getText().toString().length() == 0) {
                        ep2Age.setError("Invalid age");

                    } else if (ep3.getText().toString().length() == 0) {
                        ep3.setError("Invalid name");
                    } else if (ep3Age.getText().toString().length() == 0) {
                        ep3Age.setError("Invalid age");

                    } else if (ep4.getText().toString().length() == 0) {
                        ep4.setError("Invalid name");
                    } else if (ep4Age.getText().toString().length() == 0) {
                        ep4Age.setError("Invalid age");

                    } else if (ep5.getText().toString().length() == 0) {
                        ep5.setError("Invalid name");
                    } else if (ep5Age.getText().toString().length() == 0) {
                        ep5Age.setError("Invalid age");

                    } else if (!emailInput.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                        emailInput.setError("Invalid Email");
                    } else if (yourMobileInput.getText().toString().length() != 10) {
                        yourMobileInput.setError("Mobile must be 10 digit");
                    } else {
                        RequestParams params = new RequestParams();
                        params.put("name", ep1.getText().toString() + "," + ep2.getText().toString() + "," + ep3.getText().toString() + "," + ep4.getText().toString() + "," + ep5.getText().toString());
                        params.put("gender", g1 + "," + g2 + "," + g3 + "," + g4 + "," + g5);
                        params.put("email", emailInput.getText().toString());
                        params.put("age", ep1Age.getText().toString() + "," + ep2Age.getText().toString() + "," + ep3Age.getText().toString() + "," + ep4Age.getText().toString() + "," + ep5Age.getText().toString());
                        params.put("mobile", yourMobileInput.getText().toString());
                        params.put("booking_id", booking_id);
                        params.put("fare", fare);
                        params.put("discount", discount);
                        params.put("coupon_id", coupon_id);
                        params.put("payment_method", payment_method);
                        storeUserTask(params);

                    }

                } else if (seatCheck.equalsIgnoreCase("6")) {
                    // Six-seat validation runs twelve passenger checks before email and mobile,
                    // stopping at the first empty field.
                    if (ep1.getText().toString().length() == 0) {
                        ep1.setError("Invalid name");
                    } else if (ep1Age.getText().toString().length() == 0) {
                        ep1Age.setError("Invalid age");

                    } else if (ep2.getText().toString().length() == 0) {
                        ep2.setError("Invalid name");
                    } else if (ep2Age.getText().toString().length() == 0) {
                        ep2Age.setError("Invalid age");

                    } else if (ep3.getText().toString().length() == 0) {
                        ep3.setError("Invalid name");
                    } else if (ep3Age.getText().toString().length() == 0) {
                        ep3Age.setError("Invalid age");

                    } else if (ep4.getText().toString().length() == 0) {
                        ep4.setError("Invalid name");
                    } else if (ep4Age.getText().toString().length() == 0) {
                        ep4Age.setError("Invalid age");

                    } else if (ep5.getText().toString().length() == 0) {
                        ep5.setError("Invalid name");
                    } else if (ep5Age.getText().toString().length() == 0) {
                        ep5Age.setError("Invalid age");

                    } else if (ep6.getText().toString().length() == 0) {
                        ep6.setError("Invalid name");
                    } else if (ep6Age.getText().toString().length() == 0) {
                        ep6Age.setError("Invalid age");

                    } else if (!emailInput.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                        emailInput.setError("Invalid Email");
                    } else if (yourMobileInput.getText().toString().length() != 10) {
                        yourMobileInput.setError("Mobile must be 10 digit");
                    } else {
                        // Same six-value lists as the cash branch, sent with payment_method
                        // "payu".
                        RequestParams params = new RequestParams();
                        params.put("name", ep1.getText().toString() + "," + ep2.getText().toString() + "," + ep3.getText().toString() + "," + ep4.getText().toString() + "," + ep5.getText().toString() + "," + ep6.getText().toString());
                        params.put("gender", g1 + "," + g2 + "," + g3 + "," + g4 + "," + g5 + "," + g6);
                        params.put("age", ep1Age.getText().toString() + "," + ep2Age.getText().toString() + "," + ep3Age.getText().toString() + "," + ep4Age.getText().toString() + "," + ep5Age.getText().toString() + "," + ep6Age.getText().toString());
                        params.put("email", emailInput.getText().toString());
                        params.put("mobile", yourMobileInput.getText().toString());
                        params.put("booking_id", booking_id);
                        params.put("fare", fare);
                        params.put("discount", discount);
                        params.put("coupon_id", coupon_id);
                        params.put("payment_method", payment_method);
                        storeUserTask(params);
                    }
                }

            }
        });
        // The listeners stay attached to views inside this returned layout and read the fields
        // when clicked, not when they were created.
        return view;

    }

    /**
     * Posts the passenger parameters to AppConstant.insertPassenger and shows a progress dialog
     * until a reply or failure arrives. It must be called while the fragment is attached, since
     * getActivity() supplies the dialog's context up front.
     */
    public void storeUserTask(RequestParams params) {

        // Created per call, captured by both callbacks and dismissed on every outcome they handle.
        final SimpleArcDialog dialog = new SimpleArcDialog(getActivity());
        dialog.setConfiguration(new ArcConfiguration(getActivity()));
        dialog.show();
        // For logging only: the request below is a POST with the parameters in its body, not in
        // the URL.
        Log.e("url", AppConstant.insertPassenger + "?" + params);
        AsyncHttpClient client = new AsyncHttpClient();
        // Thirty seconds, given in milliseconds; a request that exceeds it ends in onFailure.
        client.setTimeout(30000);
        // The response handler runs its callbacks later, after storeUserTask has returned.
        client.post(AppConstant.insertPassenger, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Concatenating the byte array logs its default object text, not the body; the
                // decoded text is logged two lines below.
                Log.e("responseBody", responseBody.toString() + "successstatus code" + statusCode);
                try {
                    // Decodes the body as UTF-8 and parses it as a JSON object; a body that is not
                    // a JSON object throws and lands in the catch block with the generic alert.
                    String response = new String(responseBody, "UTF-8");
                    Log.e("response", response);
                    JSONObject obj = new JSONObject(response);
                    Log.e("Response from Server", obj.toString());
                    // Dismissed before branching so that neither the next screen nor the error
                    // alert appears under the progress spinner.
                    dialog.dismiss();
                    // Success is judged by the JSON "status" field compared as text with "200",
                    // not by the HTTP status code. An HTTP 200 reply carrying another status takes
                    // the error branch, and a reply with no status key throws.
                    if (obj.getString("status").equalsIgnoreCase("200")) {
                        // Reads the field at reply time, so it reflects the button tapped most
                        // recently.
                        if (payment_method.equalsIgnoreCase("cash")) {
                            // The raw response text is handed to TicketView under the key
                            // "response" for it to parse.
                            Fragment newFragment = new TicketView();
                            Bundle args = new Bundle();
                            args.putString("response", response);
                            newFragment.setArguments(args);
                            // If the fragment is already detached when the reply arrives, this
                            // throws NullPointerException, and the catch block below only
                            // dismisses the progress dialog.
                            FragmentTransaction transaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                            // Fades the form out and the ticket in.
                            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                            // Replace whatever is in the frame view with this fragment
                            transaction.replace(R.id.frame, newFragment, "");

                            // Commit the transaction
                            transaction.commitAllowingStateLoss();
                        } else {
                            // The online route passes the same raw response to PaymentActivity
                            // under the key "response".
                            Intent i = new Intent(getActivity(), PaymentActivity.class);
                            Bundle extras = new Bundle();
                            extras.putString("response", response);
                            i.putExtras(extras);
                            getActivity().startActivity(i);
                            // Finishing the host activity after starting the payment screen
                            // removes the booking flow beneath it, so going back does not return
                            // to this form.
                            getActivity().finish();
                        }

                    } else {
                        // The server's own "message" text is shown; if the key is missing, the
                        // call throws and the generic alert from the catch block appears instead.
                        String message = obj.getString("message");
                        // The reply can arrive after the user has left; without a host activity
                        // there is nothing to attach the alert to.
                        if (getActivity() == null) return;
                        // The dialog in the button handler is the alert's own parameter, not the
                        // progress dialog, which was already dismissed.
                        new CFAlertDialog.Builder(getActivity())
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION)
                                .setTitle("Error")
                                .setMessage(message)
                                .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                        (dialog, which) -> dialog.dismiss())
                                .show();
                    }

                } catch (Exception e) {
                    // Any exception from decoding, parsing, reading keys or switching screens ends
                    // here.
                    e.printStackTrace();
                    // Needed because the exception may be thrown before the dismiss in the try
                    // block is reached; when it was reached, this is a second dismiss of the same
                    // dialog.
                    dialog.dismiss();
                    // Nothing more to show once the user has left this screen.
                    if (getActivity() == null) return;
                    // Generic alert for any failure while handling a reply; it does not show the
                    // exception's details.
                    new CFAlertDialog.Builder(getActivity())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Error")
                            .setMessage("Something went wrong. please try again later")
                            .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                    (dialog, which) -> dialog.dismiss())
                            .show();
                }
            }

            // Runs for connection errors, timeouts and HTTP error responses; the body may be
            // absent.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Concatenation turns a null body into the text "null" instead of throwing.
                Log.e("responseBody", responseBody + "failstatus code" + statusCode);
                // Dismissed first so the alert is not covered by the spinner.
                dialog.dismiss();
                // Same detached-fragment guard as on the success path.
                if (getActivity() == null) return;
                // Shows the same generic message as the catch block, so a network failure and an
                // unreadable reply look alike to the user.
                new CFAlertDialog.Builder(getActivity())
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setTitle("Error")
                        .setMessage("Something went wrong. please try again later")
                        .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                (dialog, which) -> dialog.dismiss())
                        .show();

            }
        });

    }

}
