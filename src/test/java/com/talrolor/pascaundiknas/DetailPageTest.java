/*
 * Robolectric tests for the two detail activities. Each page is opened directly with FROM and URL
 * extras, so its requests reach the campus API server the base class starts. The tests check each
 * FROM's action bar title and that the fetched HTML reaches the WebView. They also check that the
 * picture page decodes its image, that Up finishes a page, and that an unknown id gives the
 * not-found toast with the retry button.
 */
package com.talrolor.pascaundiknas;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.talrolor.pascaundiknas.Alumni.AlumniList;
import com.talrolor.pascaundiknas.Mahasiswa.PengumumanList;
import com.talrolor.pascaundiknas.library.WebViewGambar;
import com.talrolor.pascaundiknas.library.activity_web_View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailPageTest extends AppTestBase {

    /**
     * setup() runs the activity through create, start and resume, so its fetch task has already
     * been started when this returns.
     */
    private static <T extends Activity> T open(Class<T> page, String from, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("FROM", from).putExtra("URL", url);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /**
     * Waits until the page's task has loaded HTML into the WebView, then returns that HTML.
     * waitUntil fails the test after 15 seconds.
     */
    private static String html(Activity page) throws Exception {
        final WebView webView = view(page, R.id.webview);
        waitUntil(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void pengumumanPageShowsItsHtmlAndUpFinishesIt() throws Exception {
        // The URL comes from the list class's getURL, as the app builds it. Only the id argument
        // matters for the address.
        AppCompatActivity page = open(activity_web_View.class, "PENGUMUMAN", new PengumumanList("2", "").getURL());
        assertEquals("Detail Pengumuman", page.getSupportActionBar().getTitle());
        assertTrue(html(page).contains("<h3 style=\"color:#c62828\">Batas Pembayaran SPP</h3>"));
        // The second html call waits again, but the HTML is already loaded, so it returns at once.
        assertTrue(html(page).contains("100% sebelum ujian"));
        // A nonzero masked value means the action bar shows the Up arrow.
        assertNotEquals(0, page.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(page.isFinishing());
    }

    @Test
    public void alumniPageIsTitledProfileAlumni() throws Exception {
        AppCompatActivity page = open(activity_web_View.class, "ALUMNI", new AlumniList("3", "").getURL());
        assertEquals("Profile Alumni", page.getSupportActionBar().getTitle());
        assertTrue(html(page).contains("Made Sri Astuti"));
    }

    @Test
    public void picturePageShowsThePictureAndTheHtmlUnderItsTitle() throws Exception {
        // Unlike open, this intent also carries TITLE, which a PRODI page uses as its title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewGambar.class).putExtra("FROM", "PRODI")
                .putExtra("TITLE", "Magister Manajemen").putExtra("URL", "http://wserv.campus.example/viewmm.php");
        final WebViewGambar page = Robolectric.buildActivity(WebViewGambar.class, intent).setup().get();
        assertEquals("Magister Manajemen", page.getSupportActionBar().getTitle());
        assertTrue(html(page).contains("Program Magister Manajemen"));
        // onPostExecute sets the image before loading the HTML, so once html has returned the
        // decoded drawable is in place.
        assertTrue(((ImageView) view(page, R.id.image_gambar)).getDrawable() != null);

        page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(page.isFinishing());
    }

    @Test
    public void picturePageTitlesNewsAndLecturers() throws Exception {
        // The BERITA title is fixed in onCreate, so no fetch result is awaited.
        assertEquals("Detail Berita", open(WebViewGambar.class, "BERITA", "http://api.campus.example/viewberita.php?id=1")
                .getSupportActionBar().getTitle());
        WebViewGambar dosen = open(WebViewGambar.class, "DOSEN", "http://api.campus.example/viewdosen.php?id=2");
        assertEquals("Profile Dosen", dosen.getSupportActionBar().getTitle());
        assertTrue(html(dosen).contains("Prof. Ni Luh Putu Sari"));
    }

    @Test
    public void unknownIdSaysNotFoundAndOffersRetryOnBothPages() throws Exception {
        // Id 99 is expected to get a 404 from the campus API, which both pages report with the
        // same toast.
        Activity page = open(activity_web_View.class, "ALUMNI", new AlumniList("99", "").getURL());
        waitUntil(() -> "Konten tidak di temukan".equals(toast()));
        assertEquals(View.VISIBLE, view(page, R.id.button_try).getVisibility());
        assertEquals(View.INVISIBLE, view(page, R.id.progressBar).getVisibility());

        // Reset so that the second wait cannot be satisfied by the first page's toast.
        ShadowToast.reset();
        Activity picture = open(WebViewGambar.class, "BERITA", "http://api.campus.example/viewberita.php?id=99");
        waitUntil(() -> "Konten tidak di temukan".equals(toast()));
        assertEquals(View.VISIBLE, view(picture, R.id.button_try).getVisibility());
    }
}
