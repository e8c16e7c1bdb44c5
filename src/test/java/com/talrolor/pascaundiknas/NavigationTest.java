/*
 * Robolectric tests of MainActivity's navigation drawer and back key, each starting from a freshly
 * launched MainActivity. After every step they check which fragment is shown, which drawer item is
 * checked, whether the drawer is open and whether the activity is finishing.
 */
package com.talrolor.pascaundiknas;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.talrolor.pascaundiknas.Alumni.AlumniFragment;
import com.talrolor.pascaundiknas.Dosen.DosenFragment;
import com.talrolor.pascaundiknas.Home.ProdiFragment;
import com.talrolor.pascaundiknas.Mahasiswa.MahasiswaFragment;
import com.talrolor.pascaundiknas.Pendaftaran.PendaftaranFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NavigationTest extends AppTestBase {

    @Test
    public void eachDrawerItemShowsItsScreenChecksItAndClosesTheDrawer() throws Exception {
        MainActivity main = launch();
        NavigationView nav = view(main, R.id.nav_view);
        DrawerLayout drawer = view(main, R.id.drawer_layout);
        // items and screens are parallel arrays, so index i pairs a drawer item with the fragment
        // class it must show, and both must keep the same order. nav_home comes last, so the loop
        // ends on the start screen.
        int[] items = {R.id.nav_pendaftaran, R.id.nav_dosen, R.id.nav_mahasiswa, R.id.nav_alumni, R.id.nav_home};
        Class<?>[] screens = {PendaftaranFragment.class, DosenFragment.class, MahasiswaFragment.class,
                AlumniFragment.class, ProdiFragment.class};
        for (int i = 0; i < items.length; i++) {
            drawer(main, items[i]);
            assertEquals(screens[i], screen(main).getClass());
            assertTrue(nav.getMenu().findItem(items[i]).isChecked());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void backGoesHomeFromASectionThenFinishes() throws Exception {
        MainActivity main = launch();
        drawer(main, R.id.nav_dosen);
        drawer(main, R.id.nav_alumni);

        // Back from a section other than home goes to ProdiFragment, not to the dosen section
        // opened before alumni. Menu item 0 must then be checked, and only a second back finishes
        // the activity.
        main.onBackPressed();
        idle();
        assertEquals(ProdiFragment.class, screen(main).getClass());
        assertTrue(((NavigationView) view(main, R.id.nav_view)).getMenu().getItem(0).isChecked());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWithTheDrawerOpenClosesItAndBackAtLaunchFinishes() throws Exception {
        MainActivity main = launch();
        DrawerLayout drawer = view(main, R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is fully open before back; that
        // first back must only close it and must not finish.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        settle(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
