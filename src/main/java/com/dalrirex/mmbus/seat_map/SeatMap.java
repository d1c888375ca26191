/*
 * Shows the seat layout of one route's bus and walks the user through booking seats on it.
 * GetSingleBusTask fetches the buses for routeId and doj, and its callback copies the five seat
 * columns of each bus into five lists that back five recycler views. Seat taps change the shared
 * MyApplication.seatToBook selection, which SecondColumnAdapter reads and writes. Book now needs a
 * seat and then a board point from the first bus's dpoints before it opens the drop point dialog.
 * Picking a drop point sends the booking through insertTicketTask, which on success stores the
 * returned booking in MyApplication and swaps in CouponFragment.
 */
package com.dalrirex.mmbus.seat_map;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrirex.mmbus.R;
import com.dalrirex.mmbus.coupon.CouponFragment;
import com.dalrirex.mmbus.dto.ModelBusDTO;
import com.dalrirex.mmbus.models.ModelBus;
import com.dalrirex.mmbus.models.ModelDPoint;
import com.dalrirex.mmbus.models.ModelSeatLayout;
import com.dalrirex.mmbus.seat_map.drop_point.DropArrayAdapter;
import com.dalrirex.mmbus.seat_map.drop_point.DropCard;
import com.dalrirex.mmbus.tasks.GetSingleBusTask;
import com.dalrirex.mmbus.utils.AppConstant;
import com.dalrirex.mmbus.utils.MyApplication;
import com.dalrirex.mmbus.utils.Session_manag;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeatMap extends Fragment {
    View view;
    private FirstColumnAdapter mAdapter;

    /**
     * These five lists are handed to their adapters by reference in initView, so the bus callback
     * refills them in place and only notifies; assigning a new list here would leave the adapters
     * drawing the old one.
     */
    private List<FirstColumnModel> firstColumnModels = new ArrayList<>();
    private List<SecondColumnModel> secondColumnModels = new ArrayList<>();
    private List<ThirdColumnModel> thirdColumnModels = new ArrayList<>();
    private List<FourthColumnModel> fourthColumnModels = new ArrayList<>();
    private List<LastColumnModel> lastColumnModels = new ArrayList<>();
    private SecondColumnAdapter secondColumnAdapter;
    private ThirdColumnAdapter thirdColumnAdapter;
    private FourthColumnAdapter fourthColumnAdapter;
    private LastColumnAdapter lastColumnAdapter;
    /**
     * Read from the fragment arguments; both go to GetSingleBusTask and later into the booking
     * request as route and doj.
     */
    String routeId,doj;
    /**
     * "no" marks that no board point has been chosen yet; Book now tests it case-insensitively,
     * and a pick in the board point dialog replaces it with the chosen id.
     */
    String boardId="no";
    ModelBusDTO dto;
    Button boardPoint,bookNow;
    OnBusTaskCompleteImpl onBusTaskComplete;
    /**
     * Buses returned by the task; busId, from, to and the board point list all come from its first
     * element.
     */
    List<ModelBus> result;
    String busId,from,to;
    int userId;

    ListView listView;
    CardArrayAdapter cardArrayAdapter;
    DropArrayAdapter dropArrayAdapter;
    /**
     * listItems and dropCards are filled in the same order as cardArrayAdapter and
     * dropArrayAdapter, so a clicked list position indexes straight into them.
     */
    ArrayList<Card> listItems =new ArrayList<>();
    ArrayList<DropCard> dropCards =new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.seat_map, container, false);
        // Session user id, sent as user_id with the booking.
        userId=new Session_manag(getActivity()).PickUserId("Id");
        // Must run before the listeners below are set, since it finds bookNow and boardPoint and
        // creates the adapters that the task callback notifies.
        initView();
        Bundle bundle = getArguments();
        // Without arguments routeId and doj stay null and are passed on as null.
        if (bundle != null) {
            routeId=bundle.getString("routeId");
            doj=bundle.getString("doj");
        }

        onBusTaskComplete=new OnBusTaskCompleteImpl();
        // The seat lists stay empty until this task calls back. result is only set in that
        // callback too, so the board point dialog opens only once it has finished.
        new GetSingleBusTask(onBusTaskComplete,getActivity(), routeId,doj).execute();
        bookNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("my list",""+MyApplication.seatToBook);
                // Checks run in order: at least one seat, then a board point, and only then the
                // drop point dialog.
                if(MyApplication.seatToBook.size()==0){
                    CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getActivity())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION)
                            .setTitle("Error")
                            .setMessage("Please select at least one seat")
                            .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE,
                                    CFAlertDialog.CFAlertActionAlignment.END, (dialog, which) -> dialog.dismiss());
                    builder.show();
                }else {
                    if(boardId.equalsIgnoreCase("no")){
                        boardPoint.setError("Select the board point");
                        boardPoint.requestFocus();
                    }else {

                        // The drop point dialog both picks the drop point and sends the booking,
                        // so no request goes out from here.
                        selectDropDialog();


                    }

                }

            }
        });


        boardPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog();
            }
        });

        return view;
    }

    private void initView() {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        boardPoint = view.findViewById(R.id.boardPoint);
        cardArrayAdapter = new CardArrayAdapter(getActivity(), R.layout.list_item_card);
        dropArrayAdapter = new DropArrayAdapter(getActivity(), R.layout.list_item_card);
        mAdapter = new FirstColumnAdapter(firstColumnModels, getActivity());
        // Vertical scrolling is switched off so the column never takes scroll gestures on its own;
        // the second, third and fourth columns are set up the same way.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        RecyclerView recyclerView2 = view.findViewById(R.id.second_recycler_view);
        secondColumnAdapter = new SecondColumnAdapter(secondColumnModels, getActivity());
        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView2.setLayoutManager(recyclerViewLayoutManager);
        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        recyclerView2.setAdapter(secondColumnAdapter);

        RecyclerView recyclerView3 = view.findViewById(R.id.third_recycler_view);
        thirdColumnAdapter = new ThirdColumnAdapter(thirdColumnModels, getActivity());
        RecyclerView.LayoutManager recyclerView3LayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView3.setLayoutManager(recyclerView3LayoutManager);
        recyclerView3.setItemAnimator(new DefaultItemAnimator());
        recyclerView3.setAdapter(thirdColumnAdapter);

        RecyclerView recyclerView4 = view.findViewById(R.id.fourth_recycler_view);
        fourthColumnAdapter = new FourthColumnAdapter(fourthColumnModels, getActivity());
        RecyclerView.LayoutManager fourthColumnLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView4.setLayoutManager(fourthColumnLayoutManager);
        recyclerView4.setItemAnimator(new DefaultItemAnimator());
        recyclerView4.setAdapter(fourthColumnAdapter);

        RecyclerView recyclerView5 = view.findViewById(R.id.last_seat);
        lastColumnAdapter = new LastColumnAdapter(lastColumnModels, getActivity());
        // The last column is a grid of five spans, so its seats wrap five to a row; seven seats,
        // for example, give rows of five and two, while the other four columns show one seat per
        // row.
        RecyclerView.LayoutManager lastColumnLayoutManager = new GridLayoutManager(getActivity(), 5);
        recyclerView5.setLayoutManager(lastColumnLayoutManager);
        recyclerView5.setItemAnimator(new DefaultItemAnimator());
        recyclerView5.setAdapter(lastColumnAdapter);


        // bookNow is found here rather than in onCreateView, which attaches its listener right
        // after this returns.
        bookNow=view.findViewById(R.id.bookNow);


    }



    private class OnBusTaskCompleteImpl implements GetSingleBusTask.OnBusTaskCompleteListener {

        @Override
        public void onBusTaskCompleteHandler(ModelBusDTO dto) {
            // The task hands null when the layout could not be fetched or read.
            if (dto == null) return;
            SeatMap.this.dto=dto;
            result=dto.getResult();
            // Assumes a non-empty result; an empty list throws here, before any column is touched.
            busId=result.get(0).getBus_id();
            from=result.get(0).getFrom();
            to=result.get(0).getTo();
            Log.e("busId",""+busId);

            // Each bus must carry at least five layout columns, since index 4 is read
            // unconditionally. Seats of every bus are appended to the same five lists, which are
            // cleared first so that a rerun for a recreated view does not repeat them.
            firstColumnModels.clear();
            secondColumnModels.clear();
            thirdColumnModels.clear();
            fourthColumnModels.clear();
            lastColumnModels.clear();
            // Columns are taken by position: seat_layouts.get(0) feeds the first list, get(1) the
            // second, and so on up to get(4) for the grid.
            for (ModelBus m : result) {
                List<List<ModelSeatLayout>> seat_layouts = m.getSeat_layout();
                List<ModelSeatLayout> firstColumn=seat_layouts.get(0);
                for(ModelSeatLayout ms:firstColumn){
                    FirstColumnModel f=new FirstColumnModel(ms.getBus(),ms.getType(),ms.getSeat_no(),ms.getStatus());
                    firstColumnModels.add(f);
                }
                List<ModelSeatLayout> secondColumn=seat_layouts.get(1);
                for(ModelSeatLayout ms:secondColumn){
                    SecondColumnModel f=new SecondColumnModel(ms.getBus(),ms.getType(),ms.getSeat_no(),ms.getStatus());
                    secondColumnModels.add(f);
                }
                List<ModelSeatLayout> thirdColumn=seat_layouts.get(2);
                for(ModelSeatLayout ms:thirdColumn){
                    ThirdColumnModel f=new ThirdColumnModel(ms.getBus(),ms.getType(),ms.getSeat_no(),ms.getStatus());
                    thirdColumnModels.add(f);
                }
                List<ModelSeatLayout> fourthColumn=seat_layouts.get(3);
                for(ModelSeatLayout ms:fourthColumn){
                    FourthColumnModel f=new FourthColumnModel(ms.getBus(),ms.getType(),ms.getSeat_no(),ms.getStatus());
                    fourthColumnModels.add(f);
                }
                List<ModelSeatLayout> lastColumn=seat_layouts.get(4);
                for(ModelSeatLayout ms:lastColumn){
                    LastColumnModel f=new LastColumnModel(ms.getBus(),ms.getType(),ms.getSeat_no(),ms.getStatus());
                    lastColumnModels.add(f);
                }
            }
            // Notified only after all five lists are rebuilt, so no recycler view is told to
            // redraw from a half-filled list.
            mAdapter.notifyDataSetChanged();
            secondColumnAdapter.notifyDataSetChanged();
            thirdColumnAdapter.notifyDataSetChanged();
            fourthColumnAdapter.notifyDataSetChanged();
            lastColumnAdapter.notifyDataSetChanged();

        }
    }
    /**
     * Shows the board point picker built from the first bus's dpoints. Does nothing until the bus
     * task has set result.
     */
    private void openDialog(){
        if (result == null) return;
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.alert_pay);
        dialog.setTitle("Select Board Point");
        listView=dialog.findViewById(R.id.card_listView);

        // Reopening the dialog rebuilds the list; clearing both listItems and the adapter first
        // keeps them the same length and order, so positions keep matching.
        if(!listItems.isEmpty()){
            listItems.clear();
            cardArrayAdapter.clear();
        }

        // Only the first bus's dpoints are offered, even when result holds several buses.
        for (ModelDPoint m : result.get(0).getDpoints()) {
            Log.e("point",m.getBoard_point_id());
            Card card=new Card(m.getBoard_point_id(),m.getDplace(),m.getTime());
            listItems.add(card);
            cardArrayAdapter.add(card);
        }


        listView.setAdapter(cardArrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

               Card card = listItems.get(position);
               boardPoint.setText(card.getBoardPoint());
               // Setting boardId replaces the "no" marker, which is what lets Book now move on to
               // the drop point dialog.
               boardId=card.getBoardId();
               dialog.dismiss();
                Log.e("card ",card.getBoardPoint()+"-->");
                Log.e("card ",card.getBoardId()+"-->");

            }
        });
        dialog.show();

    }

    /**
     * Sends the booking as a GET to AppConstant.insertTicket with the given params, showing a
     * loading dialog until the reply arrives. Called from the drop point click with route, bus,
     * from, to, doj, globalSeats, board_point_id, drop_point_id and user_id.
     */
    public void insertTicketTask(RequestParams params){


        SimpleArcDialog loadingDialog=new SimpleArcDialog(getActivity());
        // requireNonNull fails fast here if the fragment is no longer attached to an activity.
        loadingDialog.setConfiguration(new ArcConfiguration(Objects.requireNonNull(getActivity())));
        loadingDialog.show();

        Log.e("url",AppConstant.insertTicket+"?"+ params);
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout in milliseconds, so 30000 is 30 seconds.
        client.setTimeout(30000);

        client.get(AppConstant.insertTicket, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("responseBody",responseBody.toString()+"successstatus code"+statusCode);
                String response = null;
                try {
                    // Any failure from here on, such as a body that is not JSON, a missing message
                    // object or a missing key, lands in the catch below. When message is absent
                    // optJSONObject gives null and the first getString throws.
                    response = new String(responseBody,"UTF-8");
                    Log.e("response",response);
                    JSONObject jsonObject=new JSONObject(response);
                    // The loader is closed only after the body parses; the catch closes it on the
                    // other path.
                    loadingDialog.dismiss();
                    JSONObject message =jsonObject.optJSONObject("message");
                    // Booking details are copied into MyApplication's static fields before the
                    // screen changes.
                    MyApplication.booking_id=message.getString("booking_id");
                    MyApplication.total_seat=message.getString("total_seat");
                    MyApplication.fare=message.getString("fare");
                    MyApplication.seat_no=message.getString("seat_no");
                    MyApplication.booking_date=message.getString("booking_date");
                    MyApplication.from=message.getString("from");
                    MyApplication.to=message.getString("to");
                    MyApplication.bus_id=message.getString("bus_id");
                    MyApplication.route_id=message.getString("route_id");

                    CouponFragment f = new CouponFragment();
                    FragmentTransaction transaction =Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                    transaction.replace(R.id.frame, f, "");
                    // commitAllowingStateLoss lets the swap go through even if the activity has
                    // already saved its state by the time the reply arrives; the change may then
                    // be lost on restore.
                    transaction.commitAllowingStateLoss();

                } catch (Exception e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    // Nothing more to show once the user has left this screen.
                    if (getActivity() == null) return;
                    CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getActivity())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle("Error")
                            .setMessage("Something went wrong. please try again later")
                            .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                                    CFAlertDialog.CFAlertActionAlignment.END, (dialog, which) -> dialog.dismiss());
                    builder.show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any non-success status or network error ends here with the same generic message;
                // the body is not read.
                Log.e("responseBody",responseBody+"failstatus code"+statusCode);
                loadingDialog.dismiss();
                if (getActivity() == null) return;
                CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getActivity())
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setTitle("Error")
                        .setMessage("Something went wrong. please try again later")
                        .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                                CFAlertDialog.CFAlertActionAlignment.END, (dialog, which) -> dialog.dismiss());
                builder.show();
            }

        });

    }

    /**
     * Clears the shared seat selection whenever the menu is hidden, as a fragment pager does for a
     * page that goes off screen, so seats picked here are not carried to another view.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        Log.e("visi in else cond",""+visible);
        if (!visible) {
            if(!MyApplication.seatToBook.isEmpty()){
                MyApplication.seatToBook.clear();
            }
        }
    }

    /**
     * Builds the drop point dialog from the raw MyApplication.response JSON rather than dto,
     * taking result[0].droppoints; a click on a drop point dismisses it and starts
     * insertTicketTask.
     */
    private void selectDropDialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.select_drop_point);
        dialog.setTitle("Select Drop Point");
        ListView dropListView=dialog.findViewById(R.id.card_listView);

        try {
            // If MyApplication.response is missing or malformed, the catch below logs the
            // exception and the dialog is shown without drop points.
            JSONObject jsonObject=new JSONObject(MyApplication.response);
            JSONArray jsonArray=jsonObject.getJSONArray("result");

            // Same clearing as in openDialog, so reopening does not duplicate drop points.
            if(!dropCards.isEmpty()){
                dropCards.clear();
                dropArrayAdapter.clear();
            }

            JSONObject firstBus=jsonArray.getJSONObject(0);
            JSONArray droppoints=firstBus.getJSONArray("droppoints");
            for(int i=0;i<droppoints.length();i++){
                JSONObject dropPoint =droppoints.getJSONObject(i);
                DropCard dropCard=new DropCard(dropPoint.getString("drop_point_id"),
                        dropPoint.getString("dropplace"),dropPoint.getString("droptime"));
                dropCards.add(dropCard);
                dropArrayAdapter.add(dropCard);
                Log.e("dropplace", "" + dropPoint.getString("dropplace"));

            }

            dropListView.setAdapter(dropArrayAdapter);
            dropListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    DropCard dropCard = dropCards.get(position);

                    // Turns the selection's list text into a comma list: for seats "3" and "7",
                    // "[3, 7]" becomes "3,7". All whitespace is removed, including any inside a
                    // seat number.
                    String seats=String.valueOf(MyApplication.seatToBook).replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\\s+","");

                    RequestParams requestParams=new RequestParams();
                    requestParams.put("route",routeId);
                    requestParams.put("bus",busId);
                    requestParams.put("from",from);
                    requestParams.put("to",to);
                    requestParams.put("doj",doj);
                    requestParams.put("globalSeats",seats);
                    requestParams.put("board_point_id",boardId);
                    requestParams.put("drop_point_id",dropCard.getDropPointId());
                    requestParams.put("user_id",userId);

                    // The dialog is dismissed before the request starts; insertTicketTask shows
                    // its own loader.
                    dialog.dismiss();
                    insertTicketTask(requestParams);


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rebinds the board point list from openDialog, not the drop point list above
        listView.setAdapter(cardArrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Card card = listItems.get(position);
                boardPoint.setText(card.getBoardPoint());
                boardId=card.getBoardId();
                dialog.dismiss();
                Log.e("card ",card.getBoardPoint()+"-->");
                Log.e("card ",card.getBoardId()+"-->");

            }
        });
        dialog.show();


    }
}
