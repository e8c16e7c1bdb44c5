/*
 * Shows the contact screen. A floating button opens a sheet of three navigation items, and three
 * rows hand off to external apps for a map location, a phone dial and a web page. onCreateView
 * wires everything once the layout is inflated. Navigation goes through the host's fragmentView
 * with the tapped item's view id, so the host must be MainActivity. Each external launch catches
 * ActivityNotFoundException and only prints it, so a missing handler app leaves the tap with no
 * visible effect.
 */
package com.talrolor.pascaundiknas.Home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolor.pascaundiknas.MainActivity;
import com.talrolor.pascaundiknas.R;
import com.talrolor.pascaundiknas.library.Fab;
import com.gordonwong.materialsheetfab.MaterialSheetFab;

public class KontakFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_kontak, container, false);
        // Without this, onCreateOptionsMenu below is never called.
        setHasOptionsMenu(true);
        setFab(rootView);
        setFabListener(rootView);
        return rootView;
    }
    @Override
    public void onResume() {
        // The title is set on each resume rather than once, so it is restored whenever the
        // fragment returns to the front.
        super.onResume();
        ((MainActivity) getActivity())
                .setTitle("Kontak");
    }

    private void setFab(View fragment) {
        Fab fab = fragment.findViewById(R.id.fab);
        View sheetView = fragment.findViewById(R.id.fab_sheet_home);
        View overlay = fragment.findViewById(R.id.overlay);
        int sheetColor = ContextCompat.getColor(fragment.getContext(), R.color.background_card);
        int fabColor = ContextCompat.getColor(fragment.getContext(), R.color.theme_accent);

        // The sheet controller is created only for its setup of the given views and is not stored
        // in a field.
        new MaterialSheetFab<>(
                fab, sheetView, overlay, sheetColor, fabColor);

    }

    private void setFabListener(View fragment){
        TextView home1=fragment.findViewById(R.id.fab_sheet_item_home1);
        TextView home2=fragment.findViewById(R.id.fab_sheet_item_home2);
        TextView home3=fragment.findViewById(R.id.fab_sheet_item_home3);
        // Each item passes its own view id, which lets MainActivity tell the three items apart.
        home1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity())
                        .fragmentView(R.id.fab_sheet_item_home1);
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
        RelativeLayout alamat=fragment.findViewById(R.id.relative_maps);
        RelativeLayout call1=fragment.findViewById(R.id.relative_call1);
        RelativeLayout web=fragment.findViewById(R.id.relative_web);
        alamat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Uri gmaps = Uri.parse("https://goo.gl/maps/hdoiEQXwoAy");
                    Intent mapintent = new Intent(Intent.ACTION_VIEW, gmaps);
                    // Limits resolution to the maps package; if that app is absent, startActivity
                    // throws and the catch below swallows the error.
                    mapintent.setPackage("com.google.android.apps.maps");
                    startActivity(mapintent);
                }catch (ActivityNotFoundException ex){
                    ex.printStackTrace();
                }
            }
        });
        call1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ACTION_DIAL only fills in the dialer and places no call, so no call
                    // permission is involved.
                    Intent call1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000000000"));
                    startActivity(call1);
                }catch(ActivityNotFoundException ex){
                    ex.printStackTrace();
                }
            }
        });
        web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // No package is set, so any app that handles the web URI can open it.
                    Intent web = new Intent(Intent.ACTION_VIEW,Uri.parse("http://campus.example/index.php"));
                    startActivity(web);
                }catch (ActivityNotFoundException ex){
                    ex.printStackTrace();
                }
            }
        });

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Depends on setHasOptionsMenu(true) having been called in onCreateView.
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
