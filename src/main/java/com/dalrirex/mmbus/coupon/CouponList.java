/*
 * Lists the coupons the server returns in a RecyclerView. onCreateView wires couponList to a
 * CouponAdapter and then starts fetchCoupons, so the list is fetched again each time the view is
 * built, for instance on return from the back stack. fetchCoupons empties the shared list and
 * posts with no fields. On success it appends one Coupon for each element of the answer's
 * "coupons" array, then makes a single notifyDataSetChanged call. Coupon is a plain immutable
 * record, and CouponAdapter reads its three strings into each coupon_row.
 */
package com.dalrirex.mmbus.coupon;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrirex.mmbus.R;
import com.dalrirex.mmbus.utils.AppConstant;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Coupons tab of NewActvity. Posts to AppConstant.coupons and lists each coupon's code,
 * description and discount.
 */
public class CouponList extends Fragment {
    View view;
    private RecyclerView recyclerView;

    /**
     * The adapter holds this same list, so it is cleared and refilled, never reassigned.
     */
    private List<Coupon> couponList = new ArrayList<>();
    /**
     * Set in onCreateView before fetchCoupons runs. The success handler calls it, so a fetch must
     * not start before the adapter exists.
     */
    private CouponAdapter mAdapter;

    public CouponList() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_coupon_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);

        mAdapter = new CouponAdapter(couponList);
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so item
        // changes skip re-measuring it.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // Empty params, so the post carries no form fields.
        fetchCoupons(new RequestParams());

        return view;
    }

    /**
     * Shows a progress dialog, posts to AppConstant.coupons and rebuilds the list from the
     * response's "coupons" array. Any failure ends in the same error alert.
     */
    public void fetchCoupons(RequestParams params) {
        // Local to this call and captured by the handler, which dismisses it on either outcome.
        SimpleArcDialog dialog = new SimpleArcDialog(getActivity());
        dialog.setConfiguration(new ArcConfiguration(getActivity()));
        dialog.show();

        // Emptied before the request, so each fetch replaces the list rather than appending to it;
        // after a failure the list stays empty.
        couponList.clear();

        AsyncHttpClient client = new AsyncHttpClient();
        // 30000 ms, i.e. 30 seconds.
        client.setTimeout(30000);
        client.post(AppConstant.coupons, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("responseBody", responseBody.toString() + "successstatus code" + statusCode);
                // Dismissed before the activity check, so the spinner closes even when the
                // fragment is gone.
                dialog.dismiss();
                // Nothing more to show once the user has left this screen.
                if (getActivity() == null) return;

                try {
                    String response = new String(responseBody, "UTF-8");
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("Response from Server", jsonObject.toString());

                    // optJSONArray gives null when "coupons" is missing; length() then throws and
                    // the catch shows the error dialog.
                    JSONArray jsonArray = jsonObject.optJSONArray("coupons");
                    // Keeps server order: an array of three objects gives indices 0, 1 and 2, and
                    // three rows in that order.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        // Each element must have all three keys; a missing key makes getString
                        // throw into the catch.
                        couponList.add(new Coupon(jObj.getString("code"),
                                jObj.getString("description"), jObj.getString("discount")));
                    }
                    // One full refresh after the loop, rather than one per added row.
                    mAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                    // The lambda parameter is dialog1 because dialog already names the progress
                    // dialog in the enclosing method, and a lambda parameter may not shadow a
                    // local.
                    new CFAlertDialog.Builder(getActivity())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Error")
                            .setMessage("Something went wrong. please try again later")
                            .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                    (dialog1, which) -> dialog1.dismiss()).show();
                }
            }

            // Called for error statuses and for connections that fail or time out. The list keeps
            // the empty state left by the clear above.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // responseBody can be null here; string concatenation then prints "null".
                Log.e("responseBody", responseBody + "failstatus code" + statusCode);
                dialog.dismiss();
                if (getActivity() == null) return;
                new CFAlertDialog.Builder(getActivity())
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setTitle("Error")
                        .setMessage("Something went wrong. please try again later")
                        .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                (dialog1, which) -> dialog1.dismiss()).show();
            }
        });
    }

    /**
     * One coupon as the server lists it.
     */
    static class Coupon {
        /**
         * Final and set once in the constructor, so a Coupon never changes after it is built.
         */
        final String code, description, discount;

        Coupon(String code, String description, String discount) {
            this.code = code;
            this.description = description;
            this.discount = discount;
        }
    }

    /**
     * Binds coupons to coupon_row. It holds the caller's list by reference, so the owner notifies
     * after changing it.
     */
    static class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.MyViewHolder> {
        /**
         * The same list object the fragment owns, so changes made there show up here once the
         * adapter is notified.
         */
        private List<Coupon> coupons;

        /**
         * Finds the three text views once per inflated row, so binding a recycled row needs no
         * lookups.
         */
        static class MyViewHolder extends RecyclerView.ViewHolder {
            TextView couponCode, couponDescription, couponDiscount;

            MyViewHolder(View view) {
                super(view);
                couponCode = view.findViewById(R.id.couponCode);
                couponDescription = view.findViewById(R.id.couponDescription);
                couponDiscount = view.findViewById(R.id.couponDiscount);
            }
        }

        CouponAdapter(List<Coupon> coupons) {
            this.coupons = coupons;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.coupon_row, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // position comes from RecyclerView and stays below getItemCount, which reads the live
            // list size.
            Coupon coupon = coupons.get(position);
            holder.couponCode.setText(coupon.code);
            holder.couponDescription.setText(coupon.description);
            holder.couponDiscount.setText(coupon.discount);
        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }
    }
}
