/*
 * Shows bus search results for a route and date, and opens the seat map for a tapped result.
 * onCreateView reads the from, to and date arguments and wires a RecyclerView to movieList through
 * MoviesAdapter. It then posts those values to AppConstant.search, and the response handler fills
 * movieList in place and notifies the adapter. Tapping a row replaces the frame container with
 * SeatMap, passing that row's route id and the date. A floating button opens a filter sheet whose
 * result comes back through onResult, and a configuration change shows that sheet again if it is
 * open.
 */
package com.dalrirex.mmbus.search_result;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrirex.mmbus.R;
import com.dalrirex.mmbus.seat_map.SeatMap;
import com.dalrirex.mmbus.utils.AppConstant;
import com.dalrirex.mmbus.utils.MyApplication;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment extends Fragment implements AAH_FabulousFragment.Callbacks {

    /**
     * Shared by reference with mAdapter, so it is only changed in place (clear, add) and each
     * change is followed by notifyDataSetChanged; assigning a new list here would leave the
     * adapter showing the old one.
     */
    private List<Movie> movieList = new ArrayList<>();
    private RecyclerView recyclerView;
    private MoviesAdapter mAdapter;
    /**
     * Read from the fragment arguments. All three are posted as the search request, and doj is
     * also passed on to the seat map.
     */
    String fromCity, toCity, doj;
    View view;
    /**
     * Created once per view and reused for every button press and for the re-show in
     * onConfigurationChanged, so that method needs onCreateView to have run first.
     */
    MySampleFabFragment dialogFrag;

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_search, container, false);
        // Empties the seat selection that the seat column adapters read and write, so seats picked
        // for an earlier result are not still marked when a new search screen is built.
        MyApplication.seatToBook.clear();
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromCity = bundle.getString("fromCity");
            toCity = bundle.getString("toCity");
            doj = bundle.getString("doj");
            Log.e("fromCity", fromCity);
        }

        recyclerView = view.findViewById(R.id.recycler_view);

        mAdapter = new MoviesAdapter(movieList);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        RequestParams params = new RequestParams();

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                String route_id = movieList.get(position).getRoute_id();
                Fragment selectedFragment = new SeatMap();
                Bundle bundle = new Bundle();
                bundle.putString("routeId", route_id);
                bundle.putString("doj", doj);
                selectedFragment.setArguments(bundle);

                FragmentTransaction transaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                // Added to the back stack so that pressing back pops the seat map and returns to
                // this result list.
                transaction.addToBackStack(null);
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                transaction.replace(R.id.frame, selectedFragment, "");
                // Unlike commit, this does not throw if the activity has already saved its state,
                // but the change may then be lost when that state is restored.
                transaction.commitAllowingStateLoss();


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Sent after the adapter is attached, so the rows the response adds show up once the
        // handler notifies it.
        params.put("from", fromCity);
        params.put("to", toCity);
        params.put("doj", doj);

        fetchSerachResult(params);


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
     * Posts the search parameters and rebuilds movieList from the response, turning each entry of
     * the "result" array into one Movie. A failed request shows an error dialog, and a response
     * that cannot be parsed shows the no-bus dialog.
     */
    public void fetchSerachResult(RequestParams params) {
        // Emptied before the request so that old results are not merged with the new ones. The
        // adapter is not told about this until the response arrives.
        if (!movieList.isEmpty()) {
            movieList.clear();
        }
        Log.e("params", params + "");
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds, so 30000 is thirty seconds.
        client.setTimeout(30000);
        client.post(AppConstant.search, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("responseBody", responseBody.toString() + "successstatus code" + statusCode);
                try {
                    String response = new String(responseBody, "UTF-8");
                    Log.e("response", response);
                    JSONObject serverresp = new JSONObject(response);
                    Log.e("Response from Server", serverresp.toString());
                    // optJSONArray gives null when "result" is missing or is not an array. The
                    // length call below then throws, and the catch shows the no-bus dialog. An
                    // empty array adds nothing instead and leaves an empty list with no dialog.
                    JSONArray result = serverresp.optJSONArray("result");


                    int size = result.length();
                    // getString throws for any missing key, so one incomplete entry stops the
                    // loop. Entries added before it stay in movieList and are shown.
                    for (int i = 0; i < size; i++) {
                        JSONObject json_data = result.getJSONObject(i);
                        String route_id = json_data.getString("route_id");
                        String bus_name = json_data.getString("bus_name");
                        String bus_id = json_data.getString("bus_id");
                        String board_point = json_data.getString("board_point");
                        String drop_point = json_data.getString("drop_point");
                        String fare = json_data.getString("fare");
                        String board_time = json_data.getString("board_time");
                        String drop_time = json_data.getString("drop_time");
                        String total_seat = json_data.getString("totel_seat");
                        String layout = json_data.getString("layout");
                        String layout_type = json_data.getString("layout_type");
                        String bus_type = json_data.getString("bus_type");
                        String cancel_time = json_data.getString("cancel_time");
                        String percentage = json_data.getString("percentage");
                        String flat = json_data.getString("flat");
                        String type = json_data.getString("type");
                        String points = json_data.getString("points");
                        String droppoints = json_data.getString("droppoints");
                        String amenities = json_data.getString("amenities");
                        String AvgRating = json_data.getString("AvgRating");
                        String existseat = json_data.getString("existseat");
                        String bus_quality = json_data.getString("bus_quality");
                        String punctuality = json_data.getString("punctuality");
                        // The absolute value is kept as text, so a duration of -90 in the response
                        // becomes "90".
                        String duration = String.valueOf(Math.abs(json_data.getInt("duration")));
                        Log.e("duration", Math.abs(json_data.getInt("duration")) + "");

                        Movie movie = new Movie(route_id, bus_name, bus_id, board_point, drop_point,
                                fare, board_time, drop_time, total_seat, layout, layout_type, bus_type,
                                cancel_time, percentage, flat, type, points, droppoints, amenities, AvgRating, existseat, bus_quality, punctuality, duration);
                        movieList.add(movie);
                    }

                    // A single refresh after the whole loop redraws every row from movieList.
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rows added before the failure are shown too.
                    mAdapter.notifyDataSetChanged();
                    // Nothing more to show once the user has left this screen.
                    if (getActivity() == null) return;
                    // Any exception during parsing ends here, including a body that is not JSON at
                    // all.
                    new CFAlertDialog.Builder(getActivity())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("No Bus Found")
                            .setMessage("Sorry there is no bus available for this route")
                            .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                    (dialog, which) -> {
                                        dialog.dismiss();

                                    })

                            .show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // String concatenation prints a null responseBody as "null" instead of throwing.
                Log.e("responseBody", responseBody + "failstatus code" + statusCode);
                // The dialog needs an activity as its context. Once the fragment is detached,
                // getActivity returns null and no dialog is shown.
                if (getActivity() == null) return;
                new CFAlertDialog.Builder(getActivity())
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setTitle("Error")
                        .setMessage("Something went wrong. please try again later")
                        .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                (dialog, which) -> {
                                    dialog.dismiss();

                                })

                        .show();
            }
        });
    }


    @Override
    public void onResult(Object result) {
        // Called through AAH_FabulousFragment.Callbacks with the filter sheet's result. Its text
        // is logged and compared to "swiped_down", ignoring case.
        Log.d("k9res", "onResult: " + result.toString());
        if (result.toString().equalsIgnoreCase("swiped_down")) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the filter sheet is showing, dismissing it and showing it again rebuilds it for the
        // new configuration. When it is not added, nothing happens.
        if (dialogFrag.isAdded()) {
            dialogFrag.dismiss();
            dialogFrag.show(getActivity().getSupportFragmentManager(), dialogFrag.getTag());
        }
    }
}
