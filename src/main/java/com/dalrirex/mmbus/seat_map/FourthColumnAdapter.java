/*
 * Binds a list of FourthColumnModel seats to seat icons and handles picking them. On bind, the
 * icon's colour comes from the seat's status and from MyApplication.seatToBook, the selection
 * shared with the other column adapters and cleared when SearchFragment builds its view. Tapping a
 * free seat toggles its number in that shared selection and recolours the icon at once, and the
 * selection may hold at most six seats. A booked seat, or a new pick beyond six, raises a dialog
 * on the given activity instead.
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

public class FourthColumnAdapter extends RecyclerView.Adapter<FourthColumnAdapter.MyViewHolder> {
    /**
     * Kept by reference and read on each bind; nothing here changes it.
     */
    private List<FourthColumnModel> fourthColumnModels;
    /**
     * Resolves the seat colours and serves as the context for the dialogs.
     */
    private Activity activity;

    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView img_seat;

        MyViewHolder(View view){
            super(view);
            img_seat = view.findViewById(R.id.img_seat);

        }
    }

    FourthColumnAdapter(List<FourthColumnModel> fourthColumnModels, Activity activity) {
        this.fourthColumnModels = fourthColumnModels;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_seat, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Holders are reused, so each of the three branches below sets its own filter; a missing
        // branch would keep the previous seat's colour.
        FourthColumnModel fourthColumnModel = fourthColumnModels.get(position);
        // A status of "true", in any letter case, marks a booked seat, shown grey. Any other value
        // is free, shown red when chosen and green otherwise.
        if (fourthColumnModel.getStatus().equalsIgnoreCase("true")){
            holder.img_seat.setColorFilter(ContextCompat.getColor(activity, android.R.color.darker_gray));
        }else if (MyApplication.seatToBook.contains(fourthColumnModel.getSeat_no())) {
            holder.img_seat.setColorFilter(ContextCompat.getColor(activity, android.R.color.holo_red_light));
        }else {
            holder.img_seat.setColorFilter(ContextCompat.getColor(activity, android.R.color.holo_green_dark));
        }
        // Replaced on every bind so a reused holder's listener acts on the seat now at this
        // position.
        holder.img_seat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Booked status is checked again on tap; only the notice is shown and the
                // selection stays unchanged.
                if (fourthColumnModel.getStatus().equalsIgnoreCase("true")){
                    new CFAlertDialog.Builder(activity)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION)
                            .setTitle("Error")
                            .setMessage("You can't book this seat. This seat is already booked")
                            .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                    (dialog, which) -> {
                                        dialog.dismiss();

                                    })

                            .show();

                }else {
                    // a selected seat can always be deselected, even at the limit
                    if (MyApplication.seatToBook.size() <= 5 || MyApplication.seatToBook.contains(fourthColumnModel.getSeat_no())){
                        // A seat already in the shared selection is removed and shown green;
                        // otherwise it is added and shown red.
                        if (MyApplication.seatToBook.contains(fourthColumnModel.getSeat_no())){
                            MyApplication.seatToBook.remove(fourthColumnModel.getSeat_no());
                            holder.img_seat.setColorFilter(ContextCompat.getColor(activity, android.R.color.holo_green_dark));
                        }else {
                            holder.img_seat.setColorFilter(ContextCompat.getColor(activity, android.R.color.holo_red_light));
                            MyApplication.seatToBook.add(fourthColumnModel.getSeat_no());

                        }
                    }else {
                        // Only a new seat with six already chosen reaches this branch. With 5
                        // chosen, size() <= 5 still holds, so that pick makes 6; at 6 the test
                        // fails and this dialog is shown.
                        new CFAlertDialog.Builder(activity)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION)
                                .setTitle("Error")
                                .setMessage("You can only book maximum 6 seat.")
                                .addButton("Close", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                        (dialog, which) -> {
                                            dialog.dismiss();

                                        })

                                .show();

                    }


                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // One icon is drawn per seat in the list; an empty list draws none.
        return fourthColumnModels.size();
    }
}
