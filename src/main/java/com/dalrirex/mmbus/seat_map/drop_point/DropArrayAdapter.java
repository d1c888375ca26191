/*
 * Backs a list of drop-point cards, each shown as two lines, place then time. Cards enter through
 * add and leave through clear, and getView reuses recycled rows through a holder kept in the row's
 * tag.
 */
package com.dalrirex.mmbus.seat_map.drop_point;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalrirex.mmbus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own dropCardList next to the base adapter's storage. getCount and getItem read only
 * dropCardList, so items must come in through add() and leave through clear().
 */
public class DropArrayAdapter extends ArrayAdapter<DropCard> {

    private static final String TAG = "DropArrayAdapter";
    private List<DropCard> dropCardList = new ArrayList<>();

    /** Constructor */
    public DropArrayAdapter(Context context, int textViewResourceId) {
        // getView inflates list_item_card on its own, so this resource id is not used for rows.
        super(context, textViewResourceId);
    }


    @Override
    public void add(DropCard object) {
        dropCardList.add(object);
        // The private list is updated before super.add, whose change notification may make the
        // view call getCount at once; in the other order the count would briefly be one card
        // short.
        super.add(object);
    }


    @Override
    public void clear() {
        // Emptied before super.clear notifies, for the same reason as in add.
        dropCardList.clear();
        super.clear();
    }

    @Override
    public int getCount() {
        return dropCardList.size();
    }

    @Override
    public DropCard getItem(int index) {
        // An index outside 0..getCount()-1 throws IndexOutOfBoundsException from the list.
        return dropCardList.get(index);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        CardViewHolder viewHolder;
        // Only a fresh row is inflated and given a holder; a recycled row brings its holder in its
        // tag.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_item_card, parent, false);
            viewHolder = new CardViewHolder();
            viewHolder.line1 = row.findViewById(R.id.line1);
            viewHolder.line2 = row.findViewById(R.id.line2);
            row.setTag(viewHolder);
        } else {
            viewHolder = (CardViewHolder)row.getTag();
        }
        DropCard dropCard = getItem(position);
        viewHolder.line1.setText(dropCard.getPlace());
        viewHolder.line2.setText(dropCard.getTime());
        return row;
    }

    public Bitmap decodeToBitmap(byte[] decodedByte) {
        // Returns null when the bytes are not a decodable image; a null array throws
        // NullPointerException on its length.
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    static class CardViewHolder {
        TextView line1;
        TextView line2;
    }
}
