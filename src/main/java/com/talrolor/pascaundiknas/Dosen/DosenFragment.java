/*
 * Downloads a JSON array from a fixed endpoint on a background task, turns each element's id_dosen
 * and nama_dosen into a DosenList and appends it to a DosenAdapter. Control runs from
 * onCreateView, which builds the list and starts a ConnectionTask, through the task's
 * onPreExecute, doInBackground and onPostExecute, which switch between a progress bar and a retry
 * button. The fragment and its task share the internet flag and the button reference. The retry
 * button cancels a running task and starts a fresh one, and onDestroyView cancels a running task.
 */
package com.talrolor.pascaundiknas.Dosen;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.talrolor.pascaundiknas.MainActivity;
import com.talrolor.pascaundiknas.R;
import com.talrolor.pascaundiknas.library.ConnectionChecker;
import com.talrolor.pascaundiknas.library.GetJson;
import com.talrolor.pascaundiknas.library.SingleToast;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DosenFragment extends Fragment {
    /**
     * Created in setRecycler and filled only by loadData.
     */
    public DosenAdapter mAdapter;
    /**
     * Network state sampled before each request; onPostExecute also clears it when the response
     * code is 1000.
     */
    private boolean internet;
    private WeakReference<Button> wbutton;
    public ConnectionTask ct;

    public DosenFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_dosen, container, false);
        // Without this call the fragment's onCreateOptionsMenu is not invoked.
        setHasOptionsMenu(true);
        setRecycler(rootView);

        final ProgressBar pb = rootView.findViewById(R.id.progressBarDosen);
        internet= ConnectionChecker.isNetworkAvailable(getContext());

        Button button = rootView.findViewById(R.id.button_try);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                internet= ConnectionChecker.isNetworkAvailable(getContext());

                // An AsyncTask instance can execute only once, so a retry needs a new task;
                // cancelling the old one first keeps its result from reaching onPostExecute.
                if (ct != null && ct.getStatus() == AsyncTask.Status.RUNNING) {
                    ct.cancel(true);
                }

                ct = new ConnectionTask(pb);
                ct.execute("http://api.campus.example/dosen.php");
            }
        });
        // Assigned before execute because execute runs onPreExecute at once on this thread, and
        // onPreExecute dereferences wbutton.
        wbutton = new WeakReference<>(button);

        ct = new ConnectionTask(pb);
        ct.execute("http://api.campus.example/dosen.php");

        return rootView;

    }

    @Override
    public void onResume() {
        // The cast below requires the host activity to be a MainActivity; any other host throws
        // ClassCastException.
        super.onResume();
        ((MainActivity) getActivity()).setTitle("Dosen");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dosen, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps the result from reaching onPostExecute after the view, progress
        // bar and button are gone.
        if (ct != null && ct.getStatus() == AsyncTask.Status.RUNNING) ct.cancel(true);
    }


    private void setRecycler(View fragment) {
        RecyclerView mRecyclerView = fragment.findViewById(R.id.dosen_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new DosenAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Parses elements in order and stops at the first malformed one, leaving the entries already
     * added. Example: if element 2 of 5 lacks nama_dosen, only elements 0 and 1 appear.
     */
    private void loadData(JSONArray json) {
        try {
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject = json.getJSONObject(i);
                String id = jsonObject.getString("id_dosen");
                String nama = jsonObject.getString("nama_dosen");
                DosenList dl = new DosenList(id, nama);
                mAdapter.add(dl);
                mAdapter.notifyDataSetChanged();
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Holds the progress bar weakly and the GetJson only through a SoftReference, so under memory
     * pressure the GetJson can be cleared before the request is made.
     */
    private class ConnectionTask extends AsyncTask<String, Void, JSONArray> {

        WeakReference<ProgressBar> wpb;
        SoftReference<GetJson> wgetJson;

        public ConnectionTask(ProgressBar progressBar) {
            wpb = new WeakReference<>(progressBar);
            wgetJson = new SoftReference<>(new GetJson());
        }

        @Override
        protected void onPreExecute()

        {
            // Online: hide the retry button and show the spinner. Offline: hide the spinner and
            // show the button, and doInBackground then returns null without a request.
            if (internet) {
                if (wbutton.get().getVisibility() == View.VISIBLE) {
                    wbutton.get().setVisibility(View.INVISIBLE);
                }
                wpb.get().setVisibility(View.VISIBLE);
            } else {
                if (wpb.get().getVisibility() == View.VISIBLE) {
                    wpb.get().setVisibility(View.INVISIBLE);
                }
                wbutton.get().setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected JSONArray doInBackground(String... url) {
            // Returns null without a request if the task was cancelled, the device was offline or
            // the GetJson has been cleared; otherwise it fetches the first URL argument.
            return !isCancelled() && internet && wgetJson.get() != null ? wgetJson.get().getJSONARRAY(url[0]) : null;
        }

        @Override
        protected void onPostExecute(JSONArray json) {
            // A response code of 1000 is handled like being offline, so it takes the first branch
            // below.
            if (wgetJson.get() != null && wgetJson.get().getResponseCode() == 1000) {
                internet = false;
            }
            if (!internet || isCancelled() || wgetJson.get() == null) {
                if (wpb.get().getVisibility() == View.VISIBLE)
                    wpb.get().setVisibility(View.INVISIBLE);

                SingleToast.show("Tidak ada Koneksi internet", 200);
                wbutton.get().setVisibility(View.VISIBLE);
            } else {
                // 200 shows the data; 404 and every other code show a toast and the retry button.
                switch (wgetJson.get().getResponseCode()) {
                    case 200:
                        wpb.get().setVisibility(View.INVISIBLE);
                        loadData(json);
                        break;
                    case 404:
                        wpb.get().setVisibility(View.INVISIBLE);
                        SingleToast.show("Konten tidak di temukan", 200);
                        if (wpb.get().getVisibility() == View.VISIBLE)
                            wpb.get().setVisibility(View.INVISIBLE);
                        wbutton.get().setVisibility(View.VISIBLE);
                        break;
                    default:
                        SingleToast.show("Servis di tutup (Maintenance Server)", 200);
                        if (wpb.get().getVisibility() == View.VISIBLE)
                            wpb.get().setVisibility(View.INVISIBLE);
                        wbutton.get().setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
