/*
 * Tests the home screens reached from MainActivity: the programme list it opens with, and the
 * news, about and contact screens behind the floating button's sheet. Rows are produced by row,
 * which creates and binds a holder through the adapter without layout. Started activities are read
 * back from the shadow activity.
 */
package com.talrolor.pascaundiknas;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.talrolor.pascaundiknas.Home.HomeFragment;
import com.talrolor.pascaundiknas.Home.KontakFragment;
import com.talrolor.pascaundiknas.Home.TentangPascaFragment;
import com.talrolor.pascaundiknas.library.WebViewGambar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreensTest extends AppTestBase {

    @Test
    public void prodiListsThreeProgrammesAndOpensTheirPictureDetailPage() throws Exception {
        MainActivity main = launch();
        assertEquals("Program Studi", main.getSupportActionBar().getTitle());
        RecyclerView list = view(main, R.id.prodi_recycler_view);
        assertEquals(3, count(list));
        View row = row(list, 2);
        assertEquals("Magister Hukum", text(row, R.id.prodiTitle));
        // The expected text keeps its trailing space.
        assertEquals("Terakreditasi ", text(row, R.id.prodiAkreditasi));
        assertNotNull(((ImageView) row.findViewById(R.id.ProdiDrawable)).getDrawable());

        row.findViewById(R.id.holder_prodi).performClick();
        // peekNextStartedActivity leaves the intent in place, and assertStarted then consumes it.
        assertEquals("Magister Hukum", shadowOf(main).peekNextStartedActivity().getStringExtra("TITLE"));
        assertStarted(main, WebViewGambar.class, "PRODI", "http://wserv.campus.example/viewmh.php");
    }

    @Test
    public void infoListsNewsLoadsTheNextPageAtTheEndAndOpensANewsItem() throws Exception {
        MainActivity main = launch();
        // The sheet stays hidden until the fab is tapped. settle runs its reveal animation to the
        // end.
        assertEquals(View.INVISIBLE, view(main, R.id.fab_sheet_home).getVisibility());
        tap(main, R.id.fab);
        settle(main);
        assertEquals(View.VISIBLE, view(main, R.id.fab_sheet_home).getVisibility());
        tap(main, R.id.fab_sheet_item_home2);
        assertTrue(screen(main) instanceof HomeFragment);
        assertEquals("Info Pascasarjana", main.getSupportActionBar().getTitle());
        final RecyclerView list = view(main, R.id.home_recycler_view);
        waitUntil(() -> count(list) == 10);
        assertEquals("Wisuda Pascasarjana", text(row(list, 0), R.id.item_title));
        assertEquals("2026-01-03", text(row(list, 0), R.id.item_date));

        list.scrollToPosition(9);
        // The second page adds four rows, positions 10 to 13. The wait also requires row 13's view
        // type to be 1 before its text is read.
        waitUntil(() -> count(list) == 14 && list.getAdapter().getItemViewType(13) == 1);
        assertEquals("Pengabdian Masyarakat", text(row(list, 13), R.id.item_title));

        row(list, 13).performClick();
        // The tapped row's URL must end in id=14, as built by that row's InfoList getURL.
        assertStarted(main, WebViewGambar.class, "BERITA", "http://api.campus.example/viewberita.php?id=14");
    }

    @Test
    public void tentangShowsThePictureAndTheHtml() throws Exception {
        MainActivity main = launch();
        tap(main, R.id.fab_sheet_item_home3);
        assertTrue(screen(main) instanceof TentangPascaFragment);
        final ImageView image = view(main, R.id.image_pasca);
        // The wait is on the image, and the HTML is expected to be loaded by then.
        waitUntil(() -> image.getDrawable() != null);
        WebView page = view(main, R.id.text_ttp);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Program Pascasarjana"));
        assertEquals("Tentang Pascasarjana", main.getSupportActionBar().getTitle());
    }

    @Test
    public void kontakRowsStartTheMapTheDialerAndTheWebSite() throws Exception {
        MainActivity main = launch();
        tap(main, R.id.fab_sheet_item_home4);
        assertTrue(screen(main) instanceof KontakFragment);

        tap(main, R.id.relative_maps);
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map intent is bound to a single maps app package. The web intent below has no
        // package, so the system chooses the app.
        assertEquals("com.google.android.apps.maps", map.getPackage());

        tap(main, R.id.relative_call1);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        assertEquals("tel", call.getData().getScheme());

        tap(main, R.id.relative_web);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("http://campus.example/index.php"), web.getData());
        assertNull(web.getPackage());
    }
}
