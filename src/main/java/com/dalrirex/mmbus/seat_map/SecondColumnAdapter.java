/*
 * Draws one seat column as seat images and lets the user toggle free seats in the shared
 * MyApplication.seatToBook selection. Each bind colours a seat from its status and from whether
 * its number is in the selection, and a tap adds or removes it, subject to a limit. The model list
 * is held by reference, so SeatMap refills it and calls notifyDataSetChanged to show new seats.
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

public class SecondColumnAdapter extends RecyclerView.Adapter<SecondColumnAdapter.MyViewHolder> {

    /**
     * The same list object SeatMap fills, kept as given, so changes made there show up after a
     * notify.
     */
    private List<SecondColumnModel> secondColumnModels;
    /**
     * Used for colour lookups and as the context of the error dialogs.
     */
    private Activity activity;


    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_seat;
        MyViewHolder(View view) {
            super(view);

            img_seat = view.findViewById(R.id.img_seat);
        }
    }


    SecondColumnAdapter(List<SecondColumnModel> secondColumnModels, Activity activity) {
        this.secondColumnModels = secondColumnModels;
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
        // Captured as final so the click listener of this bind refers to this seat; each bind sets
        // a new listener, replacing the one left from the holder's previous position.
        final SecondColumnModel secondColumnModel = secondColumnModels.get(position);

        // Status "true" means already booked and is drawn grey. Anything else is free and drawn
        // red when it is in the selection, green otherwise.
        if(secondColumnModel.getStatus().equalsIgnoreCase("true")){
            holder.img_seat.setColorFilter(ContextCompat.getColor(activity, android.R.color.darker_gray));
        }else if (MyApplication.seatToBook.contains(secondColumnModel.getSeat_no())){
            holder.img_seat.setColorFilter(ContextCompat.getColor(activity, android.R.color.holo_red_light));
        }else{
            holder.img_seat.setColorFilter(ContextCompat.getColor(activity, android.R.color.holo_green_dark));
        }

        holder.img_seat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Booked seats only show a notice and never enter the selection.
                if(secondColumnModel.getStatus().equalsIgnoreCase("true")){
                    CFAlertDialog.Builder builder = new CFAlertDialog.Builder(activity)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION)
                            .setTitle("Error")
                            .setMessage("You can't book this seat. This seat is already booked")
                            .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE,
                                    CFAlertDialog.CFAlertActionAlignment.END, (dialog, which) -> dialog.dismiss());
                    builder.show();
                }else {
                    // Toggling is allowed while at most 5 seats are held, so the limit is 6. With
                    // 6 held only a tap on a selected seat gets through, and it frees that seat.
                    if(MyApplication.seatToBook.size()<=5 || MyApplication.seatToBook.contains(secondColumnModel.getSeat_no())){
                        // Example: with seats "2" and "5" held, tapping "5" removes it and paints
                        // it green; tapping "8" adds it and paints it red.
                        if(MyApplication.seatToBook.contains(secondColumnModel.getSeat_no())){
                            MyApplication.seatToBook.remove(secondColumnModel.getSeat_no());
                            // The image is recoloured directly instead of through a notify, so
                            // only this seat redraws.
                            holder.img_seat.setColorFilter(ContextCompat.getColor(activity, android.R.color.holo_green_dark));
                        }else {
                            holder.img_seat.setColorFilter(ContextCompat.getColor(activity, android.R.color.holo_red_light));
                            MyApplication.seatToBook.add(secondColumnModel.getSeat_no());
                        }

                    }else {
                        // Reached only when 6 seats are already held and the tapped seat is not
                        // one of them.
                        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(activity)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION)
                                .setTitle("Error")
                                .setMessage("You can only book maximum 6 seat.")
                                .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                                        CFAlertDialog.CFAlertActionAlignment.END, (dialog, which) -> dialog.dismiss());
                        builder.show();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts every seat in the list, booked ones included.
        return secondColumnModels.size();
    }


}
