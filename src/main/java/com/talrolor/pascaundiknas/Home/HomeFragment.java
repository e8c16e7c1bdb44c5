/*
 * Shows a paged list of items from a fixed endpoint, each parsed from id_berita, title and tanggal
 * into an InfoList, plus a floating button sheet whose three items pass their ids to
 * MainActivity.fragmentView. A ConnectionTask runs in one of two modes: first, which drives a
 * progress bar and retry button, and loadmore, which appends a null placeholder row while the next
 * page is fetched at an offset equal to the current item count. The fragment and its tasks share
 * the internet flag, the retry button reference and the adapter. onDestroyView cancels the tracked
 * task and drops the sheet so scroll callbacks skip it.
 */
package com.talrolor.pascaundiknas.Home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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

public class HomeFragment extends Fragment {
    /**
     * Only the initial and retry tasks are stored here; load-more tasks stay local to onLoadMore.
     */
    public ConnectionTask ct;
    public InfoAdapter mAdapter;
    /**
     * Nulled in onDestroyView; the scroll listener checks for null before using it.
     */
    MaterialSheetFab materialSheetFab;
    private boolean internet;
    private WeakReference<Button> wbutton;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Without this call onCreateOptionsMenu is not invoked.
        setHasOptionsMenu(true);
        setFab(rootView);
        setFabListener(rootView);
        setRecycler(rootView);
        final ProgressBar pb = rootView.findViewById(R.id.progressBarHome);

        internet = ConnectionChecker.isNetworkAvailable(getContext());

        Button button = rootView.findViewById(R.id.button_try);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                internet = ConnectionChecker.isNetworkAvailable(getContext());

                // A task instance executes only once, so a retry builds a new one, after
                // cancelling any running one so its result is not delivered.
                if (ct != null && ct.getStatus() == AsyncTask.Status.RUNNING) {
                    ct.cancel(true);
                }
                ct = new ConnectionTask(pb, "first");
                ct.execute("http://api.campus.example/berita.php");
            }
        });
        // Set before the first execute because execute calls onPreExecute at once on this thread,
        // and in the first mode onPreExecute reads wbutton.
        wbutton = new WeakReference<>(button);

        ct = new ConnectionTask(pb, "first");
        ct.execute("http://api.campus.example/berita.php");
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        // The cast below requires the host activity to be MainActivity; any other host throws
        // ClassCastException.
        super.onResume();
        ((MainActivity) getActivity()).setTitle("Info Pascasarjana");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (ct != null && ct.getStatus() == AsyncTask.Status.RUNNING) ct.cancel(true);
        // With the sheet dropped, the scroll listener's null checks skip it after the view is
        // destroyed.
        materialSheetFab = null;
    }


    private void setFab(View fragment) {
        Fab fab = fragment.findViewById(R.id.fab);
        View sheetView = fragment.findViewById(R.id.fab_sheet_home);
        View overlay = fragment.findViewById(R.id.overlay);
        int sheetColor = ContextCompat.getColor(fragment.getContext(), R.color.background_card);
        int fabColor = ContextCompat.getColor(fragment.getContext(), R.color.theme_accent);
        // Ties the button, sheet and overlay together, using the background_card color for the
        // sheet and theme_accent for the button.
        materialSheetFab = new MaterialSheetFab<>(fab, sheetView, overlay, sheetColor, fabColor);
    }

    /**
     * Each of the three sheet items passes its own view id to MainActivity.fragmentView.
     */
    private void setFabListener(View fragment) {
        TextView home1 = fragment.findViewById(R.id.fab_sheet_item_home1);
        TextView home3 = fragment.findViewById(R.id.fab_sheet_item_home3);
        TextView home4 = fragment.findViewById(R.id.fab_sheet_item_home4);
        home1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).fragmentView(R.id.fab_sheet_item_home1);
            }
        });
        home3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).fragmentView(R.id.fab_sheet_item_home3);
            }
        });
        home4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).fragmentView(R.id.fab_sheet_item_home4);
            }
        });
    }

    private void setRecycler(View fragment) {
        RecyclerView mRecyclerView = fragment.findViewById(R.id.home_recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter receives the RecyclerView itself, and its load-more callback starts each
        // extra page request.
        mAdapter = new InfoAdapter(mRecyclerView);
        mAdapter.setOnLoadMoreListener(new InfoAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                internet = ConnectionChecker.isNetworkAvailable(getContext());
                ConnectionTask ct = new ConnectionTask("loadmore");
                // The offset is read before execute, so it counts only real items: with 10 loaded
                // the URL ends in loadmore=10, and onPreExecute then adds the placeholder as row
                // 10. The task is held only in a local variable, so onDestroyView and the retry
                // button, which cancel the field, leave it running.
                ct.execute("http://api.campus.example/berita.php?loadmore=" + (mAdapter.getItemCount()));
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (positive dy) hides the sheet and then the button; any other
                // scroll, including a dy of 0, shows the button again.
                if (dy > 0) {
                    if (materialSheetFab != null) materialSheetFab.hideSheetThenFab();
                } else {
                    if (materialSheetFab != null) materialSheetFab.showFab();
                }
            }
        });
    }

    /**
     * A null array adds nothing; otherwise elements are appended in order until the first
     * malformed one, and those already added stay.
     */
    private void loadData(JSONArray json) {
        if (json != null) {
            try {
                for (int i = 0; i < json.length(); i++) {
                    JSONObject jsonObject = json.getJSONObject(i);
                    String id = jsonObject.getString("id_berita");
                    String title = jsonObject.getString("title");
                    String tanggal = jsonObject.getString("tanggal");

                    InfoList il = new InfoList(id, title, tanggal);
                    mAdapter.add(il);
                    mAdapter.notifyDataSetChanged();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The mode string chooses the UI work in both callbacks, and onPreExecute or onPostExecute
     * rewrite first to nointernet and loadmore to nointernetload when there is nothing to show.
     * The strong getJson field keeps the GetJson reachable for the task's lifetime, so the
     * SoftReference to it is not cleared while the task runs.
     */
    private class ConnectionTask extends AsyncTask<String, Void, JSONArray> {
        WeakReference<ProgressBar> wpb;
        SoftReference<GetJson> wgetJson;
        private final GetJson getJson = new GetJson();
        private String task;

        /**
         * Used only for loadmore, which never touches the progress bar or retry button, so wpb
         * stays null.
         */
        public ConnectionTask(String task) {
            this.task = task;
            wgetJson = new SoftReference<>(getJson);
        }

        public ConnectionTask(ProgressBar progressBar, String task) {
            wpb = new WeakReference<>(progressBar);
            this.task = task;
            wgetJson = new SoftReference<>(getJson);
        }

        @Override
        protected void onPreExecute()

        {
            if (internet) {
                switch (task) {
                    case "first":
                        if (wbutton.get().getVisibility() == View.VISIBLE) {
                            wbutton.get().setVisibility(View.INVISIBLE);
                        }
                        wpb.get().setVisibility(View.VISIBLE);
                        break;
                    case "loadmore":
                        // Appends a null placeholder row at the end; each load-more branch in
                        // onPostExecute calls removeLast to take it off again.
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
                        // Rewritten here so that onPostExecute goes straight to the offline
                        // handling.
                        task="nointernet";
                        break;
                    case "loadmore":
                        // The placeholder is added even offline so that the nointernetload branch,
                        // which removes one row, stays balanced.
                        mAdapter.add(null);
                        mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                        task="nointernetload";
                        break;
                }
            }
        }

        @Override
        protected JSONArray doInBackground(String... url) {
            // Returns null without a request when cancelled or offline; otherwise it fetches the
            // first URL argument.
            return !isCancelled() && internet && wgetJson.get() != null ? wgetJson.get().getJSONARRAY(url[0]) : null;
        }

        @Override
        protected void onPostExecute(JSONArray json) {
            // Evaluates as (code is 1000) or (json is null), so any null result, including one
            // from an offline run, moves first to nointernet and loadmore to nointernetload; modes
            // already rewritten in onPreExecute are left alone.
            if (wgetJson.get() != null && wgetJson.get().getResponseCode() == 1000 || json == null) {
                switch (task) {
                    case "first":
                        task="nointernet";
                        break;
                    case "loadmore":
                        task="nointernetload";
                        break;
                }
            }

            // When the task is cancelled, nothing runs here, so the spinner or placeholder row
            // stays as it is.
            if (wgetJson.get() != null && !isCancelled()) {
                switch (task) {
                    case "first":
                        // 200 hides the spinner and shows the rows; 404 and all other codes hide
                        // it, show a toast and bring back the retry button.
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
                                wpb.get().setVisibility(View.INVISIBLE);
                                SingleToast.show("Layanan di tutup sementara (Maintenance)", 200);
                                if (wpb.get().getVisibility() == View.VISIBLE)
                                    wpb.get().setVisibility(View.INVISIBLE);
                                wbutton.get().setVisibility(View.VISIBLE);
                        }
                        break;

                    case "loadmore":
                        // Each outcome calls setLoaded and removes the placeholder before adding a
                        // page or showing a toast. Example: with 10 items plus the placeholder,
                        // removeLast leaves 10, row 10 is reported removed, and loadData appends
                        // the new page from position 10.
                        switch (wgetJson.get().getResponseCode()) {
                            case 200:
                                mAdapter.setLoaded();
                                mAdapter.removeLast();
                                // removeLast has already shrunk the list, so getItemCount() is the
                                // removed row's old position.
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
                                SingleToast.show("Layanan di tutup sementara (Maintenance)", 200);
                                break;
                        }
                        break;

                    // Reached only from the first mode, so the progress bar reference set by the
                    // two-argument constructor is present.
                    case "nointernet":
                        wpb.get().setVisibility(View.INVISIBLE);
                        SingleToast.show("Tidak ada Koneksi internet", 200);
                        if (wpb.get().getVisibility() == View.VISIBLE)
                            wpb.get().setVisibility(View.INVISIBLE);
                        wbutton.get().setVisibility(View.VISIBLE);
                        break;

                    // Reached only from loadmore, which added the placeholder in onPreExecute, so
                    // removing the last row takes that placeholder off.
                    case "nointernetload":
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
