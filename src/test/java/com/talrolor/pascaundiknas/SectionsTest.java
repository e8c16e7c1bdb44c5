/*
 * Robolectric tests of each section reached from MainActivity's drawer, run against the canned
 * campus data. They check titles, list contents and row clicks that start detail screens, plus the
 * toasts for blank or unknown input and the cancelling of a load. Lists fill from background
 * loads, so the tests poll with waitUntil rather than asserting at once.
 */
package com.talrolor.pascaundiknas;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.pascaundiknas.Mahasiswa.CekNilaiFragment;
import com.talrolor.pascaundiknas.Mahasiswa.MahasiswaFragment;
import com.talrolor.pascaundiknas.library.WebViewGambar;
import com.talrolor.pascaundiknas.library.activity_web_View;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SectionsTest extends AppTestBase {

    @Test
    public void pendaftaranShowsTheRegistrationText() throws Exception {
        MainActivity main = launch();
        drawer(main, R.id.nav_pendaftaran);
        assertEquals("Pendaftaran", main.getSupportActionBar().getTitle());
        // The Pendaftaran fragment's root view is itself the TextView, so its text is read
        // straight from getView().
        assertEquals(main.getString(R.string.pendaftaran_info), ((TextView) screen(main).getView()).getText().toString());
    }

    @Test
    public void dosenListsLecturersWithBadgesAndOpensTheirProfile() throws Exception {
        MainActivity main = launch();
        drawer(main, R.id.nav_dosen);
        assertEquals("Dosen", main.getSupportActionBar().getTitle());
        final RecyclerView list = view(main, R.id.dosen_recycler_view);
        // The lecturer list comes from a background load, so the test polls until all 6 rows are
        // present before inspecting any of them.
        waitUntil(() -> count(list) == 6);
        View first = row(list, 0);
        assertEquals("Dr. Anak Agung Gde Wirawan", text(first, R.id.listDosen));
        assertNotNull(((ImageView) first.findViewById(R.id.list_drawable_dosen)).getDrawable());
        // Dividers separate rows: the first row shows one, while row 5, the last of 6, hides it
        // with GONE.
        assertEquals(View.VISIBLE, first.findViewById(R.id.divider).getVisibility());
        assertEquals(View.GONE, row(list, 5).findViewById(R.id.divider).getVisibility());

        first.findViewById(R.id.item_container).performClick();
        // A click on the first row's container must start WebViewGambar with the DOSEN label and
        // the detail path for id 1.
        assertStarted(main, WebViewGambar.class, "DOSEN", "http://api.campus.example/viewdosen.php?id=1");
    }

    @Test
    public void pengumumanListsAnnouncementsPagesOnAndOpensOne() throws Exception {
        MainActivity main = launch();
        drawer(main, R.id.nav_mahasiswa);
        assertEquals("Pengumuman Mahasiswa", main.getSupportActionBar().getTitle());
        final RecyclerView list = view(main, R.id.pengumuman_recycler_view);
        // The first page holds 10 announcements. Scrolling to index 9, the last row, must fetch
        // more, giving 13 rows with index 12 of view type 1.
        waitUntil(() -> count(list) == 10);
        list.scrollToPosition(9);
        waitUntil(() -> count(list) == 13 && list.getAdapter().getItemViewType(12) == 1);
        assertEquals("Kuliah Pengganti", text(row(list, 12), R.id.list_pengumuman));

        row(list, 0).performClick();
        assertStarted(main, activity_web_View.class, "PENGUMUMAN", "http://api.kampus.example/viewpengumuman.php?id=1");
    }

    @Test
    public void leavingPengumumanBeforeItsFirstLoadEndsCancelsThatLoad() throws Exception {
        // With network(false), the first load is expected to be still unfinished when the section
        // is swapped. It must then end cancelled and show no toast.
        network(false);
        MainActivity main = launch();
        // fragmentView is called directly rather than through the drawer, and
        // executePendingTransactions commits at once, so the MahasiswaFragment and its ct task
        // exist on the next line.
        main.fragmentView(R.id.nav_mahasiswa);
        main.getSupportFragmentManager().executePendingTransactions();
        final AsyncTask<?, ?, ?> load = ((MahasiswaFragment) screen(main)).ct;
        main.fragmentView(R.id.nav_pendaftaran);
        main.getSupportFragmentManager().executePendingTransactions();
        waitUntil(() -> load.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(load.isCancelled());
        assertNull(toast());
    }

    @Test
    public void cekNilaiShowsTheStudentAndEachGrade() throws Exception {
        MainActivity main = launch();
        drawer(main, R.id.nav_mahasiswa);
        tap(main, R.id.fab_sheet_item_mhs2);
        assertTrue(screen(main) instanceof CekNilaiFragment);
        EditText nim = view(main, R.id.editNim);
        nim.setText("1801030002");
        // IME_ACTION_GO submits the NIM just as the keyboard's go key would.
        nim.onEditorAction(EditorInfo.IME_ACTION_GO);
        final RecyclerView list = view(main, R.id.nilai_recyler_view);
        waitUntil(() -> count(list) == 5);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            shown.add(text(row(list, i), R.id.list_matakuliah) + "=" + text(row(list, i), R.id.list_nilai));
        }
        // The 5 rows mix labels with data: a Nim/Nama header, the student row, a Matakuliah/Nilai
        // header, then one row per grade.
        assertEquals(Arrays.asList("Nim=Nama", "1801030002=Ni Kadek Ayu Lestari", "Matakuliah=Nilai",
                "Hukum Tata Negara=B+", "Filsafat Hukum=A"), shown);
    }

    @Test
    public void cekNilaiSaysWhenTheNimIsBlankOrUnknown() throws Exception {
        MainActivity main = launch();
        drawer(main, R.id.nav_mahasiswa);
        tap(main, R.id.fab_sheet_item_mhs2);
        EditText nim = view(main, R.id.editNim);
        nim.setText("9999");
        nim.onEditorAction(EditorInfo.IME_ACTION_GO);
        // An unknown NIM must raise the not-found toast and show button_try for another attempt.
        waitUntil(() -> "Nim tidak di temukan".equals(toast()));
        assertEquals(View.VISIBLE, view(main, R.id.button_try).getVisibility());

        // A lone space counts as blank, so the retry must report the empty NIM instead of
        // searching.
        nim.setText(" ");
        tap(main, R.id.button_try);
        assertEquals("Nim masih kosong", toast());
    }

    @Test
    public void alumniSearchFindsEveryMatchAndOpensAProfile() throws Exception {
        MainActivity main = launch();
        drawer(main, R.id.nav_alumni);
        assertEquals("Pencarian Alumni", main.getSupportActionBar().getTitle());
        EditText nama = view(main, R.id.editAlumni);
        // The lower-case "made" must match 2 names regardless of case, one of them in the middle
        // of the name.
        nama.setText("made");
        nama.onEditorAction(EditorInfo.IME_ACTION_GO);
        final RecyclerView list = view(main, R.id.alumni_recycler_view);
        waitUntil(() -> count(list) == 2);
        assertEquals("Made Sri Astuti", text(row(list, 0), R.id.list_alumni));
        assertEquals("Ni Made Rai Sukmawati", text(row(list, 1), R.id.list_alumni));

        row(list, 1).performClick();
        // Clicking row 1 must start activity_web_View with the ALUMNI label and that alumnus's id
        // 5, not the row index.
        assertStarted(main, activity_web_View.class, "ALUMNI", "http://campus-api.example/viewalumni.php?id=5");
    }

    @Test
    public void alumniSearchSaysWhenTheNameIsBlankOrNotFound() throws Exception {
        MainActivity main = launch();
        drawer(main, R.id.nav_alumni);
        EditText nama = view(main, R.id.editAlumni);
        nama.setText("zzz");
        nama.onEditorAction(EditorInfo.IME_ACTION_GO);
        waitUntil(() -> "Nama tidak di temukan".equals(toast()));
        assertEquals(View.VISIBLE, view(main, R.id.button_try).getVisibility());

        // An empty name on retry must give the blank-name toast instead of a search.
        nama.setText("");
        tap(main, R.id.button_try);
        assertEquals("Nama masih kosong", toast());
    }
}
