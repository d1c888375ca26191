package com.dalrirex.mmbus.search_result;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allattentionhere.fabulousfilter.AAH_FabulousFragment;
import com.dalrirex.mmbus.R;

/**
 * The filter sheet opened by the floating button of SearchFragment and OrderHistory. It has a
 * close button, and hands its result to the screen shown in R.id.frame.
 */
public class MySampleFabFragment extends AAH_FabulousFragment {

    public static MySampleFabFragment newInstance() {
        return new MySampleFabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen that opened the sheet is the one in the main frame; it gets the result when
        // it implements the callbacks.
        Fragment opener = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame);
        if (opener instanceof AAH_FabulousFragment.Callbacks) {
            setCallbacks((AAH_FabulousFragment.Callbacks) opener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filter_sheet, container, false);
        view.findViewById(R.id.filter_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFilter("closed");
            }
        });
        return view;
    }
}
