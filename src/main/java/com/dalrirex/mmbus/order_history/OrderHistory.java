/*
 * Shows the signed-in user's past bookings as a scrolling list and opens a detail screen when a
 * row is tapped. On view creation it reads the user id from the session, hands the fragment's own
 * list to the adapter, and posts that id to the trips endpoint; the response handler refills the
 * same list and tells the adapter to redraw. A floating button opens a filter sheet, which is
 * re-shown after configuration changes and whose results come back through onResult. The list is
 * the one piece of data shared by the fragment, the adapter and the tap handler, so a row position
 * indexes it directly.
 */
package com.dalrirex.mmbus.order_history;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allattentionhere.fabulousfilter.AAH_FabulousFragment;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrirex.mmbus.R;
import com.dalrirex.mmbus.order_history.expand.OrderHistoryExpandView;
import com.dalrirex.mmbus.search_result.MySampleFabFragment;
import com.dalrirex.mmbus.search_result.RecyclerTouchListener;
import com.dalrirex.mmbus.utils.AppConstant;
import com.dalrirex.mmbus.utils.Session_manag;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderHistory extends Fragment implements AAH_FabulousFragment.Callbacks {

    /**
     * Root view of the inflated layout, reassigned each time onCreateView runs.
     */
    View view;
    int userId;
    private RecyclerView recyclerView;

    /**
     * Shared by reference with the adapter: fetchTrips clears and refills this same instance, so
     * it must not be replaced by a new list, or the adapter would keep drawing the old one.
     */
    private List<OrderHistoryModel> orderHistoryModelList = new ArrayList<>();
    private OrderHistoryAdapter mAdapter;
    /**
     * Filter sheet, created anew for each view and kept in a field so onConfigurationChanged can
     * find it and show it again.
     */
    MySampleFabFragment dialogFrag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // This runs again when the fragment returns from the back stack after the detail screen,
        // so everything below, including the network request, is repeated then.
        view = inflater.inflate(R.layout.fragment_search, container, false);
        Session_manag sessionManagement = new Session_manag(getActivity());
        // The id read here is sent as user_id; it is read once per view creation, so a different
        // session is picked up only when the view is rebuilt.
        userId = sessionManagement.PickUserId("Id");
        recyclerView = view.findViewById(R.id.recycler_view);

        // The adapter gets the same list instance, not a copy, which is what lets the response
        // handler update rows just by changing the list and notifying.
        mAdapter = new OrderHistoryAdapter(orderHistoryModelList);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Open the detail view for the tapped order
                OrderHistoryModel orderHistoryModel = orderHistoryModelList.get(position);

                // The tapped position indexes the fragment's list directly because the adapter
                // draws its rows from that same list in the same order.
                Fragment fragment = new OrderHistoryExpandView();
                Bundle bundle = new Bundle();
                // The whole model is passed under the key "orderHistoryModel"; putSerializable
                // accepts it because the model implements Serializable, and the detail fragment
                // must read the same key.
                bundle.putSerializable("orderHistoryModel", orderHistoryModel);
                fragment.setArguments(bundle);

                // requireNonNull throws at once if the fragment is already detached, rather than
                // failing later on a null activity.
                FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                // Putting the transaction on the back stack lets Back pop the detail screen and
                // rebuild this list, which loads it from the server again.
                ft.addToBackStack(null);
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                ft.replace(R.id.frame, fragment, "");
                // Commits even when the activity has already saved its state; the transaction may
                // then be lost on restore instead of throwing an IllegalStateException.
                ft.commitAllowingStateLoss();
            }

            // Long presses do nothing.
            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // The request carries only the user id, e.g. user_id=42.
        RequestParams params = new RequestParams();
        params.put("user_id",userId);


        fetchTrips(params);

        FloatingActionButton fab = view.findViewById(R.id.fab);
        dialogFrag = MySampleFabFragment.newInstance();
        dialogFrag.setParentFab(fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogFrag.show(getActivity().getSupportFragmentManager(), dialogFrag.getTag());
            }
        });

        return view;
    }

    /**
     * Loads the user's bookings from the trips endpoint into the shared list; a progress dialog
     * stays up until the reply is handled, whether it parses, fails to parse or the request fails.
     */
    public void fetchTrips(RequestParams params){
        SimpleArcDialog dialog = new SimpleArcDialog(getActivity());
        dialog.setConfiguration(new ArcConfiguration(getActivity()));
        dialog.show();

        // Clearing first keeps repeated loads, such as the one run each time the view is rebuilt,
        // from stacking duplicate rows.
        if(!orderHistoryModelList.isEmpty()){

            orderHistoryModelList.clear();
        }

        Log.e("params",""+params);
        // A new client for each call; the timeout set below is 30 * 1000 = 30000 milliseconds.
        AsyncHttpClient client = new AsyncHttpClient();

        // Custom timeout for requests made with this client
        client.setTimeout(30*1000);

        // The post returns at once; the handler's callbacks run later, when the reply arrives or
        // the request fails.
        client.post(AppConstant.myTrips, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("responseBody",responseBody.toString()+"successstatus code"+statusCode);


                String jsondata;
                try {
                    jsondata = new String(responseBody, "UTF-8"); // response body as a string, parsed as a JSON object below

                    Log.e("response",jsondata);
                    JSONObject jsonObject = new JSONObject(jsondata);
                    Log.e("Response from Server", jsonObject.toString());

                    // The progress dialog closes as soon as the body parses as JSON, before any
                    // rows are built.
                    dialog.dismiss();

                    // optJSONArray gives null when "message" is missing or is not an array; the
                    // length() call below then throws, and the catch shows the error dialog.
                    JSONArray jsonArray = jsonObject.optJSONArray("message");

                    // Each array element becomes one row, kept in the server's order; count is
                    // read once before the loop.
                    for (int i = 0, count = jsonArray.length(); i < count; i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);//here you will get individual object from array of object.
                        // getString throws if any of these keys is absent, which stops the loop
                        // and lands in the catch.
                        String  id=jObj.getString("id");
                        String  booking_id=jObj.getString("booking_id");
                        String  source=jObj.getString("source");
                        String  destination=jObj.getString("destination");
                        String  fare=jObj.getString("fare");
                        String  total_payable=jObj.getString("total_payable");
                        String  payment_method=jObj.getString("payment_method");
                        String  drop_time=jObj.getString("drop_time");
                        String  paid_amount=jObj.getString("paid_amount");
                        String  payment_status=jObj.getString("payment_status");
                        String  ticket_status=jObj.getString("ticket_status");
                        String  booking_date=jObj.getString("booking_date");
                        String  ticket_date=jObj.getString("ticket_date");
                        String  seat_no=jObj.getString("seat_no");
                        String  total_seat=jObj.getString("total_seat");
                        String  board_time=jObj.getString("board_time");
                        String  bus_name=jObj.getString("bus_name");
                        String  boarding_point=jObj.getString("boarding_point");
                        String  pickup_time=jObj.getString("pickup_time");

                        // All nineteen parameters are Strings, so the compiler cannot catch two
                        // swapped arguments; this order must match the constructor's exactly.
                        OrderHistoryModel orderHistoryModel = new OrderHistoryModel(id,booking_id,source,destination,fare,
                                total_payable,payment_method,drop_time,paid_amount,payment_status,ticket_status,
                                booking_date,ticket_date,seat_no,total_seat,board_time,bus_name,boarding_point,pickup_time);

                        orderHistoryModelList.add(orderHistoryModel);
                    }

                    // One full refresh after the loop rather than one per row; the adapter then
                    // redraws every item from the refilled list.
                    mAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // Decoding errors, bad JSON syntax, a missing key and a missing array all end
                    // here with the same generic error dialog.
                    e.printStackTrace();
                    dialog.dismiss();
                    // Nothing more to show once the user has left this screen.
                    if (getActivity() == null) return;
                    new CFAlertDialog.Builder(getActivity())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Error")
                            .setMessage("Something went wrong. please try again later")

                            .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                    (dialog1, which) -> {
                                        dialog1.dismiss();

                                    })

                            .show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The library calls this when the request fails or the server answers with an
                // error status; string concatenation also copes with a null body.
                Log.e("responseBody",responseBody+"failstatus code"+statusCode);
                // Dismissed before the activity check, so the progress dialog closes even if the
                // screen is already gone.
                dialog.dismiss();
                if (getActivity() == null) return;
                new CFAlertDialog.Builder(getActivity())
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setTitle("Error")
                        .setMessage("Something went wrong. please try again later")

                        .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                (dialog1, which) -> {
                                    dialog1.dismiss();

                                })

                        .show();

            }



        });

    }


    /**
     * Receives the filter sheet's result; it is only logged, and a "swiped_down" result leads to
     * no other action.
     */
    @Override
    public void onResult(Object result) {
        Log.d("k9res", "onResult: " + result.toString());
        if (result.toString().equalsIgnoreCase("swiped_down")) {
            // no action on swipe down
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-show an open filter dialog after the configuration change
        super.onConfigurationChanged(newConfig);

        // isAdded is true only while the sheet is attached, so a sheet that is closed stays
        // closed.
        if (dialogFrag.isAdded()) {
            dialogFrag.dismiss();
            // The same instance, just dismissed, is shown again through the activity's fragment
            // manager.
            dialogFrag.show(getActivity().getSupportFragmentManager(), dialogFrag.getTag());
        }
    }
}
