/*
 * Shows an announcement or alumni detail page whose HTML comes from a JSON response fetched from
 * the URL passed in the launching intent. onCreate reads the FROM and URL extras, sets the action
 * bar title, wires a retry button and starts a ConnectionTask. The task fetches the JSON in the
 * background through GetJson and, back on the main thread, branches on the response code to either
 * render the HTML or show a toast and the retry button. The activity and its inner task share the
 * internet flag, the retry button reference and the current task in ct, and internet must be set
 * before each task is executed.
 */
package com.talrolor.pascaundiknas.library;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.talrolor.pascaundiknas.R;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class activity_web_View extends AppCompatActivity {
    /**
     * Set from ConnectionChecker just before each task starts; onPreExecute and doInBackground
     * read it, and onPostExecute clears it when GetJson reports code 1000.
     */
    private boolean internet;
    /**
     * Assigned before the first task runs because onPreExecute dereferences it.
     */
    private WeakReference<Button> wbutton;
    private ConnectionTask ct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Intent ix = getIntent();
        final String FROM = ix.getStringExtra("FROM");
        final String URL = ix.getStringExtra("URL");
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        final WebView webView = findViewById(R.id.webview);
        // When either extra is missing, nothing is fetched and the retry button gets no listener,
        // so the screen stays empty.
        if(FROM !=null && URL != null) {
            // Any other FROM value keeps the default title but still loads the page.
            switch(FROM){
                case "PENGUMUMAN":
                    if(getSupportActionBar() != null){
                        getSupportActionBar().setTitle("Detail Pengumuman");
                    }
                break;
                case "ALUMNI":
                    if(getSupportActionBar() != null){
                        getSupportActionBar().setTitle("Profile Alumni");
                    }
                break;
            }
            Button button = findViewById(R.id.button_try);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap cancels the task still running before it starts a new one and
                    // replaces ct, so onDestroy has only the latest task to cancel.
                    internet = ConnectionChecker.isNetworkAvailable(getBaseContext());
                    if(ct != null && ct.getStatus() == AsyncTask.Status.RUNNING) {
                        ct.cancel(true);
                    }
                    // A fresh task is built on every tap because an AsyncTask instance can be
                    // executed only once; a second execute throws IllegalStateException.
                    ct = new ConnectionTask( progressBar, webView);
                    ct.execute(URL);
                }
            });
            wbutton = new WeakReference<>(button);
            // This has to come before execute, since execute calls onPreExecute synchronously on
            // the UI thread and that reads internet.
            internet = ConnectionChecker.isNetworkAvailable(getBaseContext());
            ct = new ConnectionTask( progressBar, webView);
            ct.execute(URL);
        }
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(ct != null && ct.getStatus() == AsyncTask.Status.RUNNING) {
            ct.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        // The up arrow in the action bar finishes the activity instead of navigating elsewhere.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }
    /**
     * Holds its views through weak references and GetJson through a soft reference, so every view
     * access goes through get().
     */
    private class ConnectionTask extends AsyncTask<String, Void, JSONObject> {
        /**
         * The same GetJson instance performs the request and later supplies the response code; if
         * it is collected in between, onPostExecute takes the no-connection branch.
         */
        private SoftReference<GetJson> wgetJson;
        private WeakReference<ProgressBar> wpb;
        private WeakReference<WebView> wWebView;
        public ConnectionTask(ProgressBar pb, WebView webView){
            this.wpb = new WeakReference<>(pb);
            this.wWebView = new WeakReference<>(webView);
            this.wgetJson = new SoftReference<>(new GetJson());
        }

        @Override
        protected void onPreExecute() {
            // When online, the retry button is hidden and the progress bar shown; when offline,
            // the reverse, and doInBackground then returns null without a request.
            if(internet){
                if(wbutton.get().getVisibility()==View.VISIBLE){
                    wbutton.get().setVisibility(View.INVISIBLE);
                }
                wpb.get().setVisibility(View.VISIBLE);
            }else{
                if(wpb.get().getVisibility()==View.VISIBLE){
                    wpb.get().setVisibility(View.INVISIBLE);
                }
                wbutton.get().setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject jx = null;
            // params[0] is the URL extra passed to execute.
            if(!isCancelled() && internet && wgetJson.get() != null) {
                jx = wgetJson.get().getJSONObject(params[0]);
            }
            return jx;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // response code 1000 signals a failed connection
            if(wgetJson.get()!=null && wgetJson.get().getResponseCode()==1000){
                internet = false;
            }
            // Trace: a code of 200 renders the page, 404 shows the not-found toast, and any other
            // code such as 500 shows the maintenance toast; each non-200 code also hides the
            // progress bar and shows retry.
            if(internet && !isCancelled() && wgetJson.get()!=null) {
                switch (wgetJson.get().getResponseCode()) {
                    case 200:
                        wpb.get().setVisibility(View.INVISIBLE);
                        try {
                            // jsonObject is null when the background step skipped the request. The
                            // JSON must contain a "view" string holding HTML; if the key is
                            // missing, the page stays blank and the retry button is shown.
                            String view = jsonObject.getString("view");
                            // The null base URL means relative links in the HTML have no base to
                            // resolve against.
                            wWebView.get().loadDataWithBaseURL(null, view, "text/html", "utf-8", null);
                            // Installed after the content is loaded, so it governs only the links
                            // the user taps later.
                            wWebView.get().setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    boolean b = false;
                                    // open http links in an external app
                                    if(url != null && url.startsWith("http://")) {
                                        try {
                                            view.getContext().startActivity(
                                                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                        } catch (ActivityNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                        b = true;
                                    }
                                    // Returning false lets the WebView load every other URL,
                                    // including https ones, itself.
                                    return b;
                                }
                            });
                            // Wide viewport plus an initial scale of 1 percent starts the page
                            // fully zoomed out so wide content fits the screen width.
                            wWebView.get().getSettings().setUseWideViewPort(true);
                            wWebView.get().setInitialScale(1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            wbutton.get().setVisibility(View.VISIBLE);
                        }
                        break;
                    case 404:
                        SingleToast.show("Konten tidak di temukan",200);
                        if (wpb.get().getVisibility() == View.VISIBLE) {
                            wpb.get().setVisibility(View.INVISIBLE);
                        }
                        wbutton.get().setVisibility(View.VISIBLE);
                        break;
                    default:
                        SingleToast.show("Servis di tutup (Maintenance Server)",200);
                        if (wpb.get().getVisibility() == View.VISIBLE) {
                            wpb.get().setVisibility(View.INVISIBLE);
                        }
                        wbutton.get().setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                // This branch is reached when offline, on code 1000, after cancellation, or once
                // GetJson is gone; the progress bar is hidden only when the task wasn't cancelled,
                // but the toast and retry button appear in every case.
                if(!isCancelled()) {
                    if (wpb.get().getVisibility() == View.VISIBLE) {
                        wpb.get().setVisibility(View.INVISIBLE);
                    }
                }
                SingleToast.show("Tidak ada Koneksi internet",200);
                wbutton.get().setVisibility(View.VISIBLE);
            }
        }
    }
}
