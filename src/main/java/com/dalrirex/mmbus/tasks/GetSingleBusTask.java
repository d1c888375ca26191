/*
 * Fetches one bus's data for the stored route_id and doj off the main thread, then parses it into
 * a ModelBusDTO with Gson. The result goes to the caller on the main thread. The raw text is also
 * kept in MyApplication.response.
 */
package com.dalrirex.mmbus.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.dalrirex.mmbus.dto.ModelBusDTO;
import com.dalrirex.mmbus.utils.AppConstant;
import com.dalrirex.mmbus.utils.MyApplication;
import com.dalrirex.mmbus.utils.NetworkHelper;

public class GetSingleBusTask extends AsyncTask<String, Integer, ModelBusDTO> {

    OnBusTaskCompleteListener caller;
    Activity context;
    String route_id;
    String doj;


    public GetSingleBusTask(GetSingleBusTask.OnBusTaskCompleteListener caller, Activity context, String route_id, String doj) {
        this.caller = caller;
        this.context = context;
        this.route_id = route_id;
        this.doj = doj;

    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public ModelBusDTO doInBackground(String... arg) {
        try {
            // The arguments passed to execute are not read; the request is built from the
            // constructor's route_id and doj.
            String response = NetworkHelper.read(AppConstant.UrlForSingleBus(route_id, doj));
            // Stored before parsing, so the text is kept even when Gson then fails on it.
            MyApplication.response = response;
            Log.e("ms_error", "Response " + response);
            return new Gson().fromJson(response, ModelBusDTO.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(ModelBusDTO result) {
        caller.onBusTaskCompleteHandler(result);
    }

    public interface OnBusTaskCompleteListener {
        void onBusTaskCompleteHandler(ModelBusDTO model);
    }
}
