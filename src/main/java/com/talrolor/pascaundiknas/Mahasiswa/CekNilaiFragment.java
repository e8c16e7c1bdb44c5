/*
 * Sends the entered nim to a JSON service and lists the reply in a RecyclerView through
 * CekNilaiAdapter. The keyboard's go action or the retry button URL-encodes the nim and runs a
 * ConnectionTask. On status 200 the task adds a "Nim"/"Nama" row, the returned nim/nama row, and a
 * "Matakuliah"/"Nilai" row, then one row per element of the "index" array. The adapter's
 * position-based styling depends on that order. The fragment and task share the internet flag and
 * the wbutton retry button, and scrolling down hides the floating action sheet while scrolling up
 * shows it.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrolor.pascaundiknas.MainActivity;
import com.talrolor.pascaundiknas.R;
import com.talrolor.pascaundiknas.library.ConnectionChecker;
import com.talrolor.pascaundiknas.library.Fab;
import com.talrolor.pascaundiknas.library.GetJson;
import com.talrolor.pascaundiknas.library.SingleToast;
import com.gordonwong.materialsheetfab.MaterialSheetFab;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CekNilaiFragment extends Fragment {

    /**
     * Kept for the scroll listener; set to null in onDestroyView so the listener does nothing
     * afterwards.
     */
    private MaterialSheetFab materialSheetFab;
    /**
     * Filled only by ConnectionTask and cleared by the editor action before each lookup.
     */
    public CekNilaiAdapter mAdapter;
    private WeakReference<Button> wbutton;
    private ConnectionTask ct;
    /**
     * Network availability sampled before each execute and read by the task; onPostExecute sets it
     * false on GetJson code 1000.
     */
    private boolean internet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_ceknilai, container, false);
        setHasOptionsMenu(true);
        setFab(rootView);
        setFabListener(rootView);
        setRecycler(rootView);
        // No request starts here; the first lookup waits until a nim is submitted.
        setEditText(rootView);

        return rootView;
    }


    @Override
    public void onDestroyView() {

        super.onDestroyView();
        materialSheetFab = null;
        // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so no rows or
        // views of the destroyed layout are touched.
        if (ct != null && ct.getStatus() == AsyncTask.Status.RUNNING) {
            ct.cancel(true);
        }
    }

    @Override
    public void onResume() {
        // The cast requires the host activity to be MainActivity; the title is reapplied on every
        // resume.
        super.onResume();
        ((MainActivity) getActivity()).setTitle("Cek Nilai Mahasiwa");
    }


    private void setFab(View view) {

        Fab fab = view.findViewById(R.id.fab);
        View sheetView = view.findViewById(R.id.fab_sheet_mahasiwa);
        View overlay = view.findViewById(R.id.overlay);
        int sheetColor = ContextCompat.getColor(view.getContext(), R.color.background_card);
        int fabColor = ContextCompat.getColor(view.getContext(), R.color.theme_accent);

        // Create material sheet FAB
        materialSheetFab = new MaterialSheetFab<>(fab, sheetView, overlay, sheetColor, fabColor);
    }

    private void setFabListener(View view) {

        TextView fabsheet1 = view.findViewById(R.id.fab_sheet_item_mhs1);

        fabsheet1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).fragmentView(R.id.fab_sheet_item_mhs1);
            }
        });

    }

    /**
     * Sets up a vertical list with the default item animator; the adapter is created here, before
     * any task can add rows to it.
     */
    private void setRecycler(View view) {

        RecyclerView mRecyclerView = view.findViewById(R.id.nilai_recyler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CekNilaiAdapter();

        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy (content scrolled toward later rows) closes the sheet and hides
                // the FAB; any other dy, including 0, shows the FAB.
                if (dy > 0) {
                    if (materialSheetFab != null) {
                        materialSheetFab.hideSheetThenFab();
                    }
                } else {
                    if (materialSheetFab != null) {
                        materialSheetFab.showFab();
                    }
                }
            }
        });

    }

    private void setEditText(View view){

        final ProgressBar progressBar = view.findViewById(R.id.progressBar);
        final EditText nim = view.findViewById(R.id.editNim);

        nim.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs on the keyboard's go action, or on a non-null key-down event delivered to
                // the editor action.
                boolean handled = false;
                // event is null for soft keyboard actions
                if (actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    try {

                        // Rows are cleared first, so an empty nim leaves the list empty; a running
                        // task is not cancelled on this path.
                        mAdapter.newCard();
                        // Only the empty check trims: the untrimmed text is encoded, so "12 34" is
                        // sent as "12+34".
                        if (!nim.getText().toString().trim().equals("")) {

                            internet = ConnectionChecker.isNetworkAvailable(getContext());
                            ct = new ConnectionTask(progressBar);
                            String params = URLEncoder.encode(nim.getText().toString(), "UTF-8");
                            ct.execute("http://api.example/nilai.php?nim=" + params);
                            // The action is consumed only when a lookup started; otherwise
                            // returning false lets the system handle it as usual.
                            handled = true;

                        }

                    } catch (UnsupportedEncodingException e) { }
                }
                return handled;

            }});

        Button button = view.findViewById(R.id.button_try);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Re-runs the lookup with the current nim, cancelling a running task first because
                // an AsyncTask instance executes only once.
                if(!nim.getText().toString().trim().equals("")){
                    try {
                        internet = ConnectionChecker.isNetworkAvailable(getContext());
                        String params = URLEncoder.encode(nim.getText().toString(), "UTF-8");
                        if (ct != null && ct.getStatus() == AsyncTask.Status.RUNNING) {
                            ct.cancel(true);
                        }
                        ct = new ConnectionTask(progressBar);
                        ct.execute("http://api.example/nilai.php?nim=" + params);

                    } catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                    }
                }else if(nim.getText().toString().trim().equals("")){
                    SingleToast.show("Nim masih kosong", 200);
                }

            }
        });
        // Must be set before any task runs, because onPreExecute reads it; both triggers above can
        // fire only after this line.
        wbutton = new WeakReference<Button>(button);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mahasiswa, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Fetches the reply for one nim in the background and fills mAdapter; holds the progress bar
     * weakly and its own GetJson softly.
     */
    private class ConnectionTask extends AsyncTask<String, Void, JSONObject> {

        private WeakReference<ProgressBar> wpb;
        private SoftReference<GetJson> wgetJson;

        public ConnectionTask(ProgressBar progressBar) {
            wpb = new WeakReference<ProgressBar>(progressBar);
            wgetJson = new SoftReference<GetJson>(new GetJson());
        }

        @Override
        protected void onPreExecute() {
            if (internet) {
                if (wbutton.get().getVisibility() == View.VISIBLE) {
                    wbutton.get().setVisibility(View.INVISIBLE);
                }
                wpb.get().setVisibility(View.VISIBLE);
            }else {
                if (wpb.get().getVisibility() == View.VISIBLE ){
                    wpb.get().setVisibility(View.INVISIBLE);
                }
                wbutton.get().setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Returns null without a request when cancelled, offline, or when the GetJson
            // reference has been cleared.
            return ( !isCancelled() && internet && wgetJson.get() != null)? wgetJson.get().getJSONObject(params[0]): null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Code 1000 from GetJson is handled as no connection: clearing the flag sends the
            // result to the else branch.
            if(wgetJson.get() != null && wgetJson.get().getResponseCode() == 1000){
                internet = false;
            }
            if(internet && !isCancelled() && wgetJson.get() != null) {
                switch (wgetJson.get().getResponseCode()) {
                    case 200:

                        // On 200 the retry button stays hidden, as onPreExecute left it.
                        wpb.get().setVisibility(View.INVISIBLE);
                        String mata_kuliah,nim,nama,nilai;
                        try {


                            nim = json.getString("nim");
                            nama = json.getString("nama");

                            // Positions 0 to 2 are these fixed rows; the adapter styles them apart
                            // from the rows from position 3 on.
                            CekNilaiList cl = new CekNilaiList("Nim", "Nama");
                            mAdapter.add(cl);

                            CekNilaiList cl1 = new CekNilaiList(nim, nama);
                            mAdapter.add(cl1);

                            CekNilaiList cl2 = new CekNilaiList("Matakuliah", "Nilai");
                            mAdapter.add(cl2);

                            // Each array element needs "matakul" and "nilai"; a missing key jumps
                            // to the catch, which only logs it.
                            JSONArray index = json.getJSONArray("index");
                            for (int j = 0; j < index.length(); j++) {

                                JSONObject jsonObj = index.getJSONObject(j);
                                mata_kuliah = jsonObj.getString("matakul");
                                nilai = jsonObj.getString("nilai");

                                CekNilaiList cl3 = new CekNilaiList(mata_kuliah, nilai);
                                mAdapter.add(cl3);

                            }

                            // One refresh after all rows are added, because add does not notify.
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            Log.d("Cek Nilai List", "Error Parsing JSON:" + ex);
                        }
                        break;
                    // A 404 and any status other than 200 both show a toast and the retry button.
                    case 404:
                        wpb.get().setVisibility(View.INVISIBLE);
                        SingleToast.show("Nim tidak di temukan", 200);
                        if ( wpb.get().getVisibility() == View.VISIBLE){
                            wpb.get().setVisibility(View.INVISIBLE);
                        }
                        wbutton.get().setVisibility(View.VISIBLE);
                        break;
                    default:
                        SingleToast.show("Servis di tutup (Maintenance Server)", 200);

                        if ( wpb.get().getVisibility() == View.VISIBLE){
                            wpb.get().setVisibility(View.INVISIBLE);
                        }
                        wbutton.get().setVisibility(View.VISIBLE);
                        break;

                }

            }else {
                // Reached when offline, cancelled, on code 1000, or when GetJson is cleared; the
                // progress bar is hidden only if the task was not cancelled.
                if(! isCancelled() && wpb.get().getVisibility() == View.VISIBLE){
                    wpb.get().setVisibility(View.INVISIBLE);
                }
                wbutton.get().setVisibility(View.VISIBLE);
                SingleToast.show("Tidak ada Koneksi internet", 200);

            }
        }
    }
}
