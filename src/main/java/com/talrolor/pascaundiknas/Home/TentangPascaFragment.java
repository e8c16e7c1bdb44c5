/*
 * Fetches one JSON document as soon as the view is created and shows its base64 image and its HTML
 * body. A retry button and a progress bar swap visibility depending on network state. onCreateView
 * starts a ConnectionTask at once, the retry button starts a new one after cancelling any still
 * running, and onDestroyView cancels it too. The fragment and its inner task share the internet
 * flag: the fragment sets it just before execute, onPreExecute and doInBackground read it, and
 * onPostExecute may clear it. A floating action sheet passes its item ids to
 * MainActivity.fragmentView.
 */
package com.talrolor.pascaundiknas.Home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class TentangPascaFragment extends Fragment {

    /**
     * Retry button, read by the task to switch its visibility against the progress bar; assigned
     * in onCreateView before the first task runs.
     */
    private WeakReference<Button> wbutton;
    /**
     * Network availability sampled right before each execute; the task reads it in onPreExecute
     * and doInBackground, and onPostExecute sets it false when GetJson reports code 1000, which
     * routes the result to the no-connection branch.
     */
    private boolean internet;
    /**
     * The latest task, kept so a retry or onDestroyView can cancel it while it runs.
     */
    private ConnectionTask ct;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_ttp, container, false);
        // Needed for onCreateOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);
        setFab(rootView);
        setFabListener(rootView);

        final ProgressBar progressBar = rootView.findViewById(R.id.progressBarTTP);
        final ImageView imageView = rootView.findViewById(R.id.image_pasca);
        final WebView webView = rootView.findViewById(R.id.text_ttp);

        Button button = rootView.findViewById(R.id.button_try);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internet = ConnectionChecker.isNetworkAvailable(rootView.getContext());
                // An AsyncTask instance can execute only once, so each retry builds a new task;
                // the running one is cancelled first so two results cannot both update the views.
                if (ct != null && ct.getStatus() == AsyncTask.Status.RUNNING) {
                    ct.cancel(true);
                }
                ct = new ConnectionTask(progressBar, imageView, webView);
                ct.execute("http://api.example/viewpasca.php");
            }
        });
        // Assigned before the first execute below because onPreExecute runs synchronously inside
        // execute and reads wbutton.
        wbutton = new WeakReference<>(button);

        // The first fetch starts as soon as the view exists, without waiting for a tap.
        this.internet = ConnectionChecker.isNetworkAvailable(rootView.getContext());
        ct = new ConnectionTask(progressBar, imageView, webView);
        ct.execute("http://api.example/viewpasca.php");

        return rootView;
    }


    @Override
    public void onResume() {
        // The cast requires the host activity to be MainActivity; the title is reapplied on every
        // resume, so it comes back when this fragment returns to the front.
        super.onResume();
        ((MainActivity) getActivity()).setTitle("Tentang Pascasarjana");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling makes doInBackground skip the request if it has not started yet, and makes
        // AsyncTask call onCancelled instead of onPostExecute, so views of the destroyed layout
        // are not touched.
        if (ct != null && ct.getStatus() == AsyncTask.Status.RUNNING) {
            ct.cancel(true);
        }
    }

    /**
     * Wires the FAB, its sheet and the overlay into a MaterialSheetFab using the card and accent
     * colors; the instance is not stored, so nothing here hides the FAB on scroll.
     */
    private void setFab(View view) {

        Fab fab = view.findViewById(R.id.fab);
        View sheetView = view.findViewById(R.id.fab_sheet_home);
        View overlay = view.findViewById(R.id.overlay);
        int sheetColor = ContextCompat.getColor(view.getContext(), R.color.background_card);
        int fabColor = ContextCompat.getColor(view.getContext(), R.color.theme_accent);

        // Create material sheet FAB
        new MaterialSheetFab<>(fab, sheetView, overlay, sheetColor, fabColor);

    }

    /**
     * Each sheet item passes its own view id to MainActivity.fragmentView, which decides what to
     * show.
     */
    private void setFabListener(View view) {

        TextView fabsheet1 = view.findViewById(R.id.fab_sheet_item_home1);
        TextView fabsheet2 = view.findViewById(R.id.fab_sheet_item_home2);
        TextView fabsheet4 = view.findViewById(R.id.fab_sheet_item_home4);

        fabsheet1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).fragmentView(R.id.fab_sheet_item_home1);
            }
        });

        fabsheet2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).fragmentView(R.id.fab_sheet_item_home2);
            }
        });

        fabsheet4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).fragmentView(R.id.fab_sheet_item_home4);
            }
        });

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Fetches the document in the background and fills the image and the WebView; the views are
     * held by weak references and GetJson by a soft reference.
     */
    private class ConnectionTask extends AsyncTask<String, Void, JSONObject> {

        private WeakReference<ProgressBar> wpb;
        private WeakReference<ImageView> wimageView;
        private WeakReference<WebView> wWebView;
        private SoftReference<GetJson> wgetJson;


        public ConnectionTask(ProgressBar progressBar, ImageView imageView, WebView webView) {
            wpb = new WeakReference<ProgressBar>(progressBar);
            wimageView = new WeakReference<ImageView>(imageView);
            wWebView = new WeakReference<WebView>(webView);
            // One GetJson per task; onPostExecute reads its response code after the request, not
            // just the object it returned.
            wgetJson = new SoftReference<GetJson>(new GetJson());
        }

        @Override
        protected void onPreExecute() {
            // With a connection the retry button hides and the progress bar shows; without one it
            // is the reverse, and doInBackground then returns null without making a request.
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
            // Returns null without a request when cancelled or offline; otherwise returns the
            // fetched object, whose status is read from GetJson afterwards.
            return ( !isCancelled() && internet)? wgetJson.get().getJSONObject(params[0]): null;

        }

        @Override
        protected void onPostExecute(JSONObject json) {

            // Code 1000 from GetJson is handled like no connection: clearing the flag sends
            // execution to the else branch, which shows the no-connection toast and the retry
            // button.
            if(wgetJson.get() != null && wgetJson.get().getResponseCode() == 1000){
                internet = false;
            }

            if(internet && !isCancelled() && wgetJson.get() != null){
                // The status comes from GetJson, not from json; only case 200 reads json.
                switch (wgetJson.get().getResponseCode()){
                    case 200:
                        wpb.get().setVisibility(View.INVISIBLE);
                        try {
                            String image = json.getString("image");
                            String view = json.getString("view");

                            // The "image" field is base64 text: its UTF-8 bytes are
                            // base64-decoded, and the result is decoded again into a bitmap.
                            byte[] gmbrByte = Base64.decode(image.getBytes("UTF-8"), Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(gmbrByte, 0, gmbrByte.length);

                            wimageView.get().setImageBitmap(bitmap);
                            wWebView.get().loadDataWithBaseURL(null, view, "text/html" , "utf-8", null); // base, content, mime type, encoding, history

                            // The client is set after the content load; links tapped later go
                            // through it.
                            wWebView.get().setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url){
                                    // Handle the hyperlink
                                    boolean match = false;
                                    if (url != null && url.startsWith("http://")){
                                        try {
                                            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                        } catch (ActivityNotFoundException ex) {
                                            ex.printStackTrace();
                                        }
                                        // Set even when no app could open the link, so the WebView
                                        // never loads that URL itself.
                                        match = true;
                                    }
                                    return match;
                                }
                            });

                        } catch (UnsupportedEncodingException | JSONException ex) {
                            // A missing key shows the retry button; the progress bar was already
                            // hidden above.
                            ex.printStackTrace();
                            wbutton.get().setVisibility(View.VISIBLE);
                        }
                        break;
                    // A 404 and any status other than 200 both end with a toast and the retry
                    // button visible.
                    case 404:
                        wpb.get().setVisibility(View.INVISIBLE);
                        SingleToast.show("Konten tidak di temukan", 200);
                        if ( wpb.get().getVisibility() == View.VISIBLE){
                            wpb.get().setVisibility(View.INVISIBLE);
                        }
                        wbutton.get().setVisibility(View.VISIBLE);
                        break;
                    default:
                        SingleToast.show("Servis di tutup (Maintenance Server)", 200);
                        if (wpb.get().getVisibility() == View.VISIBLE){
                            wpb.get().setVisibility(View.INVISIBLE);
                        }
                        wbutton.get().setVisibility(View.VISIBLE);
                        break;
                }
            }else{
                // Reached when offline, cancelled, on code 1000, or when the GetJson reference is
                // cleared; the progress bar is hidden only if the task was not cancelled.
                if(! isCancelled() && wpb.get().getVisibility() == View.VISIBLE){
                    wpb.get().setVisibility(View.INVISIBLE);
                }
                SingleToast.show("Tidak ada Koneksi internet", 200);
                wbutton.get().setVisibility(View.VISIBLE);
            }

        }
    }
}
