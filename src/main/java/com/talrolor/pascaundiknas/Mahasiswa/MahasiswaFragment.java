/*
 * Shows a scrolling list of student announcements fetched as JSON from a remote endpoint, with a
 * progress bar, a retry button, and a sheet FAB whose item asks MainActivity to switch fragments.
 * onCreateView builds the views and starts a "first" ConnectionTask. The adapter's scroll listener
 * starts "loadmore" tasks that send the current row count as the offset. Each task chooses its UI
 * path in onPreExecute from the shared internet flag, fetches through GetJson in the background,
 * and in onPostExecute branches on its mode and the response code, adding rows through loadData.
 * Tasks reach the views through the fragment's mAdapter and wbutton fields, so setRecycler and
 * wbutton must be set before any task executes.
 */
package com.talrolor.pascaundiknas.Mahasiswa;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrolor.pascaundiknas.MainActivity;
import com.talrolor.pascaundiknas.R;
import com.talrolor.pascaundiknas.library.ConnectionChecker;
import com.talrolor.pascaundiknas.library.Fab;
import com.talrolor.pascaundiknas.library.GetJson;
import com.talrolor.pascaundiknas.library.SingleToast;
import com.gordonwong.materialsheetfab.MaterialSheetFab;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MahasiswaFragment extends Fragment {
    /**
     * Refreshed just before each task is created; tasks read this value in onPreExecute and
     * doInBackground instead of checking the network again.
     */
    private boolean internet;
    public PengumumanAdapter mAdapter;
    public ConnectionTask ct;
    /**
     * Read by the tasks through get() to show or hide the retry button.
     */
    private WeakReference<Button> wbutton;

    public MahasiswaFragment() {

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_mahasiswa, container, false);
        setHasOptionsMenu(true);
        setFab(rootView);
        setFabListener(rootView);
        setRecycler(rootView);

        final ProgressBar progressBar = rootView.findViewById(R.id.progressBarPengumuman);
        // Checked before the first task starts because onPreExecute uses it to choose between the
        // spinner and the retry button.
        internet = ConnectionChecker.isNetworkAvailable(getContext());
        Button button = rootView.findViewById(R.id.button_try);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internet = ConnectionChecker.isNetworkAvailable(getContext());
                // Cancels a still-running fetch so only one "first" task drives the progress bar
                // and button; cancel(true) may also interrupt its background thread.
                if (ct != null && ct.getStatus() == AsyncTask.Status.RUNNING) {
                    ct.cancel(true);
                }
                // An AsyncTask can execute only once, so every retry builds a fresh task.
                ct = new ConnectionTask(progressBar, "first");
                ct.execute("http://api.kampus.example/pengumuman.php");
            }
        });

        // Must be set before execute, because execute runs onPreExecute synchronously on this
        // thread and onPreExecute reads wbutton.
        wbutton = new WeakReference<>(button);
        ct = new ConnectionTask(progressBar, "first");
        ct.execute("http://api.kampus.example/pengumuman.php");

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled AsyncTask never gets onPostExecute, so cancelling here keeps a late result
        // from touching views of the destroyed layout.
        if (ct != null && ct.getStatus() == AsyncTask.Status.RUNNING) {
            ct.cancel(true);
            ct = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setTitle("Pengumuman Mahasiswa");
    }

    /**
     * Connects the FAB, sheet and overlay into a MaterialSheetFab, which handles showing and
     * hiding the sheet; the instance is not kept.
     */
    private void setFab(View view) {
        Fab fab = view.findViewById(R.id.fab);
        View sheetView = view.findViewById(R.id.fab_sheet_mahasiwa);
        View overlay = view.findViewById(R.id.overlay);

        int fabColor = ContextCompat.getColor(view.getContext(), R.color.theme_accent);
        int sheetColor = ContextCompat.getColor(view.getContext(), R.color.background_card);

        // Create material sheet FAB
        new MaterialSheetFab<>(fab, sheetView, overlay, sheetColor, fabColor);

    }

    private void setFabListener(View contentView) {
        TextView mhs2 = contentView.findViewById(R.id.fab_sheet_item_mhs2);

        mhs2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).fragmentView(R.id.fab_sheet_item_mhs2);
            }
        });

    }

    /**
     * The layout manager is set before the adapter is built because the PengumumanAdapter
     * constructor attaches its load-more scroll listener only when a LinearLayoutManager is
     * already present.
     */
    private void setRecycler(View layout) {

        RecyclerView mRecyclerView = layout.findViewById(R.id.pengumuman_recycler_view);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // create an Object for Adapter
        mAdapter = new PengumumanAdapter(mRecyclerView);
        mAdapter.setOnLoadMoreListener(new PengumumanAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                internet = ConnectionChecker.isNetworkAvailable(getContext());
                // The URL is built before execute, and execute's onPreExecute then appends the
                // null placeholder, so the offset counts only real rows: with 10 rows loaded the
                // request is "?loadmore=10".
                ConnectionTask ct = new ConnectionTask("loadmore");
                ct.execute("http://api.kampus.example/pengumuman.php?loadmore=" + mAdapter.getItemCount());
            }
        });

        // set the adapter object to the Recyclerview
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mahasiswa, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Appends one row per JSON object, and each object must have "id_pngmn" and "title". A null
     * array adds nothing. A JSONException stops at the failing element, and rows added before it
     * stay. The adapter is notified after every added row.
     */
    private void loadData(JSONArray json) {
        if (json != null) {
            try {
                for (int i = 0; i < json.length(); i++) {
                    JSONObject jsonObject = json.getJSONObject(i);
                    String id = jsonObject.getString("id_pngmn");
                    String title = jsonObject.getString("title");

                    PengumumanList pl = new PengumumanList(id, title);
                    mAdapter.add(pl);
                    mAdapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("PengumumanFragment", "Error Parsing JSON:" + e);

            }
        }
    }

    /**
     * The task string is its mode: "first" for the initial load, or "loadmore" for paging. It is
     * rewritten to "nointernet" or "nointernetload" when offline or when the fetch fails. Only
     * "first" tasks get a progress bar, so wpb is null in the "loadmore" modes.
     */
    private class ConnectionTask extends AsyncTask<String, Void, JSONArray> {
        WeakReference<ProgressBar> wpb;
        SoftReference<GetJson> wgetJson;
        /**
         * The final field keeps this GetJson strongly reachable for the task's lifetime, so the
         * soft reference wgetJson is not cleared while the task runs.
         */
        private final GetJson getJson = new GetJson();
        private String task;

        public ConnectionTask(String task) {
            this.task = task;
            this.wgetJson = new SoftReference<>(getJson);
        }

        public ConnectionTask(ProgressBar progressBar, String task) {
            this.wpb = new WeakReference<>(progressBar);
            this.wgetJson = new SoftReference<>(getJson);
            this.task = task;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread inside execute(), before any background work starts.
            if (internet) {
                switch (task) {
                    case "first":
                        if (wbutton.get().getVisibility() == View.VISIBLE) {
                            wbutton.get().setVisibility(View.INVISIBLE);
                        }
                        wpb.get().setVisibility(View.VISIBLE);
                        break;
                    case "loadmore":
                        // A null entry makes the adapter show a spinner row at the end of the
                        // list.
                        mAdapter.add(null);
                        mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                        break;
                }

            } else {
                switch (task) {
                    case "first":
                        if (wpb.get().getVisibility() == View.VISIBLE) {
                            wpb.get().setVisibility(View.INVISIBLE);
                        }
                        wbutton.get().setVisibility(View.VISIBLE);
                        // Rewriting the mode sends onPostExecute to the offline branch.
                        task = "nointernet";
                        break;
                    case "loadmore":
                        mAdapter.add(null);
                        mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                        // The placeholder is still added so that the offline branch can remove it
                        // the same way the online paths do.
                        task = "nointernetload";
                        break;
                }
            }
        }


        @Override
        protected JSONArray doInBackground(String... params) {
            // Runs off the UI thread. It returns null when the task is cancelled or offline, and
            // that null then routes onPostExecute to the offline branch.
            return !isCancelled() && internet && wgetJson.get() != null ? wgetJson.get().getJSONARRAY(params[0]) : null;
        }

        @Override
        protected void onPostExecute(JSONArray json) {

            // && binds tighter than ||, so this is true when GetJson reports code 1000 or when
            // json is null. Only "first" and "loadmore" are rewritten; modes that are already
            // offline stay as they are.
            if (wgetJson.get() != null && wgetJson.get().getResponseCode() == 1000 || json == null) {
                switch (task) {
                    case "first":
                        task = "nointernet";
                        break;
                    case "loadmore":
                        task = "nointernetload";
                        break;
                }
            }

            // Cancelled tasks update nothing.
            if (wgetJson.get() != null && !isCancelled()) {
                switch (task) {
                    case "first":
                        // Code 200 hides the spinner and adds the rows. Code 404 and every other
                        // code hide the spinner, show a toast and bring back the retry button.
                        switch (wgetJson.get().getResponseCode()) {
                            case 200:
                                wpb.get().setVisibility(View.INVISIBLE);
                                loadData(json);
                                break;
                            case 404:
                                wpb.get().setVisibility(View.INVISIBLE);
                                SingleToast.show("Konten tidak di temukan", 200);
                                if (wpb.get().getVisibility() == View.VISIBLE) {
                                    wpb.get().setVisibility(View.INVISIBLE);
                                }
                                wbutton.get().setVisibility(View.VISIBLE);
                                break;
                            default:
                                wpb.get().setVisibility(View.INVISIBLE);
                                SingleToast.show("Servis di tutup sementara (Maintenance)", 200);
                                if (wpb.get().getVisibility() == View.VISIBLE) {
                                    wpb.get().setVisibility(View.INVISIBLE);
                                }
                                wbutton.get().setVisibility(View.VISIBLE);
                                break;

                        }
                        break;
                    case "loadmore":
                        switch (wgetJson.get().getResponseCode()) {
                            case 200:
                                // setLoaded lets the scroll listener fire again. After removeLast,
                                // getItemCount() equals the old last index (11 rows become 10, so
                                // position 10 is reported removed).
                                mAdapter.setLoaded();
                                mAdapter.removeLast();
                                mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                                loadData(json);
                                break;
                            case 404:
                                mAdapter.setLoaded();
                                mAdapter.removeLast();
                                mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                                SingleToast.show("Konten tidak di temukan", 200);
                                break;
                            default:
                                mAdapter.setLoaded();
                                mAdapter.removeLast();
                                mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                                SingleToast.show("Servis di tutup sementara (Maintenance)", 200);
                                break;
                        }
                        break;
                    // Offline or failed first load: the retry button becomes the only way to try
                    // again.
                    case "nointernet":
                        if (wpb.get().getVisibility() == View.VISIBLE) {
                            wpb.get().setVisibility(View.INVISIBLE);
                        }
                        wbutton.get().setVisibility(View.VISIBLE);
                        SingleToast.show("Tidak ada Koneksi internet", 200);
                        break;
                    case "nointernetload":
                        // Also clears the placeholder added in onPreExecute and re-arms paging,
                        // even without a connection.
                        mAdapter.setLoaded();
                        mAdapter.removeLast();
                        mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                        SingleToast.show("Tidak ada Koneksi internet", 200);
                        break;
                }
            }

        }

    }


}
