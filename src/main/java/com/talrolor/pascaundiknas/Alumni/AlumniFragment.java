/*
 * Lets the user search alumni by name. Pressing the keyboard's go action, or tapping the retry
 * button, URL-encodes the typed text into a query and runs ConnectionTask in the background. The
 * task reads the network flag stored in internet and fetches a JSON array. On a 200 response it
 * adds each object to the adapter; any other outcome hides the progress bar, shows a toast and
 * shows the retry button again. The latest task is kept in ct and cancelled when the view is
 * destroyed, and the button is reached through a weak reference set in setEditText.
 */
package com.talrolor.pascaundiknas.Alumni;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.talrolor.pascaundiknas.library.GetJson;
import com.talrolor.pascaundiknas.library.SingleToast;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlumniFragment extends Fragment {

    /**
     * Latest search task, kept so that a running one can be cancelled on retry or when the view
     * goes away.
     */
    private ConnectionTask ct;
    /**
     * Set just before each task is created and read by the task on both threads; onPostExecute
     * also clears it when the response code is 1000.
     */
    private boolean internet;
    /**
     * Retry button, filled in by setEditText; the task shows or hides it depending on the result.
     */
    private WeakReference<Button> wbutton;
    public AlumniAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alumni, container, false);
        // Needed for onCreateOptionsMenu to be called and inflate the alumni menu.
        setHasOptionsMenu(true);
        // The adapter is created here, before setEditText wires up the listeners that call it.
        setRecycler(view);
        setEditText(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setTitle("Pencarian Alumni");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a running task is cancelled. cancel(true) may interrupt the background fetch, and
        // AsyncTask then skips onPostExecute.
        if (ct != null && ct.getStatus() == AsyncTask.Status.RUNNING) {
            ct.cancel(true);
        }
    }

    private void setRecycler(View fragment) {
        RecyclerView mRecyclerView = fragment.findViewById(R.id.alumni_recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new AlumniAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setEditText(View fragment) {

        final ProgressBar progressBar = fragment.findViewById(R.id.progressBar);
        final EditText namaAlumni = fragment.findViewById(R.id.editAlumni);
        namaAlumni.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the go key or to any key-down event from the field.
                if (actionId == EditorInfo.IME_ACTION_GO || event.getAction()
                        == KeyEvent.ACTION_DOWN) {
                    try {
                        // Old results are cleared before the text is checked, so even an empty
                        // search empties the list.
                        mAdapter.newCard();
                        if (!namaAlumni.getText().toString().trim().equals("")) {
                            internet = ConnectionChecker.isNetworkAvailable(getContext());
                            ct = new ConnectionTask(progressBar);
                            // Encodes the untrimmed text as UTF-8, so a space in the name becomes
                            // "+" in the query.
                            String value = URLEncoder.encode(namaAlumni.getText().toString(), "UTF-8");
                            ct.execute("http://campus-api.example/alumni.php?nama=" + value);
                            // Returning true marks the action as handled; an all-space name
                            // returns false and leaves the event to the system.
                            return true;
                        } else if (namaAlumni.getText().toString().trim().equals("")) {
                            return false;
                        }
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                return false;
            }

        });

        Button button = fragment.findViewById(R.id.button_try);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the keyboard path, the button does not clear the list first, and it
                // cancels a running task before starting a new one; an empty name shows a toast
                // instead.
                if (!namaAlumni.getText().toString().trim().equals("")) {
                    try {
                        internet = ConnectionChecker.isNetworkAvailable(getContext());
                        if (ct != null && ct.getStatus() == AsyncTask.Status.RUNNING) {
                            ct.cancel(true);
                        }
                        ct = new ConnectionTask(progressBar);
                        String value = URLEncoder.encode(namaAlumni.getText().toString(), "UTF-8");
                        ct.execute("http://campus-api.example/alumni.php?nama=" + value);
                    } catch (UnsupportedEncodingException e) {
                    }
                } else if (namaAlumni.getText().toString().trim().equals("")) {

                    SingleToast.show("Nama masih kosong", 200);
                }
            }
        });

        // The button is stored weakly; the task reads it in onPreExecute and onPostExecute.
        wbutton = new WeakReference<>(button);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.alumni, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * An AsyncTask can be executed only once, so every search creates a new instance.
     */
    private class ConnectionTask extends AsyncTask<String, Void, JSONArray> {

        private WeakReference<ProgressBar> wpb;
        /**
         * The JSON helper is held softly and checked for null in the background and result steps,
         * which treat a cleared helper like no connection.
         */
        private SoftReference<GetJson> wgetJson;

        public ConnectionTask(ProgressBar progressBar) {
            wpb = new WeakReference<>(progressBar);
            wgetJson = new SoftReference<>(new GetJson());
        }

        @Override
        protected void onPreExecute() {
            // With no network, the retry button is shown at once and the progress bar hidden;
            // doInBackground then returns null without fetching.
            if (internet) {
                if (wbutton.get().getVisibility() == View.VISIBLE)
                    wbutton.get().setVisibility(View.INVISIBLE);
                wpb.get().setVisibility(View.VISIBLE);
            } else {
                if (wpb.get().getVisibility() == View.VISIBLE)
                    wpb.get().setVisibility(View.INVISIBLE);
                wbutton.get().setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected JSONArray doInBackground(String... url) {
            if (isCancelled() || !internet || wgetJson.get() == null)
                return null;
            else
                return wgetJson.get().getJSONARRAY(url[0]);
        }

        @Override
        protected void onPostExecute(JSONArray json) {
            // A response code of 1000 from the helper is handled the same way as having no
            // network.
            if (wgetJson.get() != null && wgetJson.get().getResponseCode() == 1000)
                internet = false;

            // A cancelled task, no network and a missing helper all end in the no-connection toast
            // and a visible retry button; the progress bar is hidden only when the task was not
            // cancelled.
            if (!internet || isCancelled() || wgetJson.get() == null) {
                if (!isCancelled() && wpb.get().getVisibility() == View.VISIBLE)
                    wpb.get().setVisibility(View.INVISIBLE);
                SingleToast.show("Tidak ada Koneksi internet", 200);
                wbutton.get().setVisibility(View.VISIBLE);
            } else {
                // The helper's response code picks the outcome: 200 fills the list, 404 shows the
                // not-found toast, and any other code shows the maintenance toast.
                switch (wgetJson.get().getResponseCode()) {
                    case 200:
                        wpb.get().setVisibility(View.INVISIBLE);
                        try {
                            // Each object must have id_almni and nama_mhs. A missing key throws
                            // JSONException, which stops the loop but keeps the entries already
                            // added.
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject jsonObject = json.getJSONObject(i);
                                String id = jsonObject.getString("id_almni");
                                String nama = jsonObject.getString("nama_mhs");
                                AlumniList al = new AlumniList(id, nama);
                                mAdapter.add(al);
                                // Notifies after every added entry, since add does not notify by
                                // itself.
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 404:
                        wpb.get().setVisibility(View.INVISIBLE);
                        SingleToast.show("Nama tidak di temukan", 200);
                        if (wpb.get().getVisibility() == View.VISIBLE)
                            wpb.get().setVisibility(View.INVISIBLE);
                        wbutton.get().setVisibility(View.VISIBLE);
                        break;
                    default:
                        SingleToast.show("Servis di tutup (Maintenance Server)", 200);
                        if (wpb.get().getVisibility() == View.VISIBLE)
                            wpb.get().setVisibility(View.INVISIBLE);
                        wbutton.get().setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }
}
