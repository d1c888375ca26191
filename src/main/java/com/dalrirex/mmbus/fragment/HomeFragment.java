/*
 * Drives a bus search form with a source field, a destination field, a date picker and a swap
 * button. fetchAll fills cities on each view creation, and fetchFromCity runs when the source
 * field loses focus with text, posting that text and rebuilding the destination adapter from
 * toCities. The search button checks source, destination and date text in that order and stops at
 * the first empty one. When all three are filled it swaps the frame container over to a
 * SearchFragment carrying fromCity, toCity and doj. Network callbacks show an error alert on
 * failure or unreadable JSON unless the fragment has no activity.
 */
package com.dalrirex.mmbus.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrirex.mmbus.R;
import com.dalrirex.mmbus.search_result.SearchFragment;
import com.dalrirex.mmbus.utils.AppConstant;
import com.dalrirex.mmbus.utils.OnEventListener;
import com.dalrirex.mmbus.utils.SelectDateFragment;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Objects;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    /**
     * Root of the inflated layout, reassigned on each onCreateView.
     */
    View view;
    FancyButton searchBus;
    FloatingActionButton interChange;
    /**
     * Its text, not doj, is what the search button checks for a picked date.
     */
    TextView setDate;
    /**
     * Date of journey in year-month-day order, written only by the date callback; null until a
     * date is picked.
     */
    String doj;
    /**
     * Backing list for the source adapter; fetchAll refills it after the adapter is built. The
     * list belongs to the fragment, so it outlives a recreated view.
     */
    ArrayList<String> cities = new ArrayList<>();
    /**
     * Destination suggestions. Each lookup replaces the contents of this list.
     */
    ArrayList<String> toCities = new ArrayList<>();
    /**
     * Held as a field so fetchFromCity's callback can reach it after onCreateView returns.
     */
    AutoCompleteTextView toCity;
    public HomeFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view=inflater.inflate(R.layout.fragment_home, container, false);
        searchBus = view.findViewById(R.id.searchBus);
        interChange = view.findViewById(R.id.interChange);
        setDate = view.findViewById(R.id.setDate);

        // The adapter wraps the cities list itself, so it filters whatever fetchAll later puts
        // there; on the first view creation that list is still empty.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (getActivity(), android.R.layout.simple_dropdown_item_1line, cities);

        // Local variable captured by the listeners below, so it must stay effectively final.
        AutoCompleteTextView autocomplete = view.findViewById(R.id.autoCompleteTextView1);

        //set the number of characters the user must type before the drop down list is shown
        autocomplete.setThreshold(2);
        autocomplete.setAdapter(adapter);
        // Losing focus with text starts the destination lookup, and losing it empty only sets an
        // error; gaining focus does nothing.
        autocomplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                  public void onFocusChange(View v, boolean hasFocus) {
                                                      if (!hasFocus){
                                                          if (autocomplete.getText().toString().length() == 0){
                                                              // setError marks the field but does not stop focus
                                                              // from moving on.
                                                              autocomplete.setError("Please select the city");
                                                          }else{

                                                              RequestParams requestParams = new RequestParams();
                                                              // The source text is trimmed and sent under the key
                                                              // "to"; for example " City A " posts "City A".
                                                              requestParams.put("to",autocomplete.getText().toString().trim());
                                                              fetchFromCity(requestParams);


                                                          }
                                                      }
                                                  }
                                              });

        toCity = view.findViewById(R.id.toCity);

        // Only the first empty field gets an error per tap. Text made only of spaces passes,
        // because length is checked before trimming.
        searchBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (autocomplete.getText().toString().length() == 0){
                    autocomplete.setError("Please enter the source");
                }else if (toCity.getText().toString().length() == 0){
                    toCity.setError("Please enter the destination");
                }else if (setDate.getText().toString().length() == 0){
                    setDate.setError("Please select date");
                }else {

                    // The next screen gets the trimmed city names and doj as the date callback
                    // stored it.
                    Fragment fragment=new SearchFragment();
                    Bundle bundle=new Bundle();
                    bundle.putString("fromCity",autocomplete.getText().toString().trim());
                    bundle.putString("toCity",toCity.getText().toString().trim());
                    bundle.putString("doj",doj);
                    fragment.setArguments(bundle);
                    // requireNonNull throws if the fragment has no activity at click time.
                    FragmentManager fragmentManager = Objects.requireNonNull(HomeFragment.this.getActivity()).getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                    // Adding to the back stack lets Back return to this form.
                    fragmentTransaction.addToBackStack(null);
                    // replace removes the fragment in R.id.frame, this one included, then adds the
                    // search fragment with an empty tag.
                    fragmentTransaction.replace(R.id.frame,fragment,"");
                    // commitAllowingStateLoss commits even after state has been saved, so the
                    // transaction can be lost if the activity is later restored.
                    fragmentTransaction.commitAllowingStateLoss();

                }


            }
        });

        // The whole pickDate row, not the setDate text, opens the picker.
        LinearLayout linearLayout = view.findViewById(R.id.pickDate);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SelectDateFragment selectDateFragment = new SelectDateFragment(
                        HomeFragment.this.getActivity().getSupportFragmentManager()
                );
                // This callback is the only place in the class that writes setDate's text and doj.
                selectDateFragment.setOnEventListener(new OnEventListener(){
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onEventSelected(int year, int month, int day) {
                        // The label is day-month-year and doj year-month-day, with no zero
                        // padding; day 9 and month 5 give a label starting "9-5-" and a doj ending
                        // "-5-9".
                        setDate.setText(day + "-" + month + "-" + year);
                        doj=year+"-"+month+"-"+day;

                    }
                });
            }
        });

        interChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Swaps the two texts; no new destination lookup runs until the source field next
                // loses focus.
                String one=autocomplete.getText().toString();
                String two=toCity.getText().toString();
                toCity.setText(one);
                autocomplete.setText(two);

            }
        });


        // Runs on every view creation, including coming back from SearchFragment, and each run
        // refills cities.
        RequestParams requestParams = new RequestParams();
        fetchAll(requestParams);


        return view;
    }

    /**
     * Shows a progress dialog, posts requestParams to the city URL and, on success, replaces
     * cities with each entry's "board_point" string from the "from" array. A missing "from" array
     * or entry field throws inside the try and lands in the catch, which shows the error alert.
     */
    public void fetchAll(RequestParams requestParams){

        // A new dialog per call; the success, catch and failure paths each dismiss it.
        SimpleArcDialog mDialog = new SimpleArcDialog(getActivity());
        mDialog.setConfiguration(new ArcConfiguration(getActivity()));
        mDialog.show();

        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout of 30000 ms.
        client.setTimeout(30000);
        client.post(AppConstant.fetchCityUrl, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // responseBody.toString() logs the array's identity, so the readable body is the
                // one logged after decoding.
                Log.e("responseBody", responseBody.toString()+"successstatus code"+statusCode);


                try {
                    String response = new String(responseBody,"UTF-8");
                    Log.e("response",response);

                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("Response from Server", jsonObject.toString());

                    // Dismissed once the body parses; if reading the array then fails, the catch
                    // dismisses it again.
                    mDialog.dismiss();
                    JSONArray jsonArray=jsonObject.optJSONArray("from");
                    int x=jsonArray.length();
                    // Cleared only after parsing succeeds, so a bad body keeps the previous list.
                    // If entry i lacks "board_point", getString throws and only entries before i
                    // remain.
                    cities.clear();
                    for (int i=0;i<x;i++){

                        String from = jsonArray.getJSONObject(i).getString("board_point");
                        cities.add(from);
                    }


                }
                catch (Exception e){
                    e.printStackTrace();
                    mDialog.dismiss();
                    // Nothing more to show once the user has left this screen.
                    if (getActivity() == null) return;
                    new CFAlertDialog.Builder(getActivity())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Error")
                            .setMessage("Something went wrong. please try again later")
                            .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                    (dialog, which) -> dialog.dismiss()).show();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // If responseBody is null, concatenation prints "null" rather than throwing.
                Log.e("responseBody",responseBody+"failstatus code"+statusCode);
                mDialog.dismiss();
                // The dialog is dismissed before this check so it closes even after the user has
                // left.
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

    /**
     * Posts the source-city params to the destination URL without a progress dialog. On success it
     * refills toCities from each entry's "drop_point" and sets a new adapter on toCity. Earlier
     * requests are not cancelled, so the last response to arrive sets the list.
     */
    public void fetchFromCity(RequestParams requestParams){

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        client.post(AppConstant.toCityUrl, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("responseBody", responseBody.toString()+"successstatus code"+statusCode);


                try {
                    String response = new String(responseBody,"UTF-8");
                    Log.e("response",response);

                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("Response from Server", jsonObject.toString());

                    // Reads the same "from" key as fetchAll but takes "drop_point" from each
                    // entry.
                    JSONArray jsonArray=jsonObject.optJSONArray("from");
                    int x=jsonArray.length();
                    // An empty array leaves toCities empty; a missing "drop_point" mid-loop leaves
                    // a partial list.
                    toCities.clear();
                    for (int i=0;i<x;i++){

                        String to = jsonArray.getJSONObject(i).getString("drop_point");
                        toCities.add(to);
                    }

                    // A new adapter is built after each lookup, wrapping the same toCities list.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>
                            (getActivity(), android.R.layout.simple_dropdown_item_1line, toCities);

                    //set the number of characters the user must type before the drop down list is shown
                    toCity.setThreshold(2);
                    toCity.setAdapter(adapter);


                }
                catch (Exception e){
                    e.printStackTrace();
                    // Returns silently when detached, since the alert needs an activity context.
                    if (getActivity() == null) return;
                    new CFAlertDialog.Builder(getActivity())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Error")
                            .setMessage("Something went wrong. please try again later")
                            .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                    (dialog, which) -> dialog.dismiss()).show();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("responseBody",responseBody+"failstatus code"+statusCode);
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
