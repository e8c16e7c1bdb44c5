/*
 * Reads the FROM, URL and optional TITLE extras and titles the action bar by FROM. It then loads
 * the URL's JSON through an AsyncTask: the progress bar shows while online, and the retry button
 * shows at once when offline. On status 200 the task fills the ImageView and WebView. On 404, any
 * other status, a failed connection or no network, it shows a toast and reveals the retry button.
 * The activity and the task share the internet flag and the retry button reference. The flag is
 * set before each run and cleared by the task when the connection fails.
 */
package com.talrolor.pascaundiknas.library;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talrolor.pascaundiknas.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail page with a picture: the sibling of activity_web_View, showing the JSON's Base64 "image"
 * above its "view" HTML.
 */
public class WebViewGambar extends AppCompatActivity {
    /**
     * Set from a connectivity check before each task run, and cleared in onPostExecute when
     * GetJson reports status 1000.
     */
    private boolean internet;
    /**
     * Assigned before the first task is created, because onPreExecute reads it at once.
     */
    private WeakReference<Button> wbutton;
    /**
     * The most recent task, kept so that a retry or onDestroy can cancel it while it runs.
     */
    private ConnectionTask ct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_gambar);
        Intent ix = getIntent();
        final String FROM = ix.getStringExtra("FROM");
        final String URL = ix.getStringExtra("URL");
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        final ImageView imageView = findViewById(R.id.image_gambar);
        final WebView webView = findViewById(R.id.webview);
        // Without both extras nothing is fetched and no retry listener is set.
        if (FROM != null && URL != null) {
            if (getSupportActionBar() != null) {
                // Unknown FROM values keep the default title. PRODI takes its title from the TITLE
                // extra.
                switch (FROM) {
                    case "PRODI":
                        getSupportActionBar().setTitle(ix.getStringExtra("TITLE"));
                        break;
                    case "BERITA":
                        getSupportActionBar().setTitle("Detail Berita");
                        break;
                    case "DOSEN":
                        getSupportActionBar().setTitle("Profile Dosen");
                        break;
                }
            }
            Button button = findViewById(R.id.button_try);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    internet = ConnectionChecker.isNetworkAvailable(getBaseContext());
                    // A cancelled task's result goes to onCancelled instead of onPostExecute, so
                    // only the new task updates the views.
                    if (ct != null && ct.getStatus() == AsyncTask.Status.RUNNING) {
                        ct.cancel(true);
                    }
                    // An AsyncTask can execute only once, so each retry builds a new one.
                    ct = new ConnectionTask(progressBar, imageView, webView);
                    ct.execute(URL);
                }
            });
            wbutton = new WeakReference<>(button);
            // The first run checks connectivity the same way a retry does.
            internet = ConnectionChecker.isNetworkAvailable(getBaseContext());
            ct = new ConnectionTask(progressBar, imageView, webView);
            ct.execute(URL);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ct != null && ct.getStatus() == AsyncTask.Status.RUNNING) {
            ct.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the page instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ConnectionTask extends AsyncTask<String, Void, JSONObject> {
        /**
         * Every use checks get() for null. If the helper was cleared, no request is made and the
         * result takes the no-connection branch.
         */
        private SoftReference<GetJson> wgetJson;
        private WeakReference<ProgressBar> wpb;
        private WeakReference<ImageView> wimageView;
        private WeakReference<WebView> wWebView;

        public ConnectionTask(ProgressBar pb, ImageView imageView, WebView webView) {
            this.wpb = new WeakReference<>(pb);
            this.wimageView = new WeakReference<>(imageView);
            this.wWebView = new WeakReference<>(webView);
            this.wgetJson = new SoftReference<>(new GetJson());
        }

        @Override
        protected void onPreExecute() {
            // Only one of the two shows: offline the retry button appears immediately, online the
            // progress bar does.
            wbutton.get().setVisibility(internet ? View.INVISIBLE : View.VISIBLE);
            wpb.get().setVisibility(internet ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // When the task is cancelled, offline, or the helper was cleared, the result is null
            // without a request.
            return !isCancelled() && internet && wgetJson.get() != null ? wgetJson.get().getJSONObject(params[0]) : null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // response code 1000 signals a failed connection
            if (wgetJson.get() != null && wgetJson.get().getResponseCode() == 1000) {
                // A failed connection then takes the same branch as being offline. The next retry
                // checks connectivity again.
                internet = false;
            }
            if (isCancelled()) return;
            wpb.get().setVisibility(View.INVISIBLE);
            if (internet && wgetJson.get() != null) {
                // For example, 404 shows the "Konten tidak di temukan" toast, while 503 falls to
                // default and shows the maintenance toast. Both reveal the retry button.
                switch (wgetJson.get().getResponseCode()) {
                    case 200:
                        try {
                            // The "image" field holds Base64 text. Its UTF-8 bytes are decoded to
                            // raw image bytes, which BitmapFactory turns into a Bitmap.
                            byte[] gmbrByte = Base64.decode(jsonObject.getString("image").getBytes("UTF-8"), Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(gmbrByte, 0, gmbrByte.length);
                            wimageView.get().setImageBitmap(bitmap);
                            // With a null base URL the HTML loads as about:blank.
                            wWebView.get().loadDataWithBaseURL(null, jsonObject.getString("view"), "text/html", "utf-8", null);
                            wWebView.get().setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    // open http links in an external app
                                    if (url != null && url.startsWith("http://")) {
                                        try {
                                            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                        } catch (ActivityNotFoundException e) {
                                            // With no app able to handle the link, the tap is only
                                            // logged.
                                            e.printStackTrace();
                                        }
                                        // True stops the WebView from loading the link itself.
                                        // Other schemes, including https, return false and load
                                        // inside the WebView.
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            // A wide viewport with initial scale 1 starts the page zoomed out as
                            // far as the WebView allows, so wide content fits the screen.
                            wWebView.get().getSettings().setUseWideViewPort(true);
                            wWebView.get().setInitialScale(1);
                        } catch (UnsupportedEncodingException | JSONException e) {
                            e.printStackTrace();
                            // A missing field or a bad encoding reveals the retry button without a
                            // toast.
                            wbutton.get().setVisibility(View.VISIBLE);
                        }
                        break;
                    case 404:
                        SingleToast.show("Konten tidak di temukan", 200);
                        wbutton.get().setVisibility(View.VISIBLE);
                        break;
                    default:
                        SingleToast.show("Servis di tutup (Maintenance Server)", 200);
                        wbutton.get().setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                // Reached when the device was offline, the connection failed with status 1000, or
                // the helper was cleared.
                SingleToast.show("Tidak ada Koneksi internet", 200);
                wbutton.get().setVisibility(View.VISIBLE);
            }
        }
    }
}
