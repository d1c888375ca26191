/*
 * Colours one seat image per model in a column of the seat map and lets the user pick or drop
 * seats by tapping. Each bind and each tap reads and writes the static MyApplication.seatToBook
 * collection, so a pick made here is seen by any other code that reads it. A seat whose status is
 * "true" is grey and refuses taps. A chosen seat is red and a free one green, and a tap on a free
 * seat adds it only while fewer than six are chosen.
 */
package com.dalrirex.mmbus.seat_map;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.dalrirex.mmbus.R;
import com.dalrirex.mmbus.utils.MyApplication;

import java.util.List;

public class ThirdColumnAdapter extends RecyclerView.Adapter<ThirdColumnAdapter.MyViewHolder> {

    private List<ThirdColumnModel> thirdColumnModels;
    private Activity activity;

    /**
     * Keeps the given list itself rather than a copy, so the list's order decides the seat order
     * in the column.
     */
    ThirdColumnAdapter(List<ThirdColumnModel> thirdColumnModels, Activity activity) {
        this.thirdColumnModels = thirdColumnModels;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_seat, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ThirdColumnModel thirdColumnModel = thirdColumnModels.get(position);
        // The status is compared to "true" ignoring case, and that value means booked. Any other
        // value counts as free, shown red when chosen.
        if (thirdColumnModel.getStatus().equalsIgnoreCase("true")) {
            // The booked check comes first, so a booked seat stays grey even if its number is in
            // seatToBook.
            holder.img_seat.setColorFilter(ContextCompat.getColor(activity, android.R.color.darker_gray));
        } else if (MyApplication.seatToBook.contains(thirdColumnModel.getSeat_no())) {
            holder.img_seat.setColorFilter(ContextCompat.getColor(activity, android.R.color.holo_red_light));
        } else {
            holder.img_seat.setColorFilter(ContextCompat.getColor(activity, android.R.color.holo_green_dark));
        }
        // A new listener is set on each bind, replacing any left on a recycled holder, and it
        // closes over this position's model.
        holder.img_seat.setOnClickListener(v -> {
            if (thirdColumnModel.getStatus().equalsIgnoreCase("true")) {
                new CFAlertDialog.Builder(activity)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION)
                        .setTitle("Error")
                        .setMessage("You can't book this seat. This seat is already booked")
                        .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                (dialog, which) -> dialog.dismiss())
                        .show();
            } else {
                // Deselecting an already chosen seat is always allowed
                if (MyApplication.seatToBook.size() <= 5
                        || MyApplication.seatToBook.contains(thirdColumnModel.getSeat_no())) {
                    // Tapping a chosen seat removes it and recolours just this view, without
                    // notifying the adapter.
                    if (MyApplication.seatToBook.contains(thirdColumnModel.getSeat_no())) {
                        MyApplication.seatToBook.remove(thirdColumnModel.getSeat_no());
                        holder.img_seat.setColorFilter(ContextCompat.getColor(activity, android.R.color.holo_green_dark));
                    } else {
                        holder.img_seat.setColorFilter(ContextCompat.getColor(activity, android.R.color.holo_red_light));
                        MyApplication.seatToBook.add(thirdColumnModel.getSeat_no());
                    }
                } else {
                    // Reached only for a new seat when six are already chosen. With five chosen
                    // the size check passes and the sixth is added; with six chosen, a seventh tap
                    // lands here.
                    new CFAlertDialog.Builder(activity)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION)
                            .setTitle("Error")
                            .setMessage("You can only book maximum 6 seat.")
                            .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                    (dialog, which) -> dialog.dismiss())
                            .show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return thirdColumnModels.size();
    }

    /**
     * Holds the single seat image from list_item_seat so that binding skips the lookup.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_seat;

        MyViewHolder(View view) {
            super(view);
            img_seat = view.findViewById(R.id.img_seat);
        }
    }
}
