/*
 * Shows one booking's passengers as rows of name, age and seat, each filled from an
 * OrderExpandViewModel. The adapter reads the list it was given by reference.
 * OrderHistoryExpandView adds rows to that same list and then calls notifyDataSetChanged, so the
 * rows redraw without a new adapter.
 */
package com.dalrirex.mmbus.order_history.expand;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrirex.mmbus.R;

import java.util.List;

public class OrderExpandViewAdapter extends RecyclerView.Adapter<OrderExpandViewAdapter.MyViewHolder> {
    /**
     * The same instance the fragment fills and clears; the adapter never copies or changes it, so
     * its size is the row count at each redraw.
     */
    private List<OrderExpandViewModel> orderExpandViewModelList;


    public OrderExpandViewAdapter(List<OrderExpandViewModel> orderExpandViewModelList) {
        this.orderExpandViewModelList = orderExpandViewModelList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself, while the parent
        // still supplies the row's layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pass_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1, so it always indexes a valid entry of the
        // current list.
        OrderExpandViewModel orderExpandViewModel = orderExpandViewModelList.get(position);
        holder.name.setText(orderExpandViewModel.getName());
        holder.age.setText(orderExpandViewModel.getAge());
        holder.seat.setText(orderExpandViewModel.getSeat_no());
    }

    @Override
    public int getItemCount() {
        return orderExpandViewModelList.size();
    }

    /**
     * Holds the three looked-up TextViews so binding a recycled row needs no further findViewById
     * calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, age, seat;


        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            age = view.findViewById(R.id.age);
            seat = view.findViewById(R.id.seat);

        }
    }
}
