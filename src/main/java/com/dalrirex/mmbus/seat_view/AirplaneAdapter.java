/*
 * Builds a seat grid from a list of AbstractItem values, picking a row layout by each item's
 * getType code. Codes 0 and 1 get a tappable seat from list_item_seat, and any other code gets a
 * blank View. Taps call toggleSelection and the selected overlay follows isSelected, both
 * inherited from SelectableAdapter, and both are given the item's position.
 */
package com.dalrirex.mmbus.seat_view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrirex.mmbus.R;

import java.util.List;

public class AirplaneAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Created once here and reused for each seat row.
     */
    private LayoutInflater mLayoutInflater;
    private List<AbstractItem> mItems;

    public AirplaneAdapter(Activity context, List<AbstractItem> items) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);

        this.mItems = items;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type code doubles as the RecyclerView view type, so a recycled row is
        // only reused for items of the same kind.
        return mItems.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = mLayoutInflater.inflate(R.layout.list_item_seat, parent, false);
            return new CenterViewHolder(view);

        } else if (viewType == 1) {
            View view = mLayoutInflater.inflate(R.layout.list_item_seat, parent, false);
            return new EdgeViewHolder(view);
        } else {
            // Codes other than 0 and 1, such as EmptyItem's 2, get a bare View with nothing to
            // bind, so that position shows no seat.
            View view = new View(mContext);
            return new EmptyViewHolder(view);

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int type = mItems.get(position).getType();
        switch (type) {
            case 0:
                CenterViewHolder centerHolder = (CenterViewHolder) holder;

                centerHolder.imgSeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is fixed when the row is bound; toggleSelection receives
                        // that value on tap.
                        toggleSelection(position);
                    }
                });
                // INVISIBLE rather than GONE keeps the overlay's space in the layout whether or
                // not the seat is picked.
                centerHolder.imgSeatSelected.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
                break;
            case 1:
                EdgeViewHolder edgeHolder = (EdgeViewHolder) holder;
                edgeHolder.imgSeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleSelection(position);
                    }
                });
                edgeHolder.imgSeatSelected.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
                break;
            // Empty rows have no views to fill.
            default:

                break;
        }
    }

    /**
     * Same views as CenterViewHolder; the separate class keeps view types 0 and 1 apart for the
     * casts in onBindViewHolder.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        ImageView imgSeat;

        private final ImageView imgSeatSelected;

        public EdgeViewHolder(View itemView) {
            super(itemView);
            imgSeat = itemView.findViewById(R.id.img_seat);
            imgSeatSelected = itemView.findViewById(R.id.img_seat_selected);
        }
    }

    private static class CenterViewHolder extends RecyclerView.ViewHolder {
        ImageView imgSeat;
        private final ImageView imgSeatSelected;

        public CenterViewHolder(View itemView) {
            super(itemView);
            imgSeat = itemView.findViewById(R.id.img_seat);
            imgSeatSelected = itemView.findViewById(R.id.img_seat_selected);
        }
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
