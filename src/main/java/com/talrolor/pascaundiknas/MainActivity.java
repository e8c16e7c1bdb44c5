/*
 * Hosts the app's screens in one content frame behind a navigation drawer, starting on
 * ProdiFragment. Drawer selections go through the public fragmentView, which also maps several fab
 * sheet item ids. For each id it creates a new fragment, picks a slide or fade animation, checks
 * the matching drawer entry and closes the drawer. backcount counts those switches, so Back
 * returns to the home screen once before leaving the app.
 */
package com.talrolor.pascaundiknas;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.talrolor.pascaundiknas.Alumni.AlumniFragment;
import com.talrolor.pascaundiknas.Dosen.DosenFragment;
import com.talrolor.pascaundiknas.Home.HomeFragment;
import com.talrolor.pascaundiknas.Home.KontakFragment;
import com.talrolor.pascaundiknas.Home.ProdiFragment;
import com.talrolor.pascaundiknas.Home.TentangPascaFragment;
import com.talrolor.pascaundiknas.Mahasiswa.CekNilaiFragment;
import com.talrolor.pascaundiknas.Mahasiswa.MahasiswaFragment;
import com.talrolor.pascaundiknas.Pendaftaran.PendaftaranFragment;

import java.lang.ref.SoftReference;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Number of fragmentView calls since start or since the last return home through Back; zero
     * means Back closes the activity.
     */
    int backcount = 0;
    /**
     * Held softly; fragmentView uses it to mark the drawer entry for the screen being shown.
     */
    SoftReference<NavigationView> softNav;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle follows drawer movements so the toolbar icon changes with them, and syncState
        // matches the icon to the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The first drawer entry is checked to match the ProdiFragment shown below.
        navigationView.getMenu().getItem(0).setChecked(true);
        softNav = new SoftReference<>(navigationView);

        // The first screen is placed directly, not through fragmentView, so backcount stays 0 and
        // Back at start finishes the activity.
        ProdiFragment kontekFrag = new ProdiFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        transaction.replace(R.id.content_frame,kontekFrag);
        transaction.commit();

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is only closed; nothing else happens on that press.
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else {
            // Example: pick Alumni (backcount 1) and press Back. fragmentView shows home and
            // raises the count to 2, then it is reset to 0, so the next Back finishes.
            if(backcount == 0)
                finish();
            else{
                fragmentView(R.id.nav_home);
                backcount = 0;
            }

        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true keeps the tapped item shown as selected.
        fragmentView(item.getItemId());
        return true;
    }

    public void fragmentView( int id){
        Fragment kontekFrag = null;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Incremented on every switch, including a switch to the home screen itself.
        backcount ++;
        switch (id) {
            // Drawer ids slide in and check drawer menu items 0 to 4 in the order of these cases.
            case R.id.nav_home:
                kontekFrag = new ProdiFragment();
                transaction.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                softNav.get().getMenu().getItem(0).setChecked(true);
                break;
            case R.id.nav_pendaftaran:
                kontekFrag = new PendaftaranFragment();
                transaction.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                softNav.get().getMenu().getItem(1).setChecked(true);
                break;
            case R.id.nav_dosen:
                kontekFrag = new DosenFragment();
                transaction.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                softNav.get().getMenu().getItem(2).setChecked(true);
                break;
            case R.id.nav_mahasiswa:
                kontekFrag = new MahasiswaFragment();
                transaction.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                softNav.get().getMenu().getItem(3).setChecked(true);
                break;
            case R.id.nav_alumni:
                kontekFrag = new AlumniFragment();
                transaction.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                softNav.get().getMenu().getItem(4).setChecked(true);
                break;
            // Fab sheet ids fade instead. The home variants check drawer item 0 and the mhs
            // variants item 3, so the drawer highlights the section rather than the exact screen.
            case R.id.fab_sheet_item_home1:
                kontekFrag = new ProdiFragment();
                transaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
                softNav.get().getMenu().getItem(0).setChecked(true);
                break;
            case R.id.fab_sheet_item_home2:
                kontekFrag = new HomeFragment();
                transaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
                softNav.get().getMenu().getItem(0).setChecked(true);
                break;
            case R.id.fab_sheet_item_home3:
                kontekFrag = new TentangPascaFragment();
                transaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
                softNav.get().getMenu().getItem(0).setChecked(true);
                break;
            case R.id.fab_sheet_item_home4:
                kontekFrag = new KontakFragment();
                transaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
                softNav.get().getMenu().getItem(0).setChecked(true);
                break;
            case R.id.fab_sheet_item_mhs1:
                kontekFrag = new MahasiswaFragment();
                transaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
                softNav.get().getMenu().getItem(3).setChecked(true);
                break;
            case R.id.fab_sheet_item_mhs2:
                kontekFrag = new CekNilaiFragment();
                transaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
                softNav.get().getMenu().getItem(3).setChecked(true);
                break;
        }

        // replace swaps out the current fragment without adding to the back stack, so Back is
        // handled only by the counter in onBackPressed.
        transaction.replace(R.id.content_frame,kontekFrag);
        transaction.commit();
        // The drawer is closed after every switch, including switches started from a fab sheet
        // item.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }
    /**
     * Overload taking a String, called by fragments in onResume; it does nothing when no action
     * bar is set.
     */
    public void setTitle(String title) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }


}
