/*
 * Fragment that only inflates the fragment_search layout and returns it; it reads no arguments,
 * loads no data and sets no listeners.
 */
package com.dalrirex.mmbus.seat_map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrirex.mmbus.R;

public class BusSeatMapFragment extends Fragment {


    View view;

    public BusSeatMapFragment(){

    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_search, container, false);

        return view;
    }
}
