package com.talrolor.pascaundiknas;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import campusapi.CampusApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the campus API stand-in once, reached through the proxy setting, and drives the
 * app the way Android starts it: the launcher activity, then MainActivity, then taps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Activity launcher;

    /**
     * This is static, so the stub server starts once per JVM and later tests reuse it. A value of
     * 0 means it has not started yet.
     */
    private static int campusApiPort;

    @Before
    public void startCampusApi() throws Exception {
        // Port 0 lets the stub bind any free port, and start returns the port it chose.
        if (campusApiPort == 0) campusApiPort = new CampusApi(new File("stubs/campusapi/data")).start(0);
        // The app's http URLs name outside hosts. A proxy on localhost sends every request to the
        // stub without touching app code.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(campusApiPort));
    }

    /**
     * Sends the app's requests to a server that answers every one with that status, or with 0 to
     * a closed port, for the rest of the test.
     */
    protected static void answerAll(final int status) throws Exception {
        int port;
        if (status == 0) {
            // Binding a port and then closing it gives one that nothing listens on. Connections
            // are refused, and GetJson reports 1000.
            ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
            port = closed.getLocalPort();
            closed.close();
        } else {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // A length of -1 sends no body, so the status alone decides the app's branch.
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            });
            server.start();
            port = server.getAddress().getPort();
        }
        // Only the port changes, and the host stays 127.0.0.1. The next @Before points the proxy
        // back at the stub.
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    protected static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null network stands for having no active network, which ConnectionChecker reads as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The manifest's launcher activity, run until it opens MainActivity after its 3000 ms. */
    protected Activity splash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is looked up from the manifest, so the test follows whatever activity the
        // launcher names.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    protected MainActivity launch() throws Exception {
        launcher = splash();
        // This runs out the splash's 3000 ms delay so that it starts MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent main = shadowOf(launcher).getNextStartedActivity();
        // MainActivity is built from the intent the splash sent, with its extras, just as the
        // system would start it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws frames for a second, so that animations such as the drawer's slide run to their end. */
    protected static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Drawing into a canvas the size of the window runs the draw passes that move animations
        // forward.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty frames of 50 ms make up the second.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(canvas);
        }
    }

    /** Idles the main looper until the condition holds, while AsyncTasks run on their threads. */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        // The 15000 ms limit makes a fetch that never finishes fail the test instead of hanging
        // it.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (done.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            // Sleeping gives the AsyncTask's thread time to finish before the looper is idled
            // again.
            Thread.sleep(20);
        }
    }

    protected static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Opens the drawer and taps its item. */
    protected static void drawer(MainActivity activity, int itemId) {
        DrawerLayout drawer = view(activity, R.id.drawer_layout);
        // Passing false opens the drawer without animation, so the item tap lands on an open
        // drawer.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView nav = view(activity, R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        settle(activity);
    }

    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The row the list shows at that position, bound by its adapter. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is bound instead of reading a laid-out child, so rows off screen can be
        // checked too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Checks that the last activity started from this one is that page with those extras. */
    protected static void assertStarted(Activity activity, Class<?> page, String from, String url) {
        // This consumes the intent, so a second call returns the activity started after it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        assertEquals(from, intent.getStringExtra("FROM"));
        assertEquals(url, intent.getStringExtra("URL"));
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }
}
