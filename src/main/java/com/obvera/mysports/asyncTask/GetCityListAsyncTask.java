/*
 * Loads city data through CityManager.LoadCity on a background thread while a progress dialog is
 * shown, then calls the listener on the UI thread if loading succeeded. The constructor creates
 * and shows the dialog, so the task must be built on the UI thread with an Activity context.
 */
package com.obvera.mysports.asyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.obvera.mysports.bean.Cityinfo;
import com.obvera.mysports.util.CityManager;

import java.util.ArrayList;
import java.util.HashMap;

public class GetCityListAsyncTask extends AsyncTask<Object, Integer, Boolean> {
    private Context context;
    public  HashMap<String, ArrayList<String>> city_map;
    public  HashMap<String, ArrayList<Cityinfo>> couny_map;
    public  ArrayList<String> allCityList;
    public  ArrayList<String> province_list;
    private LoadFinshListener listener;
    private ProgressDialog pDialog;

    public GetCityListAsyncTask(Context context,LoadFinshListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("加载城市列表中...");
        // The cast fails for a non-Activity context; a finishing Activity gets no dialog, since
        // showing one there can fail.
        if (!((Activity) context).isFinishing()){
            pDialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        CityManager cityManager = new CityManager(context);
        return cityManager.LoadCity();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        pDialog.dismiss();
        // On failure only the dialog is dismissed; the listener hears nothing.
        if(result) {
            listener.loadisFinsh();
        }
        super.onPostExecute(result);
    }

    public interface LoadFinshListener{
        void loadisFinsh();
    }

}
