/*
 * Shows the study-program screen: the same floating-sheet navigation as the contact screen, using
 * items home4, home2 and home3, and a vertical list filled with three fixed programs. Each
 * program's image is read from a drawable, compressed to PNG and Base64-encoded here. ProdiAdapter
 * then decodes it back to a Bitmap when the row binds. onCreateView calls setRecycler last, after
 * the layout and fab exist, and the adapter is kept in the public mAdapter field.
 */
package com.talrolor.pascaundiknas.Home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolor.pascaundiknas.MainActivity;
import com.talrolor.pascaundiknas.R;
import com.talrolor.pascaundiknas.library.Fab;
import com.gordonwong.materialsheetfab.MaterialSheetFab;

import java.io.ByteArrayOutputStream;

public class ProdiFragment extends Fragment {
    /**
     * Assigned in setRecycler, so it is null until onCreateView has run.
     */
    public ProdiAdapter mAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_prodi, container, false);
        setHasOptionsMenu(true);
        setFab(rootView);
        setFabListener(rootView);
        setRecycler(rootView);
        return rootView;
    }
    @Override
    public void onResume() {
        // The host must be MainActivity; any other activity makes this cast throw
        // ClassCastException.
        super.onResume();
        ((MainActivity) getActivity())
                .setTitle("Program Studi");
    }
    private void setFab(View fragment) {
        Fab fab = fragment.findViewById(R.id.fab);
        View sheetView = fragment.findViewById(R.id.fab_sheet_home);
        View overlay = fragment.findViewById(R.id.overlay);
        int sheetColor = ContextCompat.getColor(fragment.getContext(), R.color.background_card);
        int fabColor = ContextCompat.getColor(fragment.getContext(), R.color.theme_accent);

        new MaterialSheetFab<>(
                fab, sheetView, overlay, sheetColor, fabColor);

    }

    private void setFabListener(View fragment){
        TextView home4=fragment.findViewById(R.id.fab_sheet_item_home4);
        TextView home2=fragment.findViewById(R.id.fab_sheet_item_home2);
        TextView home3=fragment.findViewById(R.id.fab_sheet_item_home3);
        // Items pass their own ids to MainActivity.fragmentView; this screen uses home4 where the
        // contact screen uses home1.
        home4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity())
                        .fragmentView(R.id.fab_sheet_item_home4);
            }
        });
        home2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity())
                        .fragmentView(R.id.fab_sheet_item_home2);
            }
        });
        home3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity())
                        .fragmentView(R.id.fab_sheet_item_home3);
            }
        });
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setRecycler(View fragment) {
        RecyclerView mRecyclerView=fragment.findViewById(R.id.prodi_recycler_view);
        // Vertical and not reversed, so the on-screen order equals the insertion order below.
        RecyclerView.LayoutManager mLayoutManager=new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is attached before any items are added, which is why notifyDataSetChanged is
        // called once at the end.
        mAdapter=new ProdiAdapter();
        mRecyclerView.setAdapter(mAdapter);
        ProdiList pl=new ProdiList("Magister Manajemen",
                "Terakreditasi A",
                "http://wserv.campus.example/viewmm.php",base64encode(R.drawable.mm64));
        mAdapter.add(pl);
        ProdiList pl1=new ProdiList("Magister Administrasi Publik",
                "Terakreditasi A",
                "http://wserv.campus.example/viewmap.php",base64encode(R.drawable.map64));
        mAdapter.add(pl1);
        ProdiList pl2=new ProdiList("Magister Hukum",
                "Terakreditasi ",
                "http://wserv.campus.example/viewmh.php",base64encode(R.drawable.mh64));
        mAdapter.add(pl2);

        mAdapter.notifyDataSetChanged();
    }

    private String base64encode(int resourceid){
        // Decodes the drawable into a full Bitmap; the round trip through Base64 lets ProdiList
        // hold the image as text.
        Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(),resourceid);
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 32 does not change the output.
        bitmapOrg.compress(Bitmap.CompressFormat.PNG, 32, bao);
        // DEFAULT inserts line breaks into long output; ProdiAdapter decodes with the same flag.
        return Base64.encodeToString(bao.toByteArray(),Base64.DEFAULT);
    }

}
