/*
 * Binds each booking in a caller-owned list to a movie_list_row layout, creating one holder per
 * inflated row and filling its seven text views from the model's getters. Changes the caller makes
 * to the list appear once it notifies this adapter.
 */
package com.dalrirex.mmbus.order_history;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrirex.mmbus.R;

import java.util.List;

public class OrderHistoryAdapter  extends RecyclerView.Adapter<OrderHistoryAdapter.MyViewHolder> {

    /**
     * The same instance the fragment fills; no copy is taken, so size and contents follow the
     * caller's latest edits.
     */
    private List<OrderHistoryModel> orderHistoryModelList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * The field names do not match what the views show; onBindViewHolder sets the mapping,
         * e.g. genre holds the boarding time and year holds the route.
         */
        public TextView title, year, genre,dropTime,price,seat,duration;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            genre = view.findViewById(R.id.genre);
            year = view.findViewById(R.id.year);
            dropTime = view.findViewById(R.id.dropTime);
            price = view.findViewById(R.id.price);
            seat = view.findViewById(R.id.seat);
            duration = view.findViewById(R.id.duration);
        }
    }

    public OrderHistoryAdapter(List<OrderHistoryModel> orderHistoryModelList) {
        this.orderHistoryModelList = orderHistoryModelList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.movie_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        OrderHistoryModel orderHistoryModel = orderHistoryModelList.get(position);
        holder.title.setText(orderHistoryModel.getBus_name());
        holder.genre.setText(orderHistoryModel.getBoard_time());
        // The route joins source and destination with an arrow, e.g. "A => B".
        holder.year.setText(orderHistoryModel.getSource()+" => "+orderHistoryModel.getDestination());
        holder.dropTime.setText(orderHistoryModel.getDrop_time());
        // Fare, seat number and seat count are shown as the server sent them, behind a fixed
        // English prefix such as "Price: 25000"; SetTextI18n is suppressed for these literals.
        holder.price.setText("Price: "+orderHistoryModel.getFare());
        holder.seat.setText("Seat: "+orderHistoryModel.getSeat_no());
        holder.duration.setText("Total Seat: "+orderHistoryModel.getTotal_seat());
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so it is zero until the first reply is parsed and again after
        // each clear.
        return orderHistoryModelList.size();
    }
}
