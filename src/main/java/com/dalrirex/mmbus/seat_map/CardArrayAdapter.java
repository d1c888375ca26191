package com.dalrirex.mmbus.seat_map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalrirex.mmbus.R;

/**
 * Shows the board points on list_item_card, the place on line1 and the time on line2. The cards
 * live only in the base adapter's storage, so after clear() it shows exactly what was added since.
 */
public class CardArrayAdapter extends ArrayAdapter<Card> {

    public CardArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        CardViewHolder viewHolder;
        // A recycled row already carries its CardViewHolder as a tag, so the views are looked up
        // only once per row.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_item_card, parent, false);
            viewHolder = new CardViewHolder();
            viewHolder.line1 = row.findViewById(R.id.line1);
            viewHolder.line2 = row.findViewById(R.id.line2);
            row.setTag(viewHolder);
        } else {
            viewHolder = (CardViewHolder) row.getTag();
        }
        Card card = getItem(position);
        viewHolder.line1.setText(card.getBoardPoint());
        viewHolder.line2.setText(card.getBoardTime());
        return row;
    }

    static class CardViewHolder {
        TextView line1;
        TextView line2;
    }
}
