/*
 * Tests the failure paths the fetching screens share: no network, a non-200 status, a connection
 * that cannot be made, and a failed load of the next page. Network state is switched through the
 * shadow ConnectivityManager. answerAll redirects the HTTP proxy to a server giving one status, or
 * to a closed port, and startCampusApi points it back. Each case waits for the toast text, then
 * checks the retry button, the list size or the rows removed.
 */
package com.talrolor.pascaundiknas;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.talrolor.pascaundiknas.library.WebViewGambar;
import com.talrolor.pascaundiknas.library.activity_web_View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ErrorPathsTest extends AppTestBase {
    private static final String OFFLINE = "Tidak ada Koneksi internet";

    /** Waits for the toast, then checks that the screen offers its retry button. */
    private static void expect(String toast, Activity activity) throws Exception {
        waitUntil(() -> toast.equals(toast()));
        assertEquals(View.VISIBLE, view(activity, R.id.button_try).getVisibility());
        // Resetting lets the next expect with the same text wait for a new toast instead of
        // matching this one.
        ShadowToast.reset();
    }

    private static void search(MainActivity main, int field, String text) {
        EditText edit = view(main, field);
        edit.setText(text);
        // Fires the GO editor action on the field, as pressing the keyboard's Go key does.
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    /** The positions that the list's adapter reports removed from now on. */
    private static List<Integer> removals(RecyclerView list) {
        final List<Integer> removed = new ArrayList<>();
        // The observer sees only removals notified after it is registered. Earlier changes to the
        // list are not counted.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed.add(positionStart);
            }
        });
        return removed;
    }

    @Test
    public void withoutNetworkTheToastAndRetryShowAndRetryFetchesAgain() throws Exception {
        network(false);
        MainActivity main = launch();
        drawer(main, R.id.nav_dosen);
        expect(OFFLINE, main);
        final RecyclerView list = view(main, R.id.dosen_recycler_view);
        // The failed fetch leaves the lecturer list empty.
        assertEquals(0, count(list));

        network(true);
        // The retry checks connectivity again, now connected, and the fetch fills six rows.
        tap(main, R.id.button_try);
        waitUntil(() -> count(list) == 6);
        assertEquals(View.INVISIBLE, view(main, R.id.button_try).getVisibility());
    }

    @Test
    public void everyFetchingScreenSaysWhenThereIsNoNetwork() throws Exception {
        network(false);
        MainActivity main = launch();
        // Visits every fetching screen in turn: two home sheet items, the mahasiswa screen and its
        // NIM search, the alumni search, then both detail pages.
        tap(main, R.id.fab_sheet_item_home2);
        expect(OFFLINE, main);
        tap(main, R.id.fab_sheet_item_home3);
        expect(OFFLINE, main);
        drawer(main, R.id.nav_mahasiswa);
        expect(OFFLINE, main);
        tap(main, R.id.fab_sheet_item_mhs2);
        search(main, R.id.editNim, "1801020001");
        expect(OFFLINE, main);
        drawer(main, R.id.nav_alumni);
        search(main, R.id.editAlumni, "putu");
        expect(OFFLINE, main);
        // Both detail activities are built directly with a DOSEN intent, and each must show the
        // same offline toast.
        for (Class<? extends Activity> page : new Class[]{activity_web_View.class, WebViewGambar.class}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("FROM", "DOSEN")
                    .putExtra("URL", "http://api.campus.example/viewdosen.php?id=1");
            expect(OFFLINE, Robolectric.buildActivity(page, intent).setup().get());
        }
    }

    @Test
    public void anotherStatusSaysMaintenanceAndAFailedConnectionSaysNoConnection() throws Exception {
        MainActivity main = launch();
        // Set after launch so that the start screen loads normally. The lecturer screen then gets
        // 503, a status with no case of its own.
        answerAll(503);
        drawer(main, R.id.nav_dosen);
        expect("Servis di tutup (Maintenance Server)", main);

        // A closed port makes the connection fail, so GetJson reports 1000 and the screen shows
        // the offline toast even though the network is up.
        answerAll(0);
        drawer(main, R.id.nav_alumni);
        search(main, R.id.editAlumni, "putu");
        expect(OFFLINE, main);
    }

    @Test
    public void loadMoreTakesItsPlaceholderRowAwayAtThePlaceholdersPosition() throws Exception {
        MainActivity main = launch();
        tap(main, R.id.fab_sheet_item_home2);
        final RecyclerView list = view(main, R.id.home_recycler_view);
        waitUntil(() -> count(list) == 10);
        // Registered after the first ten rows arrive, so only removals caused by loading more rows
        // are recorded.
        List<Integer> removed = removals(list);

        // With every request answered 404, scrolling to the last row asks for the next page. The
        // test expects the offline toast, and the list keeps its ten rows.
        answerAll(404);
        list.scrollToPosition(9);
        waitUntil(() -> OFFLINE.equals(toast()));
        assertEquals(10, count(list));
        // Points the proxy back at the campus API. Scrolling to the top and then to the end
        // triggers loading more rows again.
        startCampusApi();
        list.scrollToPosition(0);
        idle();
        list.scrollToPosition(9);
        waitUntil(() -> count(list) == 14 && list.getAdapter().getItemViewType(13) == 1);

        // Two removals, both at position 10: the placeholder row after the ten items goes away
        // once after the failure and once after the success.
        assertEquals("[10, 10]", removed.toString());
        for (int i = 0; i < count(list); i++) assertEquals(1, list.getAdapter().getItemViewType(i));
    }

    @Test
    public void pengumumanLoadMoreTakesItsPlaceholderRowAwayAtThePlaceholdersPosition() throws Exception {
        MainActivity main = launch();
        drawer(main, R.id.nav_mahasiswa);
        final RecyclerView list = view(main, R.id.pengumuman_recycler_view);
        waitUntil(() -> count(list) == 10);
        List<Integer> removed = removals(list);
        // Here the failure is the lost network rather than a status. The single removal at 10
        // shows the placeholder went away, and ten rows remain.
        network(false);
        list.scrollToPosition(9);
        waitUntil(() -> OFFLINE.equals(toast()));
        assertEquals("[10]", removed.toString());
        assertEquals(10, count(list));
        assertTrue(list.getAdapter().getItemViewType(9) == 1);
    }
}
