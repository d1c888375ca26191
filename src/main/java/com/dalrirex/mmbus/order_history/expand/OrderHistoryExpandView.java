/*
 * Shows the details of one booking and lets the user re-send or cancel its ticket. onCreateView
 * takes the booking from the fragment arguments and starts fetchTicket. setUpData then fills the
 * fields the booking already holds, so they show while the request runs. When the response
 * arrives, fetchTicket adds the drop point, both statuses and whether cancelling is allowed, and
 * it fills the passenger list that the adapter shares. The SMS, email and cancel buttons each ask
 * for confirmation and then send a GET request with the booking id as "bid". The cancel request
 * also sends the email that fetchTicket stored. Every request shows a spinner that is dismissed on
 * each outcome, and shows its result in a CFAlertDialog only while the fragment is still attached
 * to an activity.
 */
package com.dalrirex.mmbus.order_history.expand;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allattentionhere.fabulousfilter.AAH_FabulousFragment;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrirex.mmbus.R;
import com.dalrirex.mmbus.order_history.OrderHistoryModel;
import com.dalrirex.mmbus.search_result.MySampleFabFragment;
import com.dalrirex.mmbus.utils.AppConstant;
import com.dalrirex.mmbus.utils.Session_manag;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderHistoryExpandView extends Fragment implements AAH_FabulousFragment.Callbacks{

    private RecyclerView recyclerView;

    /**
     * Shared with mAdapter by reference: fetchTicket clears and refills it, and the adapter reads
     * it when notified.
     */
    private List<OrderExpandViewModel> orderExpandViewModelList = new ArrayList<>();
    private OrderExpandViewAdapter mAdapter;
    /**
     * Read from the arguments under "orderHistoryModel"; setUpData and all three buttons
     * dereference it.
     */
    OrderHistoryModel orderHistoryModel;
    View view;
    TextView sendSms,sendEmail,cancelTicket,ticket_status,payment_status;
    /**
     * email is set only by a successful fetchTicket and holds the email of the last
     * passenger in that response. Until that fetch has parsed the passengers it is still null, and
     * the cancel request sends it as it is.
     */
    String email,booking_id,cancelStatus;
    /**
     * Only referenced in onConfigurationChanged, where it is shown again if it is currently added.
     */
    MySampleFabFragment dialogFrag;
    int userId;
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_expand, container, false);

        // The caller must put a serializable OrderHistoryModel under "orderHistoryModel". Without
        // it orderHistoryModel stays null and the booking_id lookup just below throws.
        Bundle arg = getArguments();
        if(arg!=null){
            orderHistoryModel = (OrderHistoryModel) arg.getSerializable("orderHistoryModel");
        }

        Session_manag session_manag = new Session_manag(getActivity());
         userId = session_manag.PickUserId("Id");

        recyclerView = view.findViewById(R.id.recycler_view);
        sendSms = view.findViewById(R.id.sendSms);
        sendEmail = view.findViewById(R.id.sendEmail);
        cancelTicket = view.findViewById(R.id.cancelTicket);

        // The adapter receives the fragment's own list, so later adds in fetchTicket show up once
        // notifyDataSetChanged is called.
        mAdapter = new OrderExpandViewAdapter(orderExpandViewModelList);

        // The RecyclerView's own size does not depend on how many passenger rows the adapter
        // holds, so RecyclerView can skip relayout of itself on data changes.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        RequestParams  params = new RequestParams();
        // This lookup sends "booking_id", while the SMS, email and cancel requests send the same
        // id as "bid".
        params.put("booking_id", orderHistoryModel.getBooking_id());
        // The request runs asynchronously and its callback comes later, so setUpData below fills
        // the known fields first. The cancel button keeps its layout visibility until the response
        // sets it.
        fetchTicket(params);
        setUpData();

        sendSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A confirmation step: the SMS request is sent only from the "Yes" button, and
                // "No" or a back press just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Send sms to your registered number");
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // A fresh params object per click, so no values from an earlier
                                // request carry over.
                                RequestParams  params = new RequestParams();
                                params.put("bid", orderHistoryModel.getBooking_id());
                                setSendSmsTask(params);
                            }
                        });

                builder.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();


            }

        });

        sendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same confirm-then-send pattern as the SMS button, but it calls setSendEmailTask.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Send ticket to your registered email");
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                RequestParams  params = new RequestParams();
                                params.put("bid", orderHistoryModel.getBooking_id());
                                setSendEmailTask(params);
                            }
                        });

                builder.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        cancelTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancelling runs only after this confirmation. cancelTicketTask hides this button
                // after the server reports success.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Are you sure you want to cancel ticket?");
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                RequestParams params = new RequestParams();
                                params.put("bid", orderHistoryModel.getBooking_id());
                                params.put("email", email);
                                cancelTicketTask(params);
                            }
                        });

                builder.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();

            }
        });
        return view;
    }

    /**
     * Fills only the fields the order history list already knows, so they show without waiting for
     * the network. Drop point and the two statuses are set by fetchTicket instead.
     */
    @SuppressLint("SetTextI18n")
    private void setUpData(){
        // Views are looked up in the inflated layout here, so setUpData must run after
        // onCreateView has assigned view.
        TextView booking_idf = view.findViewById(R.id.booking_idf);
        TextView source = view.findViewById(R.id.source);
        TextView dest = view.findViewById(R.id.destination);
        TextView seat_nof = view.findViewById(R.id.seat_nof);
        TextView total_seatf = view.findViewById(R.id.total_seatf);
        TextView price = view.findViewById(R.id.price);
        TextView boarding = view.findViewById(R.id.boarding);

        TextView boarding_point = view.findViewById(R.id.boarding_point);
        TextView payment_method = view.findViewById(R.id.payment_method);



        // String concatenation gives each setText a CharSequence whatever the model getters
        // return, so no value is read as a resource id.
        booking_idf.setText("Booking Id: "+orderHistoryModel.getBooking_id());
        source.setText(orderHistoryModel.getSource());
        dest.setText(orderHistoryModel.getDestination());
        seat_nof.setText(orderHistoryModel.getSeat_no());
        // The leading space also turns the seat count into text. For example, a count of 3 shows
        // as " 3".
        total_seatf.setText(" "+orderHistoryModel.getTotal_seat());
        price.setText("Total fare: "+orderHistoryModel.getFare());
        boarding.setText(" "+orderHistoryModel.getTicket_date());

        boarding_point.setText(orderHistoryModel.getBoarding_point());

        payment_method.setText("Payment Mode: "+orderHistoryModel.getPayment_method());


    }




    /**
     * Shows a spinner, empties the passenger list and POSTs the params to the ticket-by-booking
     * endpoint. The parsed ticket then updates the status views, booking_id, cancelStatus, email
     * and the passenger rows.
     */
    public void fetchTicket(RequestParams params) {
        final SimpleArcDialog dialog = new SimpleArcDialog(getActivity());
        dialog.setConfiguration(new ArcConfiguration(getActivity()));
        dialog.show();
        // Emptying first keeps a repeated call from appending a second copy of every passenger.
        // The adapter only learns of the clear at the next notifyDataSetChanged.
        if (!orderExpandViewModelList.isEmpty()) {
            orderExpandViewModelList.clear();
        }

        Log.e("params", "" + params);
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds: 30 * 1000 = 30000, that is 30 seconds.
        client.setTimeout(30 * 1000);
        client.post(AppConstant.ticketByBookingId, params, new AsyncHttpResponseHandler() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("responseBody", responseBody.toString() + "successstatus code" + statusCode);

                try {
                    // The body is decoded as UTF-8 before parsing. A body that is not a JSON
                    // object throws here, and control goes to the catch.
                    String str = new String(responseBody, "UTF-8");
                    Log.e("response", str);
                    JSONObject response = new JSONObject(str);
                    Log.e("Response from Server", response.toString());
                    // The progress dialog is dismissed here once the body has parsed as a JSON
                    // object, and in the catch below otherwise.
                    dialog.dismiss();
                    // optJSONObject returns null for a missing or non-object "ticket". The first
                    // getString below then throws a NullPointerException, which the generic catch
                    // also handles.
                    JSONObject ticketObj = response.optJSONObject("ticket");

                    TextView destination_point = view.findViewById(R.id.destination_point);
                    TextView payment_status = view.findViewById(R.id.payment_status);
                    TextView ticket_status = view.findViewById(R.id.ticket_status);

                    // getString throws when a key is missing. Views already set keep their new
                    // text, and the rest of the method is skipped for the catch.
                    destination_point.setText("Drop Point: "+ticketObj.getString("drop_point"));
                    payment_status.setText(ticketObj.getString("payment_status"));
                    ticket_status.setText(ticketObj.getString("ticket_status"));

                    booking_id = ticketObj.getString("booking_id");
                    // Stored for the visibility check below and not read again elsewhere in this
                    // class.
                    cancelStatus = ticketObj.getString("allow_cancel");

                    // Only "No", in any letter case, hides the button. Any other value, such as
                    // "yes" or an empty string, shows it again.
                    if(cancelStatus.equalsIgnoreCase("No")){
                        cancelTicket.setVisibility(View.GONE);
                    }else{
                        cancelTicket.setVisibility(View.VISIBLE);
                    }
                    Log.e("allow_cancel", ticketObj.getString("allow_cancel")+"-->");

                    // A missing "passengers" array makes optJSONArray return null. The loop then
                    // throws into the catch, which notifies the adapter of the rows added so far.
                    JSONArray passengers = response.optJSONArray("passengers");

                    // Each passenger must have id, name, age, seat_no and email. A missing key
                    // stops the loop, and only the earlier passengers stay in the list.
                    for (int i = 0; i < passengers.length(); i++) {
                        JSONObject object = passengers.getJSONObject(i);
                        String id = object.getString("id");
                        String name = object.getString("name");
                        String age = object.getString("age");
                        String seat_no = object.getString("seat_no");
                        email  = object.getString("email");

                        // The constructor takes id, name, age and seat_no in that order. email is
                        // kept in the fragment field rather than in the row model.
                        OrderExpandViewModel orderExpandViewModel = new OrderExpandViewModel( id, name, age,seat_no );
                        orderExpandViewModelList.add(orderExpandViewModel);
                    }
                    // One notification after the loop redraws every row at once instead of once
                    // per added passenger.
                    mAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    // Rows added before the failure are still shown, because the list was filled
                    // in place.
                    mAdapter.notifyDataSetChanged();
                    // Nothing more to show once the user has left this screen.
                    if (getActivity() == null) return;
                    new CFAlertDialog.Builder(getActivity())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Error")
                            .setMessage("Something went wrong. please try again later")
                            .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog1, which) -> {
                                dialog1.dismiss();
                            })
                            .show();
                }
            }

            // Called for network errors, timeouts and non-2xx status codes. responseBody may then
            // be null, and the concatenation logs it as "null".
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("responseBody", responseBody + "failstatus code" + statusCode);
                dialog.dismiss();
                // CFAlertDialog needs an activity context, so the error is dropped when the
                // fragment has been detached.
                if (getActivity() == null) return;
                new CFAlertDialog.Builder(getActivity())
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setTitle("Error")
                        .setMessage("Something went wrong. please try again later")
                        .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog1, which) -> {
                            dialog1.dismiss();
                        })
                        .show();
            }
        });
    }

    /**
     * The result must be non-null, since toString is called on it for both the log and the
     * comparison.
     */
    @Override
    public void onResult(Object result) {
        Log.d("k9res", "onResult: " + result.toString());
        if (result.toString().equalsIgnoreCase("swiped_down")) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // If the filter dialog is showing, it is dismissed and shown again under the same tag. It
        // is then rebuilt for the new configuration.
        super.onConfigurationChanged(newConfig);
        if (dialogFrag != null && dialogFrag.isAdded()) {
            dialogFrag.dismiss();
            dialogFrag.show(getActivity().getSupportFragmentManager(), dialogFrag.getTag());
        }
    }

    /**
     * Sends a GET to the SMS ticket endpoint. The JSON reply must hold "status" and "message". A
     * status equal to "200" shows the message as a success notification, and any other status
     * shows it as an error alert.
     */
    public void setSendSmsTask(RequestParams params) {
        final SimpleArcDialog dialog = new SimpleArcDialog(getActivity());
        dialog.setConfiguration(new ArcConfiguration(getActivity()));
        dialog.show();
        // Logs the endpoint and params joined with "?", for reading the request in the log.
        Log.e("params", ""+AppConstant.smsTicket+"?"+ params);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30 * 1000);
        client.get(AppConstant.smsTicket, params, new AsyncHttpResponseHandler() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("responseBody", responseBody.toString() + "successstatus code" + statusCode);

                try {
                    String str = new String(responseBody, "UTF-8");
                    Log.e("response", str);
                    JSONObject response = new JSONObject(str);
                    dialog.dismiss();
                    // Checked after the spinner is dismissed, so the spinner never stays up even
                    // when no result dialog can be shown.
                    if (getActivity() == null) return;

                    // getString turns a numeric status into its text, so both 200 and "200" in the
                    // reply take the success branch.
                    String status = response.getString("status");
                    String message = response.getString("message");

                    // A missing "status" or "message" key throws above and reaches the catch,
                    // which shows the generic error instead of a server message.
                    if(status.equalsIgnoreCase("200")) {

                        new CFAlertDialog.Builder(getActivity())
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION)
                                .setTitle("Success")
                                .setMessage(message)
                                .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog1, which) -> {
                                    dialog1.dismiss();
                                })
                                .show();

                    } else {
                        new CFAlertDialog.Builder(getActivity())
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                .setTitle("Error")
                                .setMessage(message)
                                .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog1, which) -> {
                                    dialog1.dismiss();
                                })
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    if (getActivity() == null) return;
                    new CFAlertDialog.Builder(getActivity())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Error")
                            .setMessage("Something went wrong. please try again later")
                            .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog1, which) -> {
                                dialog1.dismiss();
                            })
                            .show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("responseBody", responseBody + "failstatus code" + statusCode);
                dialog.dismiss();
                if (getActivity() == null) return;
                new CFAlertDialog.Builder(getActivity())
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setTitle("Error")
                        .setMessage("Something went wrong. please try again later")
                        .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog1, which) -> {
                            dialog1.dismiss();
                        })
                        .show();
            }
        });
    }

    /**
     * Same request and reply handling as setSendSmsTask, but sent to the get-ticket endpoint when
     * the user asks for the ticket by email.
     */
    public void setSendEmailTask(RequestParams params) {
        final SimpleArcDialog dialog = new SimpleArcDialog(getActivity());
        dialog.setConfiguration(new ArcConfiguration(getActivity()));
        dialog.show();
        Log.e("params", ""+ params);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30 * 1000);
        // GET with the params as query values, like the SMS and cancel requests. Only fetchTicket
        // uses POST.
        client.get(AppConstant.getTicket, params, new AsyncHttpResponseHandler() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("responseBody", responseBody.toString() + "successstatus code" + statusCode);

                try {
                    String str = new String(responseBody, "UTF-8");
                    Log.e("response", str);
                    JSONObject response = new JSONObject(str);
                    dialog.dismiss();
                    if (getActivity() == null) return;

                    // The reply must hold both "status" and "message". For example,
                    // {"status":200,"message":"sent"} shows "sent" in the success notification.
                    String status = response.getString("status");
                    String message = response.getString("message");

                    if(status.equalsIgnoreCase("200")) {

                        new CFAlertDialog.Builder(getActivity())
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION)
                                .setTitle("Success")
                                .setMessage(message)
                                .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog1, which) -> {
                                    dialog1.dismiss();
                                })
                                .show();

                    } else {
                        new CFAlertDialog.Builder(getActivity())
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                .setTitle("Error")
                                .setMessage(message)
                                .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog1, which) -> {
                                    dialog1.dismiss();
                                })
                                .show();
                    }
                } catch (Exception e) {
                    // Reached for an undecodable body, a non-JSON reply or missing keys. The
                    // spinner is dismissed here because the dismiss in the try may not have run.
                    e.printStackTrace();
                    dialog.dismiss();
                    if (getActivity() == null) return;
                    new CFAlertDialog.Builder(getActivity())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Error")
                            .setMessage("Something went wrong. please try again later")
                            .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog1, which) -> {
                                dialog1.dismiss();
                            })
                            .show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("responseBody", responseBody + "failstatus code" + statusCode);
                dialog.dismiss();
                if (getActivity() == null) return;
                new CFAlertDialog.Builder(getActivity())
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setTitle("Error")
                        .setMessage("Something went wrong. please try again later")
                        .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog1, which) -> {
                            dialog1.dismiss();
                        })
                        .show();
            }
        });

    }

    /**
     * Same request and reply handling as the other two tasks, sent to the cancel endpoint with
     * "bid" and "email". On success it also hides the cancel button.
     */
    public void cancelTicketTask(RequestParams params) {
        final SimpleArcDialog dialog = new SimpleArcDialog(getActivity());
        dialog.setConfiguration(new ArcConfiguration(getActivity()));
        dialog.show();
        Log.e("params", ""+ params);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30 * 1000);
        // The reply is judged only by its JSON "status". An HTTP 2xx reply whose status is not
        // "200" still shows the server's message as an error.
        client.get(AppConstant.cancelTicket, params, new AsyncHttpResponseHandler() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("responseBody", responseBody.toString() + "successstatus code" + statusCode);

                try {
                    String str = new String(responseBody, "UTF-8");
                    Log.e("response", str);
                    JSONObject response = new JSONObject(str);
                    dialog.dismiss();
                    if (getActivity() == null) return;

                    String status = response.getString("status");
                    String message = response.getString("message");

                    if(status.equalsIgnoreCase("200")) {
                        // Hidden before the success dialog is shown, so the same booking cannot be
                        // cancelled again from this screen. The ticket_status view keeps its
                        // earlier text until fetchTicket runs again.
                        cancelTicket.setVisibility(View.GONE);
                        new CFAlertDialog.Builder(getActivity())
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION)
                                .setTitle("Success")
                                .setMessage(message)
                                .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog1, which) -> {
                                    dialog1.dismiss();
                                })
                                .show();

                    } else {
                        new CFAlertDialog.Builder(getActivity())
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                .setTitle("Error")
                                .setMessage(message)
                                .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog1, which) -> {
                                    dialog1.dismiss();
                                })
                                .show();
                    }
                } catch (Exception e) {
                    // Any exception in parsing or in building the dialogs ends here, and the user
                    // sees the generic error rather than a server message.
                    e.printStackTrace();
                    dialog.dismiss();
                    if (getActivity() == null) return;
                    new CFAlertDialog.Builder(getActivity())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Error")
                            .setMessage("Something went wrong. please try again later")
                            .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog1, which) -> {
                                dialog1.dismiss();
                            })
                            .show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network errors, timeouts and non-2xx replies end here with the same generic
                // error, and the cancel button stays visible for another try.
                Log.e("responseBody", responseBody + "failstatus code" + statusCode);
                dialog.dismiss();
                if (getActivity() == null) return;
                new CFAlertDialog.Builder(getActivity())
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setTitle("Error")
                        .setMessage("Something went wrong. please try again later")
                        .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog1, which) -> {
                            dialog1.dismiss();
                        })
                        .show();
            }
        });

    }
}
